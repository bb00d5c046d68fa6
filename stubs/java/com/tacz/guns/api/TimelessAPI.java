// Stand-in for TaCZ's TimelessAPI: the client gun index, filled from the guns the client holds.
package com.tacz.guns.api;

import com.tacz.guns.client.resource.index.ClientGunIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    public static final Map<ResourceLocation, ClientGunIndex> CLIENT_GUN_INDEX = new HashMap<>();

    private TimelessAPI() {
    }

    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(CLIENT_GUN_INDEX.get(gunId));
    }
}
