/*
 * Checks that CNGLocalTileProvider reads tiles from the app's files directory, in a folder per map
 * type, then zoom, x and y. It returns the file's bytes, or TileProvider.NO_TILE when the map type
 * or the coordinates have no file.
 */
package com.meltara.map.model.CNG;

import static org.junit.Assert.*;

import android.app.Application;

import com.amap.api.maps.model.TileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CNGLocalTileProviderTest {
    @Test
    public void servesTheTileFileOfItsMapTypeOrNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "CNGTiles/2/12/3371/1552.png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // The last constructor argument is the map type, and getTile takes x, y, then zoom,
        // matching the path CNGTiles/2/12/3371/1552.png.
        assertArrayEquals(new byte[]{1, 2, 3}, new CNGLocalTileProvider(app, 256, 256, 2).getTile(3371, 1552, 12).data);
        assertSame("other map type", TileProvider.NO_TILE, new CNGLocalTileProvider(app, 256, 256, 1).getTile(3371, 1552, 12));
        assertSame(TileProvider.NO_TILE, new CNGLocalTileProvider(app, 256, 256, 2).getTile(3371, 1553, 12));
    }
}
