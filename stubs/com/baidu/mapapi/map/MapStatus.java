// Stand-in for the Baidu map SDK's map status (a renderer that cannot run here): target, zoom, rotation and the
// visible bounds; a built status leaves unset parts to the map's current ones.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float rotate;
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(float rotate, LatLng target, float zoom, LatLngBounds bound) {
        this.rotate = rotate;
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            // Rotation is always NaN, so newMapStatus keeps the map's current rotation. This
            // builder has no rotate or overlook setter, unlike the Baidu SDK's.
            return new MapStatus(Float.NaN, target, zoom, null);
        }
    }
}
