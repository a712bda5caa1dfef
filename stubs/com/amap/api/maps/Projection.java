// Stand-in for the AMap SDK's Projection (a renderer that cannot run here): converts between
// coordinates and view pixels with Web Mercator arithmetic (256 px tiles) around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * Bearing is not used, so screen positions are those of an unrotated map, unlike the SDK.
     */
    Projection(CameraPosition camera, int width, int height) {
        this.worldSize = worldSize(camera.zoom);
        this.centerX = worldX(camera.target, worldSize);
        this.centerY = worldY(camera.target, worldSize);
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double worldX(LatLng latLng, double size) {
        return (latLng.longitude + 180) / 360 * size;
    }

    static double worldY(LatLng latLng, double size) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    static LatLng fromWorld(double x, double y, double size) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, x / size * 360 - 180);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng, worldSize) - centerX + width / 2.0),
                (int) Math.round(worldY(latLng, worldSize) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(point.x - width / 2.0 + centerX, point.y - height / 2.0 + centerY, worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, 0))));
    }
}
