// Stand-in for Minecraft's LocalPlayer: the player at this client.
package net.minecraft.client.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LocalPlayer extends LivingEntity {
    public LocalPlayer(Level level, double x, double y, double z) {
        super(level, x, y, z);
    }
}
