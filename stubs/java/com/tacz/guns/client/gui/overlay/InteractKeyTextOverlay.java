// Stand-in for TaCZ's interact key text HUD layer: counts each time it is drawn.
package com.tacz.guns.client.gui.overlay;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.main.Main;

public class InteractKeyTextOverlay implements LayeredDraw.Layer {
    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Main.add("InteractKeyTextOverlay");
    }
}
