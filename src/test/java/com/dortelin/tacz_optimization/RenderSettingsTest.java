package com.dortelin.tacz_optimization;

import static net.minecraft.client.main.Main.count;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Other players' guns and attachments, and TaCZ's HUD layers. In the first two the local player's
 * gun has 2 attachments, the other player's 3.
 */
class RenderSettingsTest extends ClientTest {
    @Test
    void otherPlayersGunIsNotDrawnWhenDisabledButTheLocalOneIs() {
        // The attachment setting is turned off first, so 5 counts both guns' attachments, 2 plus
        // 3; skipping the other gun then skips its 3 attachments too.
        act("set render.DisableOtherPlayersAttachmentsRender false", "gun tacz:ak47 auto 600 1 2", "player bob 0 0 10 tacz:m4 3", "frame");
        assertEquals(2, count("gunDrawn"));
        assertEquals(5, count("attachmentDrawn"));
        act("set render.DisableOtherPlayersWeaponRender true", "frame");
        assertEquals(1, count("gunDrawn"));
        assertEquals(2, count("attachmentDrawn"));
    }

    @Test
    void otherPlayersAttachmentsAreNotDrawnByDefaultButTheLocalOnesAre() {
        // By default only the local gun's 2 attachments are drawn, though both guns are.
        act("gun tacz:ak47 auto 600 1 2", "player bob 0 0 10 tacz:m4 3", "frame");
        assertEquals(2, count("gunDrawn"));
        assertEquals(2, count("attachmentDrawn"));
        act("set render.DisableOtherPlayersAttachmentsRender false", "frame");
        assertEquals(5, count("attachmentDrawn"));
    }

    @Test
    void hudLayersWhoseSettingIsOnAreNotDrawn() {
        // By default the gun HUD and heat bar are drawn, the kill amount and interact key layers
        // skipped.
        act("frame");
        assertEquals(1, count("GunHudOverlay"));
        assertEquals(1, count("HeatBarOverlay"));
        assertEquals(0, count("KillAmountOverlay"));
        assertEquals(0, count("InteractKeyTextOverlay"));
        act("set gui.DisableGunHudOverlay true", "frame");
        assertEquals(0, count("GunHudOverlay"));
        assertEquals(1, count("HeatBarOverlay"));
    }
}
