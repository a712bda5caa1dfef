// Stand-in for the AMap SDK's BitmapDescriptor (a renderer that cannot run here): an icon image,
// or the asset it names.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    public final Bitmap bitmap;
    public final String asset;

    BitmapDescriptor(Bitmap bitmap, String asset) {
        this.bitmap = bitmap;
        this.asset = asset;
    }
}
