// Stand-in for Minecraft's Entity: an id, a position that remembers the last tick's, and its age.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private static int nextId;
    private final int id = nextId++;
    private final Level level;
    private boolean removed;
    private double x;
    private double y;
    private double z;
    public double xOld;
    public double yOld;
    public double zOld;
    public int tickCount;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        xOld = x;
        yOld = y;
        zOld = z;
    }

    /**
     * Here tick itself saves the old position and counts the age, while in Minecraft the level
     * does both before it calls tick.
     */
    public void tick() {
        xOld = x;
        yOld = y;
        zOld = z;
        tickCount++;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }
}
