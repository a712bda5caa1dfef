// Stand-in for the Google Maps SDK's map (a renderer that cannot run here): keeps the camera (target, zoom, bearing,
// zoom limits) and the markers, lines and circles added; a camera change calls the move-started listener at once
// and the move and idle listeners afterwards on the main thread.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Any thread may call this map here, whereas the Maps SDK throws an exception when a GoogleMap
 * method is called off the main thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    private final MapView view;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private float minZoom = 2, maxZoom = 21;
    private final List<Object> shapes = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraMoveStartedListener moveStarted;
    private OnCameraMoveListener move;
    private OnCameraIdleListener idle;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /** The markers, lines and circles drawn, in the order added (stand-in only: lets a test see the map). */
    public List<Object> getShapes() {
        return Collections.unmodifiableList(shapes);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.next.apply(this);
        if (moveStarted != null) {
            moveStarted.onCameraMoveStarted(3); // the app moved it
        }
        camera = new CameraPosition(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)), next.tilt, next.bearing);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (move != null) {
                move.onCameraMove();
            }
            if (idle != null) {
                idle.onCameraIdle();
            }
        });
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    /**
     * A marker with no position is accepted here, whereas the Maps SDK rejects MarkerOptions whose
     * position was never set.
     */
    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, shapes);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, shapes);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, shapes);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStarted = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        move = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idle = listener;
    }

    // Cancels and taps come from a user on a drawn map: none here, so these listeners are never called.
    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
    }

    // Layers are not drawn here.
    public void setMapType(int type) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    /**
     * Returns nothing and does nothing here; the Maps SDK's method returns a boolean.
     */
    public void setIndoorEnabled(boolean enabled) {
    }

    /**
     * Ignored here, whereas the Maps SDK throws SecurityException when this is enabled without a
     * location permission granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }
}
