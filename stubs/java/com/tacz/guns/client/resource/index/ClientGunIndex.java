// Stand-in for TaCZ's ClientGunIndex: a gun's data as the client knows it.
package com.tacz.guns.client.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public class ClientGunIndex {
    private final GunData gunData;

    public ClientGunIndex(GunData gunData) {
        this.gunData = gunData;
    }

    public GunData getGunData() {
        return gunData;
    }
}
