// Stand-in for the Google Maps SDK's LatLng (the SDK cannot run here): a latitude and a longitude in degrees, as
// the real android-maps-utils SphericalUtil reads them.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * No latitude clamping or longitude wrapping, unlike the SDK.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
