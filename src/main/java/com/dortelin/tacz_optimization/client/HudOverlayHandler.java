package com.dortelin.tacz_optimization.client;

import com.dortelin.tacz_optimization.Config;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;

/**
 * Skips each of TaCZ's four HUD layers whose gui setting is on, by the id TaCZ registers it under.
 */
@EventBusSubscriber(modid = "tacz_optimization", value = Dist.CLIENT)
public final class HudOverlayHandler {
    private HudOverlayHandler() {
    }

    @SubscribeEvent
    public static void onRenderGuiLayer(RenderGuiLayerEvent.Pre event) {
        boolean disabled = switch (event.getName().toString()) {
            case "tacz:tac_gun_hud_overlay" -> Config.disableGunHudOverlay;
            case "tacz:tac_heat_bar" -> Config.disableHeatBarOverlay;
            case "tacz:tac_kill_amount_overlay" -> Config.disableKillAmountOverlay;
            case "tacz:tac_interact_key_overlay" -> Config.disableInteractKeyOverlay;
            // Layers of vanilla and of other mods are left alone.
            default -> false;
        };
        if (disabled) {
            event.setCanceled(true);
        }
    }
}
