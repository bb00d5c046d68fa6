package com.dortelin.tacz_optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The aiming dynamics of the first-person renderer, with and without their thread. */
class DynamicsTest extends ClientTest {
    @Test
    void frameDrivenDynamicsTakeNoThreadYetSettleOverFrames() {
        String line = act("gun tacz:ak47 auto 600 1", "aim on");
        double threads = value(line, "threads");
        assertEquals(0.0D, value(line, "aim"));
        line = act("frame 10");
        assertEquals(threads, value(line, "threads"));
        assertEquals(1.0D, value(line, "aim"), 0.02D);

        line = act("set dynamics.FrameDrivenDynamics false", "gun tacz:ak47 auto 600 1", "aim on", "frame 10");
        assertEquals(threads + 1, value(line, "threads"));
        // TaCZ's thread moves it as it sleeps, which the machine's load may slow.
        assertTrue(value(line, "aim") > 0.5D, line);
    }

    private static double value(String line, String name) {
        Matcher matcher = Pattern.compile(name + "=([0-9.]+)").matcher(line);
        matcher.find();
        return Double.parseDouble(matcher.group(1));
    }
}
