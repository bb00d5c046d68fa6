// Stand-in for Minecraft's GuiGraphics: what HUD layers draw with.
package net.minecraft.client.gui;

public class GuiGraphics {
}
