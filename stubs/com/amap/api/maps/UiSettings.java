// Stand-in for the AMap SDK's UiSettings (a renderer that cannot run here): keeps the controls and
// gestures switched on or off.
package com.amap.api.maps;

public class UiSettings {
    public boolean scaleControls, compass, zoomControls = true, rotateGestures = true, tiltGestures = true,
            zoomGestures = true, scrollGestures = true;
    public int logoBottomMargin;

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }
    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
    public void setLogoBottomMargin(int margin) { logoBottomMargin = margin; }
}
