// Stand-in for the Baidu map SDK's icon image factory (a renderer that cannot run here): decodes bitmaps from the
// app's assets or its private files (the app context comes from the first map view); null when there is none.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    static Context context;

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromAsset(String name) {
        // The context stays null until the first TextureMapView is made, so before that these
        // calls throw. The Baidu SDK takes its context from its own start-up instead.
        try (InputStream in = context.getAssets().open(name)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromFile(String name) {
        try (InputStream in = context.openFileInput(name)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }
}
