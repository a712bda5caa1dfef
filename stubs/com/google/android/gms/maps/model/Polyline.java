// Stand-in for the Google Maps SDK's polyline (a renderer that cannot run here): points, width and colour kept as
// set.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline extends Shape {
    private List<LatLng> points = new ArrayList<>();
    private float width;
    private int color;

    /** Made by the map, which passes what it keeps its shapes in. */
    public Polyline(PolylineOptions options, Collection<Object> owner) {
        super(owner);
    }

    public List<LatLng> getPoints() {
        // Returns the held list itself, so edits reach this polyline; the SDK returns a copy.
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
