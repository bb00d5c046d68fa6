// Stand-in for NeoForge's ConfigTracker: writes each registered config's TOML file with its
// defaults when it is missing, reads it, corrects wrong values (rewriting the file) and posts
// ModConfigEvent.Loading, or ModConfigEvent.Reloading when a changed file is read again.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    static {
        // Sections and entries are written in the order the spec defines them.
        Config.setInsertionOrderPreserved(true);
    }

    private final List<ModConfig> configs = new ArrayList<>();
    private Path configDir;

    public void registerConfig(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(Path configDir) {
        this.configDir = configDir;
        for (ModConfig config : configs) {
            openConfig(config, ModConfigEvent.Loading::new);
        }
    }

    /**
     * Sets one entry, named SECTION.Key, in the file that holds it, as the config screen saves it,
     * and reads the file again. The value is read as a boolean or a number where it is one.
     */
    public void set(String key, String value) {
        List<String> path = Arrays.asList(key.split("\\."));
        ModConfig config = configs.stream().filter(c -> c.getSpec().has(path)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no config entry " + key));
        CommentedConfig data = read(config);
        data.set(path, value.equals("true") || value.equals("false") ? Boolean.valueOf(value)
                : value.matches("-?\\d+") ? Integer.valueOf(value)
                : value.matches("-?\\d*\\.\\d+") ? Double.valueOf(value) : value);
        write(config, data);
        openConfig(config, ModConfigEvent.Reloading::new);
    }

    private void openConfig(ModConfig config, Function<ModConfig, ModConfigEvent> event) {
        Path file = configDir.resolve(config.getFileName());
        boolean missing = !Files.exists(file);
        CommentedConfig data = read(config);
        if (config.getSpec().correct(data) > 0) {
            write(config, data);
            System.out.println("[config] " + (missing ? "wrote defaults to " : "corrected ") + file);
        }
        config.getModContainer().getEventBus().post(event.apply(config));
    }

    private CommentedConfig read(ModConfig config) {
        Path file = configDir.resolve(config.getFileName());
        if (!Files.exists(file)) {
            return CommentedConfig.inMemory();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            return new TomlParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(ModConfig config, CommentedConfig data) {
        try {
            Files.createDirectories(configDir);
            try (Writer writer = Files.newBufferedWriter(configDir.resolve(config.getFileName()))) {
                new TomlWriter().write(data, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
