// Stand-in for the AMap SDK's TileOverlay (a renderer that cannot run here): a tile layer kept in
// its map's list until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    public final TileOverlayOptions options;

    public TileOverlay(List<TileOverlay> owner, TileOverlayOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() {
        owner.remove(this);
    }
}
