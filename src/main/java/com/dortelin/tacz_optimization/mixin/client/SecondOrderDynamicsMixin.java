package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.tacz.guns.util.math.SecondOrderDynamics;

import java.util.concurrent.ScheduledExecutorService;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps each dynamics instance off TaCZ's thread pool and steps it from the render side instead,
 * when FrameDrivenDynamics is on.
 */
@Mixin(value = SecondOrderDynamics.class, remap = false)
public class SecondOrderDynamicsMixin {
    /**
     * The step and the sleep of TaCZ's loop: one step of 0.05 for each 6 ms.
     */
    @Unique private static final float taczOpt$STEP = 0.05f;
    @Unique private static final long taczOpt$STEP_NANOS = 6_000_000L;

    @Shadow @Final private float k1;
    @Shadow @Final private float k2;
    @Shadow @Final private float k3;
    @Shadow private float py;
    @Shadow private float pyd;
    @Shadow private float px;
    @Shadow private float target;
    /**
     * Decided once, at construction. An instance made while the setting was off keeps its thread.
     */
    @Unique private boolean taczOpt$frameDriven;
    @Unique private long taczOpt$lastStepNanos;

    @Redirect(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ScheduledExecutorService;execute(Ljava/lang/Runnable;)V"
            ),
            remap = false
    )
    private void taczOpt$skipSleepThread(ScheduledExecutorService executor, Runnable loop) {
        if (!Config.frameDrivenDynamics) {
            executor.execute(loop);
            return;
        }
        this.taczOpt$frameDriven = true;
        this.taczOpt$lastStepNanos = System.nanoTime();
    }

    // update(float) returns get(), so this also runs on every update.
    @Inject(method = "get", at = @At("HEAD"), remap = false)
    private void taczOpt$stepElapsedTime(CallbackInfoReturnable<Float> cir) {
        if (!this.taczOpt$frameDriven) {
            return;
        }
        long now = System.nanoTime();
        // Catches up on every step the thread would have run since the last call. For example,
        // a 16 ms frame runs 2 steps and carries the remaining 4 ms to the next frame.
        while (now - this.taczOpt$lastStepNanos >= taczOpt$STEP_NANOS) {
            float xd = (this.target - this.px) / taczOpt$STEP;
            this.px = this.target;
            this.py = this.py + taczOpt$STEP * this.pyd;
            this.pyd = this.pyd + taczOpt$STEP * (this.target + this.k3 * xd - this.py - this.k1 * this.pyd) / this.k2;
            this.taczOpt$lastStepNanos += taczOpt$STEP_NANOS;
        }
    }
}
