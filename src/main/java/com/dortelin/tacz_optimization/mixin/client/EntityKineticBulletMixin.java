package com.dortelin.tacz_optimization.mixin.client;

import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;
import com.tacz.guns.entity.EntityKineticBullet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Lowers the number of bubbles an underwater bullet spawns each client tick to the governor's
 * limit.
 */
@Mixin(value = EntityKineticBullet.class, remap = false)
public class EntityKineticBulletMixin {
    // The 4 is TaCZ's bubble count per tick, the loop bound in tick.
    @ModifyConstant(method = "tick", constant = @Constant(intValue = 4), remap = false)
    private int taczOpt$limitBubbles(int bubbles) {
        // Bullets of the integrated server tick on this side too. Their count is left alone.
        if (!((EntityKineticBullet) (Object) this).level().isClientSide()) {
            return bubbles;
        }
        // Never more than TaCZ's own count. A limit of 0 spawns no bubbles.
        return Math.min(bubbles, ClientPerformanceGovernor.effectiveUnderwaterBubbleLimit());
    }
}
