// Stand-in for TaCZ's BulletHoleParticle: a decal on a block that lives 400 ticks, checks each
// tick that its block is still there, and is counted when drawn.
package com.tacz.guns.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.particles.BulletHoleOption;

import net.minecraft.client.Camera;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BulletHoleParticle extends Particle {
    private final BlockPos pos;
    private boolean validAttachment;

    /**
     * Direction and the ammo and gun ids are ignored by this stub, whereas TaCZ uses them to
     * orient and texture the decal.
     */
    public BulletHoleParticle(ClientLevel world, double x, double y, double z, Direction direction, BlockPos pos,
                              String ammoId, String gunId, String gunDisplayId, boolean incendiary) {
        super(world, x, y, z);
        this.pos = pos;
        this.lifetime = 400;
        this.validAttachment = !world.isEmptyBlock(pos);
    }

    @Override
    public void tick() {
        super.tick();
        if (shouldRemove()) {
            remove();
        }
    }

    private boolean shouldRemove() {
        return !validAttachment || level.isEmptyBlock(pos);
    }

    /**
     * This stub draws nothing and only counts the call, while TaCZ draws the hole's decal here.
     */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        Main.add("holeDrawn");
    }

    public static class Provider {
        public BulletHoleParticle createParticle(BulletHoleOption option, ClientLevel world, double x, double y, double z,
                                                 double xSpeed, double ySpeed, double zSpeed) {
            return new BulletHoleParticle(world, x, y, z, option.direction(), option.pos(), option.ammoId(),
                    option.gunId(), option.gunDisplayId(), option.incendiary());
        }
    }
}
