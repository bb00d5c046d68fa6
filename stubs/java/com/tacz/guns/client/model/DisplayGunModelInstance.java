// Stand-in for TaCZ's DisplayGunModelInstance: the gun model being drawn.
package com.tacz.guns.client.model;

public class DisplayGunModelInstance {
}
