// Stand-in for the Google Maps SDK's control and gesture settings (a renderer that cannot run here): nothing is
// drawn or handled.
package com.google.android.gms.maps;

/**
 * Setters are ignored here; the SDK applies them.
 */
public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
