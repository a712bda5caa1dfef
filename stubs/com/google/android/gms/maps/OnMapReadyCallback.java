// Stand-in for the Google Maps SDK's map-ready callback (a renderer that cannot run here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
