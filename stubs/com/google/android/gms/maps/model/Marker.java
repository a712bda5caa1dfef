// Stand-in for the Google Maps SDK's marker (a renderer that cannot run here): position, icon, anchor, rotation,
// visibility and z-index kept as set.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker extends Shape {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;
    private float anchorU = 0.5f, anchorV = 1f, rotation, zIndex;

    /** Made by the map, which passes what it keeps its shapes in. */
    public Marker(MarkerOptions options, Collection<Object> owner) {
        super(owner);
        position = options.getPosition();
        visible = options.isVisible();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
