// Stand-in for TaCZ's mod bus listener that registers its four HUD layers.
package com.tacz.guns.client.init;

import com.tacz.guns.client.gui.overlay.GunHudOverlay;
import com.tacz.guns.client.gui.overlay.HeatBarOverlay;
import com.tacz.guns.client.gui.overlay.InteractKeyTextOverlay;
import com.tacz.guns.client.gui.overlay.KillAmountOverlay;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

public final class ClientGuiLayers {
    private ClientGuiLayers() {
    }

    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.parse("tacz:tac_gun_hud_overlay"), new GunHudOverlay());
        event.registerAboveAll(ResourceLocation.parse("tacz:tac_heat_bar"), new HeatBarOverlay());
        event.registerAboveAll(ResourceLocation.parse("tacz:tac_kill_amount_overlay"), new KillAmountOverlay());
        event.registerAboveAll(ResourceLocation.parse("tacz:tac_interact_key_overlay"), new InteractKeyTextOverlay());
    }
}
