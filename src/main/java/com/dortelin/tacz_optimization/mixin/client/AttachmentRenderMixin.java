package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.Config;
import com.dortelin.tacz_optimization.client.HeldItemOwner;
import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.functional.AttachmentRender;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the attachments on guns held by other players.
 */
@Mixin(value = AttachmentRender.class, remap = false)
public class AttachmentRenderMixin {
    @Inject(method = "renderAttachment", at = @At("HEAD"), cancellable = true, remap = false)
    private static void taczOpt$onRenderAttachment(ItemStack attachmentItem, ItemStack gunItem, PoseStack poseStack, ItemDisplayContext context, int light, int overlay, CallbackInfo ci) {
        // No entity is passed here, so the owner comes from the hand layer drawing the gun.
        if (Config.disableOtherPlayersAttachmentsRender && HeldItemOwner.otherPlayer) {
            ci.cancel();
        }
    }
}
