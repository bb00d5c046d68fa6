// Stand-in for NeoForge's ModContainer: a loaded mod, its bus and its configs.
package net.neoforged.fml;

import java.util.Locale;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** The file is named after the mod and the type, as in tacz_optimization-client.toml. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ConfigTracker.INSTANCE.registerConfig(new ModConfig(spec, this,
                modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
