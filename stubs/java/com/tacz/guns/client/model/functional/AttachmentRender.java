// Stand-in for TaCZ's AttachmentRender: draws one attachment on a gun, and counts it.
package com.tacz.guns.client.model.functional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class AttachmentRender {
    public static void renderAttachment(ItemStack attachmentItem, ItemStack gunItem, PoseStack poseStack,
                                        ItemDisplayContext context, int light, int overlay) {
        Main.add("attachmentDrawn");
    }
}
