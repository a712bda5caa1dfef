/*
 * Implements the map SDK's TileProvider by reading prebuilt PNG tiles from the app's files folder,
 * with one folder tree per map type.
 */
package com.meltara.map.model.CNG;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Serves the CNG map's tiles from local files: <files dir>/CNGTiles/<mapType>/<zoom>/<x>/<y>.png
 * (mapType 1 normal, 2 satellite). A missing or unreadable file gives no tile.
 */
public class CNGLocalTileProvider implements TileProvider {
    private final File root;
    private final int width;
    private final int height;

    public CNGLocalTileProvider(Context context, int width, int height, int mapType) {
        this.root = new File(context.getFilesDir(), "CNGTiles" + File.separator + mapType);
        this.width = width;
        this.height = height;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // For zoom 12, x 3370, y 1550 this reads <root>/12/3370/1550.png. width and height go into
        // the Tile as given, whatever the image's actual size.
        File file = new File(root, zoom + File.separator + x + File.separator + y + ".png");
        try {
            return new Tile(width, height, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // NO_TILE comes from the TileProvider interface; every IOException, including a
            // missing file, ends here.
            return NO_TILE;
        }
    }
}
