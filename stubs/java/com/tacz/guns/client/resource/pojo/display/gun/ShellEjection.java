// Stand-in for TaCZ's ShellEjection: how long an ejected shell stays, in seconds.
package com.tacz.guns.client.resource.pojo.display.gun;

public class ShellEjection {
    private final float livingTime;

    public ShellEjection(float livingTime) {
        this.livingTime = livingTime;
    }

    public float getLivingTime() {
        return livingTime;
    }
}
