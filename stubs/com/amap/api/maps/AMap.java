// Stand-in for the AMap SDK's map controller (a renderer that cannot run here): keeps the camera,
// settings, listeners and the markers, polylines, circles and tile overlays added to it (removed
// ones leave the lists); camera moves are applied at once and reported to the camera listener.
package com.amap.api.maps;

import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnPOIClickListener { void onPOIClick(Poi poi); }

    final View view;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
    private float minZoom = 3;
    private float maxZoom = 20;
    private int mapType = MAP_TYPE_NORMAL;
    private final UiSettings uiSettings = new UiSettings();
    public boolean trafficEnabled, myLocationEnabled, touchPoiEnable, buildings = true, mapText = true;
    // The SDK would call these from gestures; whoever plays the user calls them here.
    public OnMarkerClickListener markerClickListener;
    public OnCameraChangeListener cameraChangeListener;
    public OnMapTouchListener mapTouchListener;
    public OnMapLoadedListener mapLoadedListener;
    public OnMapClickListener mapClickListener;
    public OnPOIClickListener poiClickListener;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();

    AMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(this);
        // The zoom is clamped to the current limits: zoomTo(25) with the default 3 to 20 gives 20.
        // Both listener calls run before this returns, while the SDK reports camera changes later
        // from its render loop.
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    // No frames are drawn, so an animation ends where it starts.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    // Metres per pixel at the camera target: Web Mercator with 256 px tiles.
    public float getScalePerPixel() {
        // At the equator and zoom 10 this is 40075017 / 262144, about 152.9 metres per pixel.
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * 6378137
                / (256 * Math.pow(2, camera.zoom)));
    }

    public float getMinZoomLevel() { return minZoom; }
    public float getMaxZoomLevel() { return maxZoom; }
    public void setMinZoomLevel(float zoom) { minZoom = zoom; }
    public void setMaxZoomLevel(float zoom) { maxZoom = zoom; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setTouchPoiEnable(boolean enabled) { touchPoiEnable = enabled; }
    public void showBuildings(boolean enabled) { buildings = enabled; }
    public void showMapText(boolean enabled) { mapText = enabled; }
    /**
     * Fixed text for any map, whereas the SDK returns the real approval number.
     */
    public String getMapContentApprovalNumber() { return "GS(stand-in) map content"; }
    public String getSatelliteImageApprovalNumber() { return "GS(stand-in) satellite image"; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void setOnMapLoadedListener(OnMapLoadedListener l) { mapLoadedListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnPOIClickListener(OnPOIClickListener l) { poiClickListener = l; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles);
        circles.add(circle);
        return circle;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(tileOverlays, options);
        tileOverlays.add(overlay);
        return overlay;
    }
}
