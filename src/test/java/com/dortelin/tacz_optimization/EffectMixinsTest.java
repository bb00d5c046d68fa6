package com.dortelin.tacz_optimization;

import static net.minecraft.client.main.Main.count;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What TaCZ's stand-ins spawn and draw once the effect mixins are applied. */
class EffectMixinsTest extends ClientTest {
    @Test
    void farTrailIsCulledAndMidDistanceTrailSpawnsOnEvenTicksOnly() {
        act("frame", "bullet 0 0 5", "bullet 100 0 0", "tick");
        assertEquals(2, count("trail"));
        act("logout", "frame", "bullet 30 0 0", "tick");
        assertEquals(0, count("trail"));
        act("tick");
        assertEquals(2, count("trail"));
    }

    @Test
    void underwaterBulletSpawnsNoMoreBubblesThanTheLimit() {
        act("bullet 0 0 5 water", "tick");
        assertEquals(1, count("bubble"));
        // The new limit reaches the governor at the end of the next tick.
        act("set particles.UnderwaterBubbleLimit 0", "tick", "tick");
        assertEquals(0, count("bubble"));
    }

    @Test
    void duplicateHoleIsDroppedAndTheOldestGoesAtTheCap() {
        assertTrue(act("hit 1 0 1", "hit 1.01 0 1").contains("holes=1"));
        // The far hole, too far to be drawn, is older than the next four: if a newer one were
        // evicted in its place, only 3 would be drawn.
        act("set render.MaxBulletHoleCount 4", "tick", "hit 100 0 1");
        assertTrue(act("hit 2 0 1", "hit 3 0 1", "hit 4 0 1", "hit 5 0 1").contains("holes=4"));
        act("frame");
        assertEquals(4, count("holeDrawn"));
    }

    @Test
    void holeGoneWithItsBlockEvictsNoLiveHoleAtTheCap() {
        // The second hole, behind the oldest, goes with its block; three live holes stay under the cap.
        act("set render.MaxBulletHoleCount 4", "tick", "hit 1 0 1", "hit 3 0 11", "hit 2 0 1", "hit 4 0 1",
                "break 3 0 11", "tick 4");
        assertTrue(act("hit 5 0 1").contains("holes=4"));
    }

    @Test
    void holeOnABrokenBlockGoesAtTheNextValidationAndFarHolesAreNotDrawn() {
        // At x=3, z=11 the validation ticker starts at (21 + 143) & 31 = 4, so with the interval of 4
        // the hole checks its block on the fourth tick.
        act("hit 3 0 11", "hit 100 0 0", "break 3 0 11", "tick 3");
        assertTrue(act("frame").contains("holes=2"));
        assertEquals(1, count("holeDrawn"));
        assertTrue(act("tick").contains("holes=1"));
    }

    @Test
    void holeLifetimeIsCappedByBulletHoleMaxLifetime() {
        assertTrue(act("hit 1 0 21", "tick 100").contains("holes=1"));
        assertTrue(act("tick").contains("holes=0"));
    }

    @Test
    void farTracerIsNotDrawnAndOwnBulletsCanBeHidden() {
        act("frame", "bullet 0 0 250 tracer", "bullet 0 0 3 tracer", "bullet 0 0 4 other", "frame");
        assertEquals(2, count("bulletDrawn"));
        assertEquals(1, count("tracerDrawn"));
        act("set render.DisableOwnBulletRender true", "frame");
        assertEquals(1, count("bulletDrawn"));
        assertEquals(0, count("tracerDrawn"));
    }

    @Test
    void shellQueueHoldsItsCapAndDisablingShellsEmptiesIt() {
        act("gun tacz:ak47 auto 600 1", "set render.MaxShellQueueSize 4", "tick");
        assertTrue(act("fire 6").contains("shells=4"));
        act("frame");
        assertEquals(4, count("shellDrawn"));
        assertTrue(act("set render.DisableShellRender true", "frame").contains("shells=0"));
        assertEquals(0, count("shellDrawn"));
    }

    @Test
    void shellAgeLodDrawsOldShellsOnEveryDivisorthFrameOnly() throws InterruptedException {
        act("gun tacz:ak47 auto 600 1", "fire");
        Thread.sleep(600);
        act("fire", "frame 4 0");
        assertEquals(8, count("shellDrawn"));
        act("set shells.EnableShellAgeLod true", "frame 4 0");
        assertEquals(6, count("shellDrawn"));
    }

    @Test
    void shellsExpireAtTheVisualLifetimeCap() throws InterruptedException {
        act("gun tacz:ak47 auto 600 1", "set shells.ShellMaxVisualLifetimeMs 100", "tick", "fire 2");
        Thread.sleep(200);
        assertTrue(act("frame").contains("shells=0"));
    }

    @Test
    void hitSurfaceParticlesAreThinnedUnderSeverePressure() {
        assertEquals(60, hitParticlesOfTenHits(31));
        act("fire 45 other", "tick");
        int thinned = hitParticlesOfTenHits(32);
        assertTrue(thinned < 60, "spawned " + thinned);
    }

    private static int hitParticlesOfTenHits(int z) {
        int spawned = 0;
        for (int i = 0; i < 10; i++) {
            act("tick", "hit " + i + " 0 " + z);
            spawned += count("hit");
        }
        return spawned;
    }
}
