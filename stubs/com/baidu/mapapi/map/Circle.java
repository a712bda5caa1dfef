// Stand-in for the Baidu map SDK's circle (a renderer that cannot run here): centre, radius (metres) and style
// kept as set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
    private LatLng center;
    private int radius, fillColor;
    private Stroke stroke;

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
