// Stand-in for the Google Maps SDK's circle (a renderer that cannot run here): centre, radius (metres) and style
// kept as set.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle extends Shape {
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor, fillColor;

    /** Made by the map, which passes what it keeps its shapes in. */
    public Circle(CircleOptions options, Collection<Object> owner) {
        // Options are ignored: centre stays null and radius 0 until set, whereas the SDK takes
        // them from the options.
        super(owner);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
