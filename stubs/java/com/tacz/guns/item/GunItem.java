// Stand-in for a TaCZ gun item: one gun id, fire mode and set of attachments.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;

import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ignores the stack passed in; its attachments are one shared stack repeated that many times, in
 * an unmodifiable list.
 */
public class GunItem extends Item implements IGun {
    private final ResourceLocation gunId;
    private final FireMode fireMode;
    private final List<ItemStack> attachments;

    public GunItem(ResourceLocation gunId, FireMode fireMode, int attachments) {
        this.gunId = gunId;
        this.fireMode = fireMode;
        this.attachments = Collections.nCopies(attachments, new ItemStack(new Item()));
    }

    @Override
    public ResourceLocation getGunId(ItemStack stack) {
        return gunId;
    }

    @Override
    public FireMode getFireMode(ItemStack stack) {
        return fireMode;
    }

    public List<ItemStack> getAttachments(ItemStack stack) {
        return attachments;
    }
}
