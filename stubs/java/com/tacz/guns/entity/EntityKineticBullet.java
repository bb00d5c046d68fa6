// Stand-in for TaCZ's EntityKineticBullet: a bullet that flies along +z one block a tick for
// 100 ticks, spawning its trail each tick on the client.
package com.tacz.guns.entity;

import com.tacz.guns.client.particle.AmmoParticleSpawner;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityKineticBullet extends Entity {
    private final Entity owner;
    private final boolean tracerAmmo;

    public EntityKineticBullet(Level level, Entity owner, boolean tracerAmmo, double x, double y, double z) {
        super(level, x, y, z);
        this.owner = owner;
        this.tracerAmmo = tracerAmmo;
    }

    @Override
    public void tick() {
        super.tick();
        setPos(getX(), getY(), getZ() + 1.0D);
        if (level().isClientSide) {
            AmmoParticleSpawner.addParticle(this);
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
