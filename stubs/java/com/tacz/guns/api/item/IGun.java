// Stand-in for TaCZ's IGun: what an item that is a gun tells about a stack of it.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) {
        return stack != null && stack.getItem() instanceof IGun gun ? gun : null;
    }

    ResourceLocation getGunId(ItemStack stack);

    FireMode getFireMode(ItemStack stack);
}
