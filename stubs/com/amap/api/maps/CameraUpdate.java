// Stand-in for the AMap SDK's CameraUpdate (a renderer that cannot run here): a change that turns
// the map's camera into a new one.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    private final Function<AMap, CameraPosition> change;

    CameraUpdate(Function<AMap, CameraPosition> change) {
        this.change = change;
    }

    CameraPosition apply(AMap map) {
        return change.apply(map);
    }
}
