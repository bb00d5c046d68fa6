// Stand-in for TaCZ's BulletData: how many pellets one shot fires.
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {
    private final int bulletAmount;

    public BulletData(int bulletAmount) {
        this.bulletAmount = bulletAmount;
    }

    public int getBulletAmount() {
        return bulletAmount;
    }
}
