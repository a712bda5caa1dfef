// Stand-in for the Baidu map SDK's overlay options base (a renderer that cannot run here): makes the overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
