// Stand-in for the Baidu map SDK's status change factory (a renderer that cannot run here): zoom, status and
// bounds fitting by Web-Mercator arithmetic from the view's size.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(m -> new MapStatus(m.status.rotate, m.status.target, zoom, null));
    }

    public static MapStatusUpdate newMapStatus(MapStatus s) {
        return new MapStatusUpdate(m -> new MapStatus(Float.isNaN(s.rotate) ? m.status.rotate : s.rotate,
                s.target != null ? s.target : m.status.target, Float.isNaN(s.zoom) ? m.status.zoom : s.zoom, null));
    }

    /** The zoom and target that show the bounds in the view less the paddings (pixels). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds b, int left, int top, int right, int bottom) {
        return new MapStatusUpdate(m -> {
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            double scale = Math.min((m.view.getWidth() - left - right) / Math.max(x2 - x1, 1e-12),
                    (m.view.getHeight() - top - bottom) / Math.max(y2 - y1, 1e-12));
            float zoom = (float) Math.max(m.getMinZoomLevel(), Math.min(m.getMaxZoomLevel(), Math.log(scale / 256) / Math.log(2)));
            double world = Projection.world(zoom);
            LatLng target = new LatLng(Projection.lat((y1 + y2) / 2 - (top - bottom) / 2.0 / world),
                    Projection.lng((x1 + x2) / 2 - (left - right) / 2.0 / world));
            return new MapStatus(m.status.rotate, target, zoom, null);
        });
    }
}
