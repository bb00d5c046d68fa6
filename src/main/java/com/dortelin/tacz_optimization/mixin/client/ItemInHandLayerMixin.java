package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.HeldItemOwner;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IGun;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips guns held by other players, and marks whose item is being drawn for the attachment check.
 */
@Mixin(value = ItemInHandLayer.class, remap = false)
public class ItemInHandLayerMixin {
    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true, remap = false)
    private void taczOpt$onRenderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        // The local player's own gun is always drawn. Other held items than guns are never skipped.
        boolean otherPlayer = entity != Minecraft.getInstance().player;
        if (otherPlayer && Config.disableOtherPlayersWeaponRender && IGun.getIGunOrNull(stack) != null) {
            ci.cancel();
            return;
        }
        HeldItemOwner.otherPlayer = otherPlayer;
    }

    @Inject(method = "renderArmWithItem", at = @At("RETURN"), remap = false)
    private void taczOpt$afterRenderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm, PoseStack poseStack, MultiBufferSource buffer, int packedLight, CallbackInfo ci) {
        // Cleared after each item, so attachments drawn outside this layer, as in first person,
        // always count as the local player's.
        HeldItemOwner.otherPlayer = false;
    }
}
