package com.dortelin.tacz_optimization;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.neoforged.fml.config.ConfigTracker;

import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the stand-in client with the mod loaded by the loader, once for the whole test run. Each
 * test starts from a fresh world, one tick in, with the default config.
 */
abstract class ClientTest {
    static final Path GAME_DIR = Path.of("target", "test-run");
    static final Path CONFIG_FILE = GAME_DIR.resolve("config").resolve("tacz_optimization-client.toml");

    static {
        try {
            if (Files.exists(GAME_DIR)) {
                try (Stream<Path> files = Files.walk(GAME_DIR)) {
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            Main.start(GAME_DIR);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void freshSession() throws IOException {
        Files.delete(CONFIG_FILE);
        ConfigTracker.INSTANCE.set("adaptive.EnableAdaptiveGovernor", "true");
        act("logout", "tick");
    }

    /** Plays the actions in order and returns the last one's line. */
    static String act(String... actions) {
        String line = "";
        for (String action : actions) {
            line = Main.act(action);
            assertFalse(line.startsWith("error"), action + ": " + line);
        }
        return line;
    }
}
