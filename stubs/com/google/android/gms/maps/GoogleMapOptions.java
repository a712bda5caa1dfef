// Stand-in for the Google Maps SDK's map options (a renderer that cannot run here): no option is read.
package com.google.android.gms.maps;

/**
 * Offers no option methods, unlike the SDK's class.
 */
public final class GoogleMapOptions {
}
