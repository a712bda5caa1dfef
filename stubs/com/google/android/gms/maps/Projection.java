// Stand-in for the Google Maps SDK's projection (a renderer that cannot run here): Web-Mercator arithmetic from the
// camera and the view's size, north up, the target at the view's centre.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the camera's bearing and tilt, unlike the Maps SDK, which projects through the
     * rotated, tilted camera.
     */
    public Point toScreenLocation(LatLng p) {
        double world = 256 * Math.pow(2, camera.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * world + width / 2.0),
                (int) Math.round((y(p.latitude) - y(camera.target.latitude)) * world + height / 2.0));
    }

    /** Fractions of the world's width and height. */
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
