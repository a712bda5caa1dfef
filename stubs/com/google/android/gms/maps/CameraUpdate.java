// Stand-in for the Google Maps SDK's camera change (a renderer that cannot run here): the new camera worked out
// from the map's current one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.Function;

public final class CameraUpdate {
    final Function<GoogleMap, CameraPosition> next;

    CameraUpdate(Function<GoogleMap, CameraPosition> next) {
        this.next = next;
    }
}
