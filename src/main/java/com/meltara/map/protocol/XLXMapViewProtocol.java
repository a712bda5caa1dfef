/*
 * Declares the operations each native map view provides: setup from a parameter model, marker,
 * polyline, circle and single-fence management, track playback control, coordinate-to-screen
 * projection, and pause or resume. Markers are keyed by string ids while polylines and circles use
 * int ids, and removals take bridge arrays of ids. Map info and playback events are handed out as
 * WritableMap payloads.
 */
package com.meltara.map.protocol;

import android.graphics.Point;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.module.XLXMapViewParamModel;

public interface XLXMapViewProtocol<T> {
    void setupParamInfo(XLXMapViewParamModel param);

    void clearMap();

    void setMarker(String markerId, ReadableMap marker);

    void removeCircles(ReadableArray circleIds);

    void setPolyline(int id, ReadableMap polyline);

    void removePolylines(ReadableArray polylineIds);

    void removeMarkers(ReadableArray markerIds);

    void setCircle(int id, ReadableMap circle);

    void sendPathPlayEvent(WritableMap params);
    XLXTrackPathPlayCtl getTrackPlayCtl();
    /**
     * Takes fence props (null re-checks the current fence) and returns a boolean rather than
     * throwing for invalid input.
     */
    boolean updateFence(ReadableMap fence);
    void addFence(ReadableMap fence);
    void setCurrentMarker(String markerId);

    void removeFence();
    void sendMapInfo(WritableMap param);
    /**
     * Takes latitude before longitude.
     */
    Point toScreenLocation(double latitude, double longitude);

    void pauseMap();

    void resumeMap();
}
