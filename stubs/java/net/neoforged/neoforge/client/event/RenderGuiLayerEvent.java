// Stand-in for NeoForge's RenderGuiLayerEvent; Pre is posted before each HUD layer, and cancelling it
// skips the layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;
    private final LayeredDraw.Layer layer;

    protected RenderGuiLayerEvent(ResourceLocation name, LayeredDraw.Layer layer) {
        this.name = name;
        this.layer = layer;
    }

    public ResourceLocation getName() {
        return name;
    }

    public LayeredDraw.Layer getLayer() {
        return layer;
    }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(ResourceLocation name, LayeredDraw.Layer layer) {
            super(name, layer);
        }
    }
}
