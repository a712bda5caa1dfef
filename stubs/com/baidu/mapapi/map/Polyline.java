// Stand-in for the Baidu map SDK's polyline (a renderer that cannot run here): points and style kept as set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private List<LatLng> points;
    private int width, color;
    private boolean dottedLine;
    private BitmapDescriptor texture;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public void setTexture(BitmapDescriptor texture) {
        this.texture = texture;
    }
}
