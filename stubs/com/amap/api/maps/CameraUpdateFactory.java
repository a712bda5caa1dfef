// Stand-in for the AMap SDK's CameraUpdateFactory (a renderer that cannot run here): camera
// changes worked out with Web Mercator arithmetic from the map's camera and view size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom,
                map.getCameraPosition().bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> new CameraPosition(target, map.getCameraPosition().zoom,
                map.getCameraPosition().bearing));
    }

    // The largest zoom at which the bounds fit the view less the paddings, centred in that area.
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                   int paddingRight, int paddingBottom) {
        return new CameraUpdate(map -> {
            double x1 = Projection.worldX(bounds.southwest, 256), x2 = Projection.worldX(bounds.northeast, 256);
            double y1 = Projection.worldY(bounds.southwest, 256), y2 = Projection.worldY(bounds.northeast, 256);
            double fitWidth = map.view.getWidth() - paddingLeft - paddingRight;
            double fitHeight = map.view.getHeight() - paddingTop - paddingBottom;
            double scale = Math.min(fitWidth / Math.max(x2 - x1, 1e-9), fitHeight / Math.max(y1 - y2, 1e-9));
            float zoom = (float) (Math.log(scale) / Math.log(2));
            // The padded area's centre sits this far from the view centre, in pixels at the new zoom.
            double shiftX = (paddingLeft - paddingRight) / 2.0 / scale;
            double shiftY = (paddingTop - paddingBottom) / 2.0 / scale;
            LatLng target = Projection.fromWorld((x1 + x2) / 2 - shiftX, (y1 + y2) / 2 - shiftY, 256);
            return new CameraPosition(target, zoom, map.getCameraPosition().bearing);
        });
    }
}
