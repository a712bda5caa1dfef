package com.meltara.map.protocol;

import android.graphics.Point;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.module.XLXMapViewParamModel;

/**
 * Operations a map view implementation offers to the bridge. None of the methods declared here use
 * T.
 */
public interface XLXMapViewProtocol<T> {
    void setupParamInfo(XLXMapViewParamModel param);

    void clearMap();

    void callJs(String api, ReadableMap data);

    void addMarkers(ReadableArray markers);

    void updateMarker(int id, ReadableMap marker);

    void addCircles(ReadableArray circles);

    void addPolylines(ReadableArray polys);

    void updatePolyline(int id, ReadableMap poly);

    void sendMapInfo(WritableMap params);
    XLXTrackPathPlayCtl getTrackPlayCtl();
    /**
     * Returns a boolean check on a bridge coordinate map rather than throwing for invalid input.
     */
    boolean isValidCoordinate(ReadableMap coordinate);
    void setZoomLevel(ReadableMap zoomLevel);
    void setMapType(String type);

    void clearOverlays();
    void sendEvent(WritableMap param);
    Point toScreenLocation2(double latitude, double longitude);

    void pauseMap();

    void resumeMap();
}
