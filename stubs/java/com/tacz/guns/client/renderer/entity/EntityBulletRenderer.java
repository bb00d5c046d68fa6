// Stand-in for TaCZ's EntityBulletRenderer: draws a bullet's model, and a tracer's streak, counting each.
package com.tacz.guns.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;

public class EntityBulletRenderer {
    private static final float[] TRACER_COLOR = {1.0F, 0.8F, 0.4F};

    public void render(EntityKineticBullet bullet, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        Main.add("bulletDrawn");
        if (bullet.isTracerAmmo()) {
            renderTracerAmmo(bullet, TRACER_COLOR, partialTicks, poseStack, packedLight);
        }
    }

    /**
     * This stub draws no streak and only counts the call, unlike TaCZ, which draws the tracer's
     * geometry.
     */
    private void renderTracerAmmo(EntityKineticBullet bullet, float[] tracerColor, float partialTicks, PoseStack poseStack, int packedLight) {
        Main.add("tracerDrawn");
    }
}
