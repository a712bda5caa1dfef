// Stand-in for the Baidu map SDK's map (a renderer that cannot run here): keeps the map status (target, zoom,
// rotation, zoom limits) and the overlays added, and calls the status and render listeners on the main thread
// when the status changes.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    final TextureMapView view;
    MapStatus status = new MapStatus(0, new LatLng(0, 0), 4, null);
    private float minZoom = 4, maxZoom = 21;
    final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapStatusChangeListener statusListener;
    private OnMapRenderCallback renderCallback;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    /** What is drawn, in the order added (stand-in only: lets a test see the map). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /** The status with the bounds visible in the view. */
    public MapStatus getMapStatus() {
        Projection p = getProjection();
        LatLng ne = p.fromScreenLocation(view.getWidth(), 0), sw = p.fromScreenLocation(0, view.getHeight());
        return new MapStatus(status.rotate, status.target, status.zoom, new LatLngBounds.Builder().include(ne).include(sw).build());
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.next.apply(this);
        if (statusListener != null) {
            // Start fires at once with the status before the change. Change and finish then fire
            // once each, in one task posted to the main thread, both with the new status. In the
            // Baidu SDK, change calls repeat while the map moves.
            statusListener.onMapStatusChangeStart(getMapStatus());
        }
        status = new MapStatus(next.rotate, next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChange(getMapStatus());
                statusListener.onMapStatusChangeFinish(getMapStatus());
            }
            if (renderCallback != null) {
                renderCallback.onMapRenderFinished();
            }
        });
    }

    /** Nothing is animated here: the new status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The stand-in holds no approved map data, so there is no approval number to name. */
    public String getMapApprovalNumber() {
        return "none";
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    // Taps and touches come from a user on a drawn map: none here, so these listeners are never called.
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    // Layers are not drawn here.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
    }

    public void showMapPoi(boolean show) {
    }
}
