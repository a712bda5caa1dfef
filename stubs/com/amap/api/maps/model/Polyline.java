// Stand-in for the AMap SDK's Polyline (a renderer that cannot run here): a line kept in its map's
// list until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;
    private boolean dottedLine;
    private float width = 10, zIndex;
    private int color = 0xFF000000;
    private BitmapDescriptor texture;

    /**
     * Only the points and dotted flag come from the options. The setters below just store values,
     * unlike AMap, where they restyle the drawn line.
     */
    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = options.points;
        this.dottedLine = options.dottedLine;
    }

    public void remove() { owner.remove(this); }
    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = points; }
    public boolean isDottedLine() { return dottedLine; }
    public void setDottedLine(boolean dottedLine) { this.dottedLine = dottedLine; }
    public void setWidth(float width) { this.width = width; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public void setCustomTexture(BitmapDescriptor texture) { this.texture = texture; }
}
