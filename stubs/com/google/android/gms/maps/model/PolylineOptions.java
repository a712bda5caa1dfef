// Stand-in for the Google Maps SDK's polyline options (a renderer that cannot run here).
package com.google.android.gms.maps.model;

/**
 * Has no builder methods here, unlike the SDK's class.
 */
public final class PolylineOptions {
}
