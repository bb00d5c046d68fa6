// Stand-in for TaCZ's gun item renderer: draws a gun, then each of its attachments, counting each.
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.functional.AttachmentRender;
import com.tacz.guns.item.GunItem;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Counts each drawn gun under gunDrawn, then hands each attachment to AttachmentRender; any other
 * item draws nothing.
 */
public class GunItemRenderer {
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer,
                             int packedLight, int packedOverlay) {
        if (stack.getItem() instanceof GunItem gun) {
            Main.add("gunDrawn");
            for (ItemStack attachment : gun.getAttachments(stack)) {
                AttachmentRender.renderAttachment(attachment, stack, poseStack, context, packedLight, packedOverlay);
            }
        }
    }
}
