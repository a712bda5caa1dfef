// Stand-in for the AMap SDK's TileProvider (a renderer that cannot run here): what a tile layer
// asks for the image of tile (x, y) at a zoom.
package com.amap.api.maps.model;

public interface TileProvider {
    // What a provider answers for a tile it does not have.
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
