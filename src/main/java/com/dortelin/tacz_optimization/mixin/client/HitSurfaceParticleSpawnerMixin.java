/*
 * Throttles TACZ hit-surface particle bursts on the client, acting only when both the adaptive
 * governor and the adaptive hit-surface options are on. Each spawn call must win a HIT_SURFACE
 * budget slot from the governor; hits within 16 blocks count as priority. Calls that pass are then
 * dropped at random according to the governor's keep chance.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.tacz.guns.client.particle.HitSurfaceParticleSpawner;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = HitSurfaceParticleSpawner.class, remap = false)
public class HitSurfaceParticleSpawnerMixin {
    @Inject(
            method = "spawn",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void taczOpt$onSpawn(ClientLevel level,
                                        Vec3 hitPos,
                                        Direction direction,
                                        BlockPos blockPos,
                                        String ammoId,
                                        String gunId,
                                        String gunDisplayId,
                                        boolean incendiary,
                                        CallbackInfo ci) {
        // With either option off, the original spawn runs untouched and the budget is not used.
        if (!Config.enableAdaptiveGovernor || !Config.adaptiveHitSurfaceParticles) {
            return;
        }

        double distSq = ClientPerformanceGovernor.distanceSqToCamera(hitPos.x, hitPos.y, hitPos.z);
        if (!ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.HIT_SURFACE, distSq, distSq < 16.0d * 16.0d)) {
            ci.cancel();
            return;
        }

        double keepChance = ClientPerformanceGovernor.effectiveHitSurfaceParticleKeepChance();
        // At 0.999 or above the whole burst is kept without a draw. Otherwise the level's random
        // decides, so a chance of 0.7 cancels roughly three calls in ten.
        if (keepChance < 0.999d && level.random.nextDouble() > keepChance) {
            ci.cancel();
        }
    }
}
