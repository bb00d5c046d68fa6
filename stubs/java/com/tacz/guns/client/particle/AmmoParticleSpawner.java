// Stand-in for TaCZ's AmmoParticleSpawner: spawns a bullet's trail particles each tick.
package com.tacz.guns.client.particle;

import com.tacz.guns.client.resource.pojo.display.ammo.AmmoParticle;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

import org.joml.Vector3f;

public final class AmmoParticleSpawner {
    /**
     * One fixed trail for every bullet here, while TaCZ takes the trail particle, count, spread
     * and speed from the bullet's ammo display.
     */
    private static final AmmoParticle TRAIL = new AmmoParticle();

    private AmmoParticleSpawner() {
    }

    public static void addParticle(EntityKineticBullet bullet) {
        ParticleEngine engine = Minecraft.getInstance().particleEngine;
        for (int i = 0; i < TRAIL.getCount(); i++) {
            createParticle(bullet, TRAIL, bullet.level().random, TRAIL.getDelta(), TRAIL.getSpeed(), bullet.getOwner(), engine, TRAIL.getParticle());
        }
    }

    private static void createParticle(EntityKineticBullet bullet, AmmoParticle particle, RandomSource random, Vector3f delta,
                                       float particleSpeed, Entity owner, ParticleEngine particleEngine, ParticleOptions particleOptions) {
        particleEngine.createParticle(particleOptions,
                bullet.getX() + delta.x * (random.nextDouble() - 0.5D),
                bullet.getY() + delta.y * (random.nextDouble() - 0.5D),
                bullet.getZ() + delta.z * (random.nextDouble() - 0.5D),
                particleSpeed, particleSpeed, particleSpeed);
    }
}
