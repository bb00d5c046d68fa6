// Stand-in for TaCZ's EntityKineticBullet: a bullet that flies along +z one block a tick for
// 100 ticks, spawning its trail each tick on the client, and 4 bubbles a tick while in water.
package com.tacz.guns.entity;

import com.tacz.guns.client.particle.AmmoParticleSpawner;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityKineticBullet extends Entity {
    private static final ParticleOptions BUBBLE = new ParticleOptions("bubble");
    private final Entity owner;
    private final boolean tracerAmmo;
    private final boolean inWater;

    public EntityKineticBullet(Level level, Entity owner, boolean tracerAmmo, boolean inWater, double x, double y, double z) {
        super(level, x, y, z);
        this.owner = owner;
        this.tracerAmmo = tracerAmmo;
        this.inWater = inWater;
    }

    @Override
    public void tick() {
        super.tick();
        setPos(getX(), getY(), getZ() + 1.0D);
        if (level().isClientSide) {
            AmmoParticleSpawner.addParticle(this);
        }
        if (inWater) {
            for (int i = 0; i < 4; i++) {
                level().addParticle(BUBBLE, getX(), getY(), getZ(), 0.0D, 0.0D, 0.0D);
            }
        }
        if (tickCount >= 100) {
            discard();
        }
    }

    public Entity getOwner() {
        return owner;
    }

    public boolean isTracerAmmo() {
        return tracerAmmo;
    }
}
