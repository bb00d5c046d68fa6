/*
 * Drives the adaptive governor with frame times, other players' shots and ticks, then reads its
 * pressure level, from 0 to 3, and its effective budgets after a tick.
 */
package com.dortelin.tacz_optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;

import org.junit.jupiter.api.Test;

class GovernorTest extends ClientTest {
    @Test
    void slowFramesRaisePressure() {
        // 35 ms frames bring the average near 31 FPS, under the medium threshold of 40. A hitch of
        // 45 ms or more on a busy machine forces level 3 instead.
        act("frame 25 35", "tick");
        int pressure = ClientPerformanceGovernor.pressureLevel();
        assertTrue(pressure >= 2, "pressure " + pressure);
    }

    @Test
    void longFramesForceSeverePressureWhileFpsPressureIsOnlySoft() {
        // Each of the three 90 ms frames passes the 45 ms hitch mark, which forces level 3.
        act("frame 3 90", "tick");
        assertEquals(3, ClientPerformanceGovernor.pressureLevel());
    }

    @Test
    void shellsPastTheTickBudgetWaitForTheNextTick() {
        // Of ten shots in one tick only 7 shells are queued, the tick's budget; after the next
        // tick the queue holds 10.
        assertTrue(act("gun tacz:ak47 auto 600 1", "tick", "fire 10").contains("shells=7"));
        assertTrue(act("tick", "fire 3").contains("shells=10"));
    }

    @Test
    void burstOfShotsRaisesPressureThatFallsOneLevelPerRecoveryPeriod() throws InterruptedException {
        // 25 shots by others raise the level to 2; 20 more, 45 within the second, raise it to 3.
        act("fire 25 other", "tick");
        assertEquals(2, ClientPerformanceGovernor.pressureLevel());
        act("fire 20 other", "tick");
        assertEquals(3, ClientPerformanceGovernor.pressureLevel());
        // Past the one-second window the shots no longer count, and each level needs 16 calm ticks.
        Thread.sleep(1100);
        // The first 15 calm ticks keep level 3; the 16th ends the first recovery period, and 16
        // more reach level 1.
        act("tick 15");
        assertEquals(3, ClientPerformanceGovernor.pressureLevel());
        act("tick");
        assertEquals(2, ClientPerformanceGovernor.pressureLevel());
        act("tick 16");
        assertEquals(1, ClientPerformanceGovernor.pressureLevel());
    }

    @Test
    void highRpmGunShrinksCosmeticBudgets() {
        // The 900 RPM gun, once fired, cuts the shell cap to 21.
        act("gun tacz:m249 auto 900 1", "fire", "tick");
        assertEquals(21, ClientPerformanceGovernor.effectiveShellCap());
    }

    @Test
    void governorOffUsesConfigValuesUnchanged() {
        // Pressure is raised to 3 first, so level 0 and the raw config values after the setting's
        // tick show the governor no longer adjusting anything.
        act("fire 45 other", "tick", "set adaptive.EnableAdaptiveGovernor false", "tick");
        assertEquals(0, ClientPerformanceGovernor.pressureLevel());
        assertEquals(Config.maxShellQueueSize, ClientPerformanceGovernor.effectiveShellCap());
        assertEquals(Config.particleCullingDistance * Config.particleCullingDistance, ClientPerformanceGovernor.effectiveParticleCullingDistanceSq());
        assertEquals(Config.underwaterBubbleLimit, ClientPerformanceGovernor.effectiveUnderwaterBubbleLimit());
        // Even a budget of a million is granted while the governor is off.
        assertTrue(ClientPerformanceGovernor.tryConsumeBudget(ClientPerformanceGovernor.EffectCategory.BULLET_HOLE, 1.0e6D, false));
    }

    @Test
    void logoutResetsPressure() {
        act("fire 45 other", "tick");
        assertEquals(3, ClientPerformanceGovernor.pressureLevel());
        // Logout alone clears level 3, with no recovery ticks.
        act("logout");
        assertEquals(0, ClientPerformanceGovernor.pressureLevel());
    }
}
