// Stand-in for TaCZ's ExternalShellRenderer: a queue of ejected shells, each stamped with the time
// it was ejected, that drops the oldest at its maximum, expires shells after the ejection's living
// time, and counts each shell drawn.
package com.tacz.guns.client.renderer.external;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.DisplayGunModelInstance;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.concurrent.ConcurrentLinkedDeque;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Vector3f;

public class ExternalShellRenderer {
    private static final int MAX_SHELLS = 128;
    private final ConcurrentLinkedDeque<Shell> shells = new ConcurrentLinkedDeque<>();

    public record Shell(int origin, Vector3f velocity, long timestamp) {
    }

    public void addShell(int origin, Vector3f randomVelocity) {
        if (shells.size() >= MAX_SHELLS) {
            shells.pollFirst();
        }
        shells.offerLast(new Shell(origin, randomVelocity, System.currentTimeMillis()));
    }

    public void render(GunDisplayInstance display, GunData gunData, DisplayGunModelInstance instance, PoseStack modelPose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ShellEjection ejection = display.getShellEjection();
        if (ejection == null) {
            shells.clear();
            return;
        }
        long now = System.currentTimeMillis();
        float livingMs = ejection.getLivingTime() * 1000.0F;
        shells.removeIf(shell -> now - shell.timestamp() > livingMs);
        for (Shell shell : shells) {
            renderShell(shell, modelPose, buffers, packedLight, packedOverlay);
        }
    }

    /**
     * This stub draws nothing and only counts each shell, while TaCZ draws the shell model along
     * its path.
     */
    private void renderShell(Shell shell, PoseStack modelPose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Main.add("shellDrawn");
    }

    public int queued() {
        return shells.size();
    }
}
