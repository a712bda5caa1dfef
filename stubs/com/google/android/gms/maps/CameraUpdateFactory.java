// Stand-in for the Google Maps SDK's camera change factory (a renderer that cannot run here): zoom, target and
// bounds fitting by Web-Mercator arithmetic.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Works without any Maps initialisation here, unlike the Maps SDK, whose factory throws until a
 * map or MapsInitializer has set it up.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(m -> camera(m, m.camera.target, zoom));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(m -> camera(m, target, m.camera.zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(m -> camera(m, target, zoom));
    }

    /** Centres the bounds and fits them in a width x height area less the padding on each side (pixels). */
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int width, int height, int padding) {
        return new CameraUpdate(m -> {
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            double scale = Math.min((width - 2 * padding) / Math.max(x2 - x1, 1e-12), (height - 2 * padding) / Math.max(y2 - y1, 1e-12));
            return camera(m, new LatLng(Projection.lat((y1 + y2) / 2), Projection.lng((x1 + x2) / 2)),
                    (float) (Math.log(scale / 256) / Math.log(2)));
        });
    }

    private static CameraPosition camera(GoogleMap m, LatLng target, float zoom) {
        return new CameraPosition(target, zoom, m.camera.tilt, m.camera.bearing);
    }
}
