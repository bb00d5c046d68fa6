/*
 * Drops TACZ ammo trail particles on the client before they are made. The per-bullet hook cancels
 * the emission past the governor's culling distance and thins it by the bullet's tick count in the
 * outer distance bands. It then asks the governor for a PARTICLE budget slot, marking the local
 * player's bullets and bullets within 24 blocks as priority. The per-particle hook then drops a
 * random share according to the governor's keep chance.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.tacz.guns.client.particle.AmmoParticleSpawner;
import com.tacz.guns.client.resource.pojo.display.ammo.AmmoParticle;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AmmoParticleSpawner.class, remap = false)
public class AmmoParticleSpawnerMixin {
    @Inject(method = "addParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private static void taczOpt$onAddParticle(EntityKineticBullet bullet, CallbackInfo ci) {
        double distSq = ClientPerformanceGovernor.distanceSqToCamera(bullet.getX(), bullet.getY(), bullet.getZ());
        double maxDistSq = ClientPerformanceGovernor.effectiveParticleCullingDistanceSq();

        // A non-positive culling distance turns off both the cull and the thinning, but the budget
        // check below still runs.
        if (maxDistSq > 0.0d) {
            if (distSq > maxDistSq) {
                ci.cancel();
                return;
            }

            if (Config.enableDistanceParticleThinning) {
                // Past 0.75 of the limit (0.5625 is 0.75 squared) only ticks divisible by 4 emit.
                // With a 64-block limit, that means one tick in four beyond 48 blocks.
                if (distSq > maxDistSq * 0.5625d && (bullet.tickCount & 3) != 0) {
                    ci.cancel();
                    return;
                }
                // From half to three quarters of the limit only even ticks emit. Far-band ticks
                // that got past the check above are multiples of 4, so they pass here too.
                if (distSq > maxDistSq * 0.25d && (bullet.tickCount & 1) != 0) {
                    ci.cancel();
                    return;
                }
            }
        }

        LocalPlayer player = Minecraft.getInstance().player;
        boolean priority = (player != null && bullet.getOwner() == player) || distSq < 24.0d * 24.0d;
        if (!ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.PARTICLE, distSq, priority)) {
            ci.cancel();
        }
    }

    @Inject(
            method = "createParticle",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void taczOpt$onCreateParticle(EntityKineticBullet bullet,
                                                 AmmoParticle particle,
                                                 RandomSource random,
                                                 Vector3f delta,
                                                 float particleSpeed,
                                                 Entity owner,
                                                 ParticleEngine particleEngine,
                                                 ParticleOptions particleOptions,
                                                 CallbackInfo ci) {
        double keepChance = ClientPerformanceGovernor.effectiveAmmoParticleKeepChance();
        // At 0.999 or above every particle is kept without drawing a number. At 0.6, about 40
        // percent of particles are dropped.
        if (keepChance < 0.999d && random.nextDouble() > keepChance) {
            ci.cancel();
        }
    }
}
