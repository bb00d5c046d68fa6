/*
 * Checks that loading the client config file fills Config's fields, replaces missing, out-of-range
 * and wrongly typed values, writes the corrected file back with every section, and ignores load
 * events for other configs; and that a setting changed in game reaches Config and the governor
 * after one tick.
 */
package com.dortelin.tacz_optimization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelin.tacz_optimization.client.ClientPerformanceGovernor;

import java.nio.file.Files;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

class ConfigTest extends ClientTest {
    @Test
    void loadingCopiesDefaultsCorrectsBadValuesAndIgnoresOtherConfigs() throws Exception {
        // Set to 8 first, so the 32 read later comes from correcting the file's 500, not from the
        // earlier setting.
        act("set render.MaxShellQueueSize 8");
        Files.writeString(CONFIG_FILE, "[render]\nMaxShellQueueSize = 500\n[gui]\nDisableKillAmountOverlay = \"yes\"\n");
        // Values the load must overwrite: 1.0 becomes 48 because the file gives no value for it,
        // and false becomes true in place of the wrongly typed "yes".
        Config.particleCullingDistance = 1.0D;
        Config.disableKillAmountOverlay = false;
        ConfigTracker.INSTANCE.loadConfigs(CONFIG_FILE.getParent());

        assertEquals(48.0D, Config.particleCullingDistance);
        assertEquals(32, Config.maxShellQueueSize);
        assertTrue(Config.disableKillAmountOverlay);
        String file = Files.readString(CONFIG_FILE);
        assertTrue(file.contains("MaxShellQueueSize = 32") && file.contains("DisableKillAmountOverlay = true"), file);
        for (String section : new String[] {"render", "dynamics", "shells", "bullet_holes", "particles", "bullets", "adaptive", "gui"}) {
            assertTrue(file.contains("[" + section + "]"), section);
        }

        // A marker: a load event for another config on the same bus must leave it at 7.
        Config.maxShellQueueSize = 7;
        ModContainer mod = FMLLoader.getModContainer(TaczOptimization.MODID);
        ModConfig other = new ModConfig(new ModConfigSpec.Builder().build(), mod, "other-client.toml");
        mod.getEventBus().post(new ModConfigEvent.Loading(other));
        assertEquals(7, Config.maxShellQueueSize);
    }

    @Test
    void reloadTakesEffectAtOnce() {
        // The tick carries the new setting from Config into the governor.
        act("set render.MaxShellQueueSize 8", "tick");
        assertEquals(8, Config.maxShellQueueSize);
        assertEquals(8, ClientPerformanceGovernor.effectiveShellCap());
    }
}
