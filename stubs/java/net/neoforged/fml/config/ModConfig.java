// Stand-in for NeoForge's ModConfig: one registered config file of a mod.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    /**
     * Only CLIENT exists here, while NeoForge also has COMMON and SERVER.
     */
    public enum Type {
        CLIENT
    }

    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public ModContainer getModContainer() {
        return container;
    }

    public String getFileName() {
        return fileName;
    }
}
