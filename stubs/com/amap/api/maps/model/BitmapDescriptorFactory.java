// Stand-in for the AMap SDK's BitmapDescriptorFactory (a renderer that cannot run here): wraps
// bitmaps; a file is decoded (null when it cannot be), an asset is kept by name.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, null);
    }

    public static BitmapDescriptor fromFile(String path) {
        return fromBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * No asset is opened, so a missing name still gives a descriptor, unlike the SDK, which reads
     * the image.
     */
    public static BitmapDescriptor fromAsset(String name) {
        return new BitmapDescriptor(null, name);
    }
}
