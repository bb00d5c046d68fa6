// Stand-in for Minecraft's Direction: the face a bullet hits.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
