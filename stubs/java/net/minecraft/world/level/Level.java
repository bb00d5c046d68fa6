// Stand-in for Minecraft's Level: a world that is solid everywhere but the blocks broken in it,
// with the entities in it and its random source.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create(0L);
    public final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> air = new HashSet<>();

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return air.contains(pos);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return air.add(pos);
    }

    /** Spawns nothing off the client. */
    public void addParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }
}
