// Stand-in for a TaCZ gun item: one gun id, fire mode and set of attachments.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GunItem extends Item implements IGun {
    private final ResourceLocation gunId;
    private final FireMode fireMode;

    public GunItem(ResourceLocation gunId, FireMode fireMode) {
        this.gunId = gunId;
        this.fireMode = fireMode;
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        return gunId;
    }

    @Override
    public FireMode getFireMode(ItemStack stack) {
        return fireMode;
    }
}
