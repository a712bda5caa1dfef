// Stand-in for the Baidu map SDK's projection (a renderer that cannot run here): Web-Mercator arithmetic from the
// map status and the view's size, north up, the target at the view's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng p) {
        double world = world(map.status.zoom);
        // map.status.rotate is never read, so a rotated map projects as if north were up, unlike
        // the Baidu SDK.
        return new Point((int) Math.round((x(p.longitude) - x(map.status.target.longitude)) * world + map.view.getWidth() / 2.0),
                (int) Math.round((y(p.latitude) - y(map.status.target.latitude)) * world + map.view.getHeight() / 2.0));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters * world(map.status.zoom) / (2 * Math.PI * 6378137));
    }

    /**
     * This is package-private and takes two ints, unlike the Baidu SDK's public
     * fromScreenLocation(Point).
     */
    LatLng fromScreenLocation(int px, int py) {
        double world = world(map.status.zoom);
        return new LatLng(lat(y(map.status.target.latitude) + (py - map.view.getHeight() / 2.0) / world),
                lng(x(map.status.target.longitude) + (px - map.view.getWidth() / 2.0) / world));
    }

    /** Pixels around the world at a zoom; x and y below are fractions of it. */
    static double world(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double lng) {
        return (lng + 180) / 360;
    }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lng(double x) {
        return x * 360 - 180;
    }

    static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
