// Stand-in for TaCZ's GunDisplayInstance: a gun's display data, here its shell ejection.
package com.tacz.guns.client.resource;

import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;

public class GunDisplayInstance {
    private final ShellEjection shellEjection;

    public GunDisplayInstance(ShellEjection shellEjection) {
        this.shellEjection = shellEjection;
    }

    public ShellEjection getShellEjection() {
        return shellEjection;
    }
}
