// Stand-in for the Baidu map SDK's marker (a renderer that cannot run here): position, icon, anchor, offset and
// rotation kept as set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorX = 0.5f, anchorY = 1f, rotate;
    private int yOffset;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }
}
