// Stand-in for the AMap SDK's PolylineOptions (a renderer that cannot run here): a line's points
// and style.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    List<LatLng> points = new ArrayList<>();
    boolean dottedLine;

    public PolylineOptions setPoints(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }
}
