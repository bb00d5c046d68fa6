// Stand-in for TaCZ's BulletHoleOption: where a bullet hole goes and what made it.
package com.tacz.guns.particles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BulletHoleOption(Direction direction, BlockPos pos, String ammoId, String gunId, String gunDisplayId, boolean incendiary) {
}
