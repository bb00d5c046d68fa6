/*
 * Caps, ages out and thins the TACZ shell casings that a renderer keeps in its shells deque. A
 * counter mirrors the deque size. Redirects on the deque's size, pollFirst, offerLast, clear and
 * removeIf calls inside addShell and render adjust it alongside the real operation. Before a shell
 * is added, the governor must grant a SHELL budget slot, and the oldest shells are evicted until
 * the count is under the cap. While rendering, shell lifetimes are clipped to the governor's
 * maximum, and when the age LOD is on, old shells are drawn only on some frames.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.DisplayGunModelInstance;
import com.tacz.guns.client.renderer.external.ExternalShellRenderer;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Predicate;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ExternalShellRenderer.class, remap = false)
public class ExternalShellRendererMixin {
    @Shadow @Final private ConcurrentLinkedDeque<?> shells;

    /**
     * Never goes below zero. It is reset to zero whenever the deque is seen empty, which pulls it
     * back in line if it has drifted.
     */
    @Unique private int taczOpt$shellCount;
    /**
     * Counts the frames this renderer draws, for the shell age LOD.
     */
    @Unique private int taczOpt$frame;

    // 拦截入队：在弹壳加入渲染队列前进行"上限检查与预清理"，确保任意时刻总量不超过上限
    @Inject(
            method = "addShell",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void taczOpt$onAddShell(int origin, Vector3f randomVelocity, CallbackInfo ci) {
        if (Config.disableShellRender) {
            this.shells.clear();
            taczOpt$shellCount = 0;
            ci.cancel();
            return;
        }

        if (this.shells.peekFirst() == null) {
            taczOpt$shellCount = 0;
        }

        int cap = ClientPerformanceGovernor.effectiveShellCap();
        // A cap of zero or less blocks every new shell. The budget call passes a distance of 0 and
        // no priority, and it is made before any eviction.
        if (cap <= 0 || !ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.SHELL, 0.0d, false)) {
            ci.cancel();
            return;
        }

        // Evicts from the head, where the oldest shells are, until the count is below the cap.
        // After the original appends one shell, the total is at most the cap: with a cap of 20 and
        // 20 shells stored, one shell is removed first. The loop also stops if the deque empties.
        while (taczOpt$shellCount >= cap && this.shells.peekFirst() != null) {
            if (this.shells.pollFirst() != null && taczOpt$shellCount > 0) {
                taczOpt$shellCount--;
            }
        }
    }

    // size()：直接返回本地计数镜像，避免遍历队列
    @Redirect(
            method = "addShell",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ConcurrentLinkedDeque;size()I"
            ),
            remap = false,
            require = 0
    )
    private int taczOpt$fastQueueSize(ConcurrentLinkedDeque<?> deque) {
        if (deque.peekFirst() == null) {
            taczOpt$shellCount = 0;
        }
        return taczOpt$shellCount;
    }

    // pollFirst() → 执行原文 + count--
    @Redirect(
            method = "addShell",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ConcurrentLinkedDeque;pollFirst()Ljava/lang/Object;"
            ),
            remap = false,
            require = 0
    )
    private Object taczOpt$trackPollFirst(ConcurrentLinkedDeque<?> deque) {
        var removed = deque.pollFirst();
        // The count never drops below zero, even if it has fallen behind the deque.
        if (removed != null && taczOpt$shellCount > 0) {
            taczOpt$shellCount--;
        }
        return removed;
    }

    // offerLast() → 执行原文 + count++
    @Redirect(
            method = "addShell",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ConcurrentLinkedDeque;offerLast(Ljava/lang/Object;)Z"
            ),
            remap = false,
            require = 0
    )
    private boolean taczOpt$trackOfferLast(ConcurrentLinkedDeque<Object> deque, Object item) {
        boolean success = deque.offerLast(item);
        // Counted only when the append reports success.
        if (success) {
            taczOpt$shellCount++;
        }
        return success;
    }

    // 关闭弹壳渲染时直接清空队列并跳过渲染
    @Inject(
            method = "render",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void taczOpt$onRender(GunDisplayInstance display, GunData gunData, DisplayGunModelInstance instance, PoseStack modelPose, MultiBufferSource buffers, int packedLight, int packedOverlay, CallbackInfo ci) {
        // Counted before the disable check, so frames keep advancing while shells are off.
        this.taczOpt$frame++;
        if (Config.disableShellRender) {
            this.shells.clear();
            this.taczOpt$shellCount = 0;
            ci.cancel();
        }
    }

    // Shells older than ShellLodStartMs are drawn only on every ShellLodFrameDivisor-th frame.
    @Inject(
            method = "renderShell",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void taczOpt$shellAgeLod(ExternalShellRenderer.Shell shell, PoseStack modelPose, MultiBufferSource buffers, int packedLight, int packedOverlay, CallbackInfo ci) {
        // Every frame count is a multiple of a divisor of 1, so it skips nothing.
        if (Config.enableShellAgeLod && this.taczOpt$frame % Config.shellLodFrameDivisor != 0
                && System.currentTimeMillis() - shell.timestamp() > Config.shellLodStartMs) {
            // With a divisor of 3, a shell older than the start time is drawn on frames 3, 6 and 9
            // and skipped on the frames between. Younger shells are drawn every frame. Age is
            // System.currentTimeMillis() minus the shell's timestamp.
            ci.cancel();
        }
    }

    // clear() → 执行原文 + count 清零
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ConcurrentLinkedDeque;clear()V"
            ),
            remap = false,
            require = 0
    )
    private void taczOpt$trackClear(ConcurrentLinkedDeque<?> deque) {
        deque.clear();
        taczOpt$shellCount = 0;
    }

    // removeIf(predicate) → 执行原文 + 跟踪移除数
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/ConcurrentLinkedDeque;removeIf(Ljava/util/function/Predicate;)Z"
            ),
            remap = false,
            require = 0
    )
    private boolean taczOpt$trackRemoveIf(ConcurrentLinkedDeque<Object> deque, Predicate<Object> filter) {
        // The filter is wrapped so each shell it marks for removal also lowers the count once,
        // clamped at zero. The value returned is removeIf's own.
        return deque.removeIf(item -> {
            if (filter.test(item)) {
                if (taczOpt$shellCount > 0) {
                    taczOpt$shellCount--;
                }
                return true;
            }
            return false;
        });
    }

    // getLivingTime() → 执行原文 + 限制到调控器给出的最大留存时长
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/tacz/guns/client/resource/pojo/display/gun/ShellEjection;getLivingTime()F"
            ),
            remap = false,
            require = 0
    )
    private float taczOpt$capShellLifetime(ShellEjection shell) {
        float raw = shell.getLivingTime();
        int maxMs = ClientPerformanceGovernor.effectiveShellMaxLifetimeMs();
        if (maxMs > 0) {
            // Living time is treated as seconds, so a 1500 ms maximum becomes 1.5. A shell set to
            // live 3 seconds is then seen by the render pass as living 1.5. A non-positive maximum
            // leaves the time unchanged.
            return Math.min(raw, maxMs / 1000.0f);
        }
        return raw;
    }
}
