// Stand-in for TaCZ's first-person gun rendering: each frame it moves the aiming value toward 1
// while aiming and 0 otherwise, and draws the gun's ejected shells.
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.model.DisplayGunModelInstance;
import com.tacz.guns.client.renderer.external.ExternalShellRenderer;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.util.math.SecondOrderDynamics;

import net.minecraft.client.renderer.MultiBufferSource;

public class FirstPersonGunRenderer {
    /**
     * This stub uses one fixed display for every gun, with shells living 2 seconds, while TaCZ
     * takes the display from the held gun.
     */
    private static final GunDisplayInstance DISPLAY = new GunDisplayInstance(new ShellEjection(2.0F));
    public final ExternalShellRenderer shells = new ExternalShellRenderer();
    private final SecondOrderDynamics aimingDynamics = new SecondOrderDynamics(1.2F, 1.0F, 0.0F, 0.0F);
    public boolean aiming;
    private float aimingProgress;

    public void render(GunData gunData, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        aimingProgress = aimingDynamics.update(aiming ? 1.0F : 0.0F);
        shells.render(DISPLAY, gunData, new DisplayGunModelInstance(), poseStack, buffers, packedLight, 0);
    }

    public float getAimingProgress() {
        return aimingProgress;
    }
}
