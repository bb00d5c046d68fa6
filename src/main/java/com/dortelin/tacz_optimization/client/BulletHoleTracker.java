package com.dortelin.tacz_optimization.client;

import com.tacz.guns.client.particle.BulletHoleParticle;

import java.util.ArrayDeque;
import java.util.Deque;

public final class BulletHoleTracker {
    /**
     * Oldest hole at the head.
     */
    private static final Deque<BulletHoleParticle> ACTIVE_HOLES = new ArrayDeque<>();

    private BulletHoleTracker() {
    }

    public static synchronized void register(BulletHoleParticle particle, int maxCount) {
        if (particle == null || maxCount <= 0 || !particle.isAlive()) {
            return;
        }
        // Dropping dead heads first keeps them from evicting live holes.
        trimDeadFront();
        ACTIVE_HOLES.addLast(particle);
        // Dead entries behind the head are dropped before counting, so they never evict live holes.
        if (ACTIVE_HOLES.size() > maxCount) {
            ACTIVE_HOLES.removeIf(hole -> !hole.isAlive());
        }
        // Loops instead of evicting one because a lowered maxCount can leave several extras.
        while (ACTIVE_HOLES.size() > maxCount) {
            BulletHoleParticle oldest = ACTIVE_HOLES.pollFirst();
            if (oldest != null && oldest.isAlive()) {
                oldest.remove();
            }
        }
    }

    public static synchronized void clear() {
        ACTIVE_HOLES.clear();
    }

    // Drops dead particles from the head of the queue until a live one is found.
    private static void trimDeadFront() {
        while (!ACTIVE_HOLES.isEmpty()) {
            BulletHoleParticle first = ACTIVE_HOLES.peekFirst();
            if (first != null && first.isAlive()) {
                return;
            }
            ACTIVE_HOLES.pollFirst();
        }
    }
}
