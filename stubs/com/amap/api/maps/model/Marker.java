// Stand-in for the AMap SDK's Marker (a renderer that cannot run here): a marker kept in its map's
// list until removed, with its drawing state in its options and an attached object.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final MarkerOptions options;
    private Object object;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public void remove() { owner.remove(this); }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public LatLng getPosition() { return options.position; }
    public void setPosition(LatLng position) { options.position = position; }
    public boolean isVisible() { return options.visible; }
    public void setVisible(boolean visible) { options.visible = visible; }
    public void setIcon(BitmapDescriptor icon) { options.icon = icon; }
    public void setZIndex(float zIndex) { options.zIndex = zIndex; }
    public MarkerOptions getOptions() { return options; }
    // Degrees counter-clockwise.
    public float getRotateAngle() { return options.rotateAngle; }
    public void setRotateAngle(float angle) { options.rotateAngle = angle; }

    public void setAnchor(float u, float v) {
        options.anchorU = u;
        options.anchorV = v;
    }
}
