package com.dortelin.tacz_optimization;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The client entry point. The loader constructs it with the mod bus and this mod's container; the
 * listeners themselves are registered through their @EventBusSubscriber classes.
 */
@Mod(value = TaczOptimization.MODID, dist = Dist.CLIENT)
public class TaczOptimization {
    public static final String MODID = "tacz_optimization";

    public TaczOptimization(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
