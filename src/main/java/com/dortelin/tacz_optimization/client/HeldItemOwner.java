package com.dortelin.tacz_optimization.client;

/**
 * Tells TaCZ's attachment render, which is given no entity, whether the held item being drawn
 * belongs to another player. The hand layer sets it around each item it draws.
 */
public final class HeldItemOwner {
    public static boolean otherPlayer;

    private HeldItemOwner() {
    }
}
