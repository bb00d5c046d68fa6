// Stand-in for NeoForge's RenderLevelStageEvent, posted at each stage of drawing the level.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    public enum Stage {
        AFTER_SKY,
        AFTER_LEVEL
    }

    private final Stage stage;

    public RenderLevelStageEvent(Stage stage) {
        this.stage = stage;
    }

    public Stage getStage() {
        return stage;
    }
}
