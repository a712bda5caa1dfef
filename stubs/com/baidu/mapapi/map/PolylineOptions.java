// Stand-in for the Baidu map SDK's polyline options (a renderer that cannot run here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private boolean dottedLine;
    private List<LatLng> points;

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        // Any list is kept, even null or a single point, whereas the Baidu SDK throws for fewer
        // than two points.
        this.points = points;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline polyline = new Polyline();
        polyline.setDottedLine(dottedLine);
        polyline.setPoints(points);
        return polyline;
    }
}
