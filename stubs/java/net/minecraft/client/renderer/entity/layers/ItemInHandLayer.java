// Stand-in for Minecraft's ItemInHandLayer: draws the item an entity holds. A gun goes on to its
// item renderer, as the item renderer hands it on in the game.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.item.GunItemRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer {
    private final GunItemRenderer gunItemRenderer = new GunItemRenderer();

    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, LivingEntity entity) {
        renderArmWithItem(entity, entity.getMainHandItem(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT,
                poseStack, buffer, packedLight);
    }

    protected void renderArmWithItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm,
                                     PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        gunItemRenderer.renderByItem(stack, context, poseStack, buffer, packedLight, 0);
    }
}
