// Stand-in for the AMap SDK's CameraPosition (a renderer that cannot run here): target, zoom and bearing.
package com.amap.api.maps.model;

/**
 * No tilt field, unlike the SDK's class.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }
}
