// Stand-in for TaCZ's AmmoParticle: the trail an ammo type leaves, and how many particles a tick.
package com.tacz.guns.client.resource.pojo.display.ammo;

import net.minecraft.core.particles.ParticleOptions;

import org.joml.Vector3f;

public class AmmoParticle {
    private final ParticleOptions particle = new ParticleOptions("trail");
    private final Vector3f delta = new Vector3f(0.05F, 0.05F, 0.05F);

    public int getCount() {
        return 2;
    }

    public float getSpeed() {
        return 0.01F;
    }

    public Vector3f getDelta() {
        return delta;
    }

    public ParticleOptions getParticle() {
        return particle;
    }
}
