/*
 * Rejects new bullet holes at the provider, before a particle is built, by making createParticle
 * return null. A hole is dropped when it lies within the deduplication radius of a hole accepted
 * inside the time window. It is also dropped when the governor's BULLET_HOLE budget refuses it;
 * holes within 24 blocks count as priority. Accepted holes are written into a 16-slot ring of
 * positions and times that every provider shares.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.tacz.guns.client.particle.BulletHoleParticle;
import com.tacz.guns.particles.BulletHoleOption;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BulletHoleParticle.Provider.class, remap = false)
public class BulletHoleProviderMixin {
    /**
     * Must stay a power of two, because slots are picked by masking with RECENT_CAPACITY - 1.
     */
    @Unique private static final int RECENT_CAPACITY = 16;
    @Unique private static final double[] RECENT_X = new double[RECENT_CAPACITY];
    @Unique private static final double[] RECENT_Y = new double[RECENT_CAPACITY];
    @Unique private static final double[] RECENT_Z = new double[RECENT_CAPACITY];
    @Unique private static final long[] RECENT_TIME_MS = new long[RECENT_CAPACITY];
    /**
     * Keeps counting past int overflow; masking still yields slots 0 to 15 in order.
     */
    @Unique private static int recentIndex;

    @Inject(
            method = "createParticle(Lcom/tacz/guns/particles/BulletHoleOption;Lnet/minecraft/client/multiplayer/ClientLevel;DDDDDD)Lcom/tacz/guns/client/particle/BulletHoleParticle;",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void taczOpt$deduplicateAndBudget(BulletHoleOption option, ClientLevel world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, CallbackInfoReturnable<BulletHoleParticle> cir) {
        long now = ClientPerformanceGovernor.nowMs();

        if (Config.bulletHoleDeduplication) {
            double radius = Config.bulletHoleDeduplicationRadius;
            double radiusSq = radius * radius;
            long windowMs = Config.bulletHoleDeduplicationWindowMs;

            for (int i = 0; i < RECENT_CAPACITY; i++) {
                // Entries older than the window are ignored rather than cleared, so stale slots
                // just wait to be overwritten.
                if (now - RECENT_TIME_MS[i] > windowMs) {
                    continue;
                }

                double dx = x - RECENT_X[i];
                double dy = y - RECENT_Y[i];
                double dz = z - RECENT_Z[i];
                // The hole must be strictly closer than the radius. With a radius of 0.1, a hole
                // 0.05 away inside the window is dropped.
                if (dx * dx + dy * dy + dz * dz < radiusSq) {
                    cir.setReturnValue(null);
                    return;
                }
            }
        }

        double distSq = ClientPerformanceGovernor.distanceSqToCamera(x, y, z);
        if (!ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.BULLET_HOLE, distSq, distSq < 24.0d * 24.0d)) {
            cir.setReturnValue(null);
            return;
        }

        // Only holes that passed both checks are recorded, so budget-refused holes never suppress
        // later ones.
        int slot = recentIndex++ & (RECENT_CAPACITY - 1);
        RECENT_X[slot] = x;
        RECENT_Y[slot] = y;
        RECENT_Z[slot] = z;
        RECENT_TIME_MS[slot] = now;
    }
}
