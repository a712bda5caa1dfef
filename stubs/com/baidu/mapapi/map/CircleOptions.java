// Stand-in for the Baidu map SDK's circle options (a renderer that cannot run here).
package com.baidu.mapapi.map;

public class CircleOptions extends OverlayOptions {
    @Override
    Overlay newOverlay() {
        // The circle has no centre and radius 0, because these options have no setters. The Baidu
        // SDK's CircleOptions passes centre, radius and style.
        return new Circle();
    }
}
