// Stand-in for TaCZ's GunData: a gun's rate of fire and its bullets.
package com.tacz.guns.resource.pojo.data.gun;

import com.tacz.guns.api.item.gun.FireMode;

/**
 * Returns one fixed rate of fire whatever fire mode is passed.
 */
public class GunData {
    private final int roundsPerMinute;
    private final BulletData bulletData;

    public GunData(int roundsPerMinute, BulletData bulletData) {
        this.roundsPerMinute = roundsPerMinute;
        this.bulletData = bulletData;
    }

    public int getRoundsPerMinute() {
        return roundsPerMinute;
    }

    public int getRoundsPerMinute(FireMode fireMode) {
        return roundsPerMinute;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}
