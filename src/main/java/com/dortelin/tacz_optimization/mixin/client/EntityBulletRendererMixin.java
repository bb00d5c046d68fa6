/*
 * Skips TACZ bullet model and tracer drawing on the client. Both hooks first apply the config
 * toggles for the local player's own bullets and for other shooters' bullets. They then measure
 * the camera distance at the bullet's interpolated position for this frame. The model hook culls
 * plain bullets past the model distance, and tracer rounds only past both distances. The tracer
 * hook culls past the tracer distance and asks the governor for a TRACER budget slot. It then
 * thins the survivors by distance bands and the governor's keep scale, using a sample fixed per
 * bullet per tick.
 */
package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.entity.EntityBulletRenderer;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EntityBulletRenderer.class, remap = false)
public class EntityBulletRendererMixin {
    @Inject(
            method = "render(Lcom/tacz/guns/entity/EntityKineticBullet;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void taczOpt$onRender(EntityKineticBullet bullet, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        Entity shooter = bullet.getOwner();
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        // Bullets without an owner, or frames with no local player, skip both toggles and go
        // straight to distance culling.
        if (shooter != null && localPlayer != null) {
            if (shooter.equals(localPlayer)) {
                if (Config.disableOwnBulletRender) {
                    ci.cancel();
                    return;
                }
            } else if (Config.disableOtherPlayersBulletRender) {
                ci.cancel();
                return;
            }
        }

        double distSq = taczOpt$interpolatedDistSq(bullet, partialTicks);
        double modelMaxSq = ClientPerformanceGovernor.effectiveBulletModelCullingDistanceSq();

        if (!bullet.isTracerAmmo()) {
            // A non-positive model distance turns this cull off.
            if (modelMaxSq > 0.0d && distSq > modelMaxSq) {
                ci.cancel();
            }
            return;
        }

        // 曳光弹：仅当同时超出模型与 tracer 裁剪距离时才提前裁剪
        double tracerMaxSq = ClientPerformanceGovernor.effectiveTracerCullingDistanceSq();
        if (modelMaxSq > 0.0d && tracerMaxSq > 0.0d && distSq > modelMaxSq && distSq > tracerMaxSq) {
            ci.cancel();
        }
    }

    @Inject(
            method = "renderTracerAmmo(Lcom/tacz/guns/entity/EntityKineticBullet;[FFLcom/mojang/blaze3d/vertex/PoseStack;I)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void taczOpt$onRenderTracerAmmo(EntityKineticBullet bullet, float[] tracerColor, float partialTicks, PoseStack poseStack, int packedLight, CallbackInfo ci) {
        Entity shooter = bullet.getOwner();
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        if (shooter != null && localPlayer != null) {
            if (!shooter.equals(localPlayer) && Config.disableOtherPlayersBulletRender) {
                ci.cancel();
                return;
            }
            if (shooter.equals(localPlayer) && Config.disableOwnBulletRender) {
                ci.cancel();
                return;
            }
        }

        double distSq = taczOpt$interpolatedDistSq(bullet, partialTicks);
        double tracerMaxSq = ClientPerformanceGovernor.effectiveTracerCullingDistanceSq();
        if (tracerMaxSq > 0.0d && distSq > tracerMaxSq) {
            ci.cancel();
            return;
        }

        // Priority bullets are the local player's own, compared by reference here, and any bullet
        // within 24 blocks.
        boolean priority = (localPlayer != null && shooter == localPlayer) || distSq < 24.0d * 24.0d;
        if (!ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.TRACER, distSq, priority)) {
            ci.cancel();
            return;
        }

        double keepChance = 1.0d;

        // When distance thinning is on, the keep chance is 0.8 from 32 to 96 blocks, 0.5 from 96
        // to 160 blocks, and 0.25 at 160 blocks and beyond. Closer tracers keep everything.
        if (Config.enableTracerDistanceThinning) {
            if (distSq >= 160.0d * 160.0d) {
                keepChance = 0.25d;
            } else if (distSq >= 96.0d * 96.0d) {
                keepChance = 0.5d;
            } else if (distSq >= 32.0d * 32.0d) {
                keepChance = 0.8d;
            }
        }

        if (!priority) {
            // Only non-priority tracers are scaled. At 100 blocks with a governor scale of 0.5,
            // the chance becomes 0.5 × 0.5 = 0.25.
            keepChance *= ClientPerformanceGovernor.effectiveTracerKeepScale();
        }

        if (keepChance < 0.999d) {
            // 基于实体 id 与 tick 的确定性采样，避免每帧闪烁
            int hash = bullet.getId() * 73428767 ^ bullet.tickCount * 912931 ^ 0x5F3759DF;
            hash ^= hash >>> 16;
            // Masking off the sign bit maps the hash into the range 0 to 1. The tracer is drawn
            // only when this value is below the keep chance.
            double sample = (hash & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
            if (sample >= keepChance) {
                ci.cancel();
            }
        }
    }

    @Unique
    private static double taczOpt$interpolatedDistSq(EntityKineticBullet bullet, float partialTicks) {
        // Lerps from the previous tick position to the current one, matching where the bullet is
        // drawn this frame. A partialTicks of 0 gives the old position and 1 gives the current
        // one.
        double x = Mth.lerp(partialTicks, bullet.xOld, bullet.getX());
        double y = Mth.lerp(partialTicks, bullet.yOld, bullet.getY());
        double z = Mth.lerp(partialTicks, bullet.zOld, bullet.getZ());
        return ClientPerformanceGovernor.distanceSqToCamera(x, y, z);
    }
}
