// Stand-in for Minecraft's LivingEntity: an entity with an item in its main hand.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private ItemStack mainHandItem = ItemStack.EMPTY;

    public LivingEntity(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHandItem = stack;
    }
}
