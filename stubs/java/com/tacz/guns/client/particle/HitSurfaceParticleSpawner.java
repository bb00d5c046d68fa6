// Stand-in for TaCZ's HitSurfaceParticleSpawner: the burst of impact particles where a bullet hits.
package com.tacz.guns.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

public final class HitSurfaceParticleSpawner {
    private static final ParticleOptions HIT = new ParticleOptions("hit");

    private HitSurfaceParticleSpawner() {
    }

    public static void spawn(ClientLevel level, Vec3 hitPos, Direction direction, BlockPos blockPos,
                             String ammoId, String gunId, String gunDisplayId, boolean incendiary) {
        for (int i = 0; i < 6; i++) {
            level.addParticle(HIT, hitPos.x, hitPos.y, hitPos.z,
                    level.random.nextDouble() - 0.5D, level.random.nextDouble(), level.random.nextDouble() - 0.5D);
        }
    }
}
