/*
 * Embeds an AMap texture map in a React Native screen and turns commands from JavaScript into map
 * overlays and camera moves, sending map callbacks back as named events through dispatchEvent.
 * Markers, polylines and circles are kept in maps keyed by caller ids so later calls update or
 * remove the same overlay, while dot markers live in a reusable list indexed by point position.
 * setMarker, setPolyline, setCircle and setupParamInfo return early once aMap is null, which
 * releaseResources causes. A fence overlay added to the parent layout is kept in step with the
 * camera by updateFence, which steps the zoom until the fence radius fits the view. Track playback
 * reports positions through onPositionUpdate, which moves the current marker and recentres the
 * camera when it nears the bottom edge.
 */
package com.meltara.map.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meltara.map.R;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXTrackPathPlayCtl;
import com.meltara.map.model.MarkerInfo;
import com.meltara.map.model.SerializableMap;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every listener interface here is bound to aMap in initMap and unbound again in releaseResources.
 */
public class XLXGaodeMapView extends TextureMapView implements AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener,
        AMap.OnPOIClickListener, XLXTrackPathPlayCtlListener, XLXMapViewProtocol<LatLng> {

    /**
     * Set by setupParamInfo type 0; the value 4 makes marker clicks toggle the current marker and
     * changes when map rotation redraws its angle in onCameraChange.
     */
    public int clickMode = 0;
    /**
     * When true, tagged markers emit onClickMarker and onMarkerClick returns false, so the click
     * is not reported to AMap as consumed.
     */
    public boolean markerClickable = false;
    /**
     * When true, setMarker drops a random marker once more than 500 are held.
     */
    public boolean recycleMarkers = false;
    private ThemedReactContext reactContext = null;
    /**
     * Inflated layout that MarkerInfo uses to render marker icons; stays null if there was no
     * current activity when initMap ran.
     */
    private View markerView = null;
    /**
     * Becomes null in releaseResources; most methods test it to detect a released view.
     */
    AMap aMap = null;
    /**
     * Keyed by the caller's marker id; the same id also serves as the tag id stored in each
     * marker's MarkerInfo.
     */
    private Map<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Keyed by the caller's integer id so setPolyline can update a line in place.
     */
    private Map<Integer, Polyline> polylines = new HashMap<>();
    private Map<Integer, Circle> circles = new HashMap<>();
    /**
     * The marker that track playback moves and whose angle follows map rotation.
     */
    private Marker currentMarker = null;
    private XLXTrackPathPlayCtl pathPlayCtl = null;
    private XLXFenceView fenceView = null;
    /**
     * Screen point of the last ACTION_DOWN; onTouch measures drag deltas from it and clears it on
     * ACTION_UP.
     */
    private Point touchDownPoint = null;
    private Marker locationMarker = null;
    /**
     * Applied to the location marker when it is created and whenever setupParamInfo type 11
     * changes it.
     */
    private boolean locationVisible = false;
    /**
     * Pool of dot markers in point order; entries at or above dotCount are hidden or waiting to be
     * reused.
     */
    private List<Marker> dotMarkers = new ArrayList<>();
    /**
     * How many leading points of the last dot list have already been placed, so updateDots only
     * handles new indexes.
     */
    private int dotCount = 0;

    /**
     * initMap must run before onCreate so aMap exists and its listeners are bound; the view is
     * registered under getMapId, the same key releaseResources unregisters.
     */
    public XLXGaodeMapView(@NonNull ThemedReactContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        initMap();
        XLXMapRegister.getInstance().register(String.valueOf(this.getMapId()), this);
        // onCreate gets null because no saved instance state is kept for this view.
        super.onCreate(null);
    }

    /**
     * The view must already have a parent ViewGroup. On first use the fence view is appended after
     * the map, then every other sibling is brought to the front, so the fence sits above the map
     * but below other children. Example: [map, button] becomes [map, button, fence], then [map,
     * fence, button].
     */
    @Override
    public void addFence(ReadableMap targetInfo) {
        if (this.fenceView == null) {
            this.fenceView = new XLXFenceView(this.reactContext);
            ViewGroup mapParent = (ViewGroup) this.getParent();
            mapParent.addView(this.fenceView);
            // Indexes are read after addView so the new fence view is counted and skipped.
            int mapContainerCount = mapParent.getChildCount();
            int fenceViewIndex = mapParent.indexOfChild(this.fenceView);
            int mapViewIndex = mapParent.indexOfChild(this);
            ArrayList<View> containerSubViews = new ArrayList<>();
            for (int i = 0; i < mapContainerCount; i++) {
                if ((i == mapViewIndex) || (i == fenceViewIndex)) continue;
                containerSubViews.add(mapParent.getChildAt(i));
            }
            for (View subview: containerSubViews) {
                mapParent.bringChildToFront(subview);
            }
        }
        // Turning tracking on lets updateFence keep stepping the zoom until the fence radius fits.
        this.fenceView.trackingEnabled = true;
        updateFence(targetInfo);
    }

    /**
     * Falls back to the view centre when the map or its projection is not ready, so callers always
     * receive a point.
     */
    @Override
    public Point toScreenLocation(double latitude, double longitude) {
        Point center = new Point(getWidth() / 2, getHeight() / 2);
        if (this.aMap == null) {
            return center;
        }
        Projection projection = this.aMap.getProjection();
        if (projection == null) {
            return center;
        }
        return projection.toScreenLocation(new LatLng(latitude, longitude));
    }

    @Override
    public void resumeMap() {
        this.setVisibility(View.VISIBLE);
        this.onResume();
    }

    /**
     * Returns without doing anything for an empty list or a released map. The bounding box is
     * built on a worker thread and only the camera move is posted to the UI thread; the list is
     * read from that thread after this method returns.
     */
    public void fitBounds(ArrayList<LatLng> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (this.aMap == null) {
            return;
        }
        if (points.size() < 1) {
            return;
        }
        Thread calculateBoundsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each extreme starts at the first point and is replaced only by a strictly
                // greater or smaller coordinate.
                LatLng northernmostPoint = points.get(0);
                LatLng easternmostPoint = points.get(0);
                LatLng southernmostPoint = points.get(0);
                LatLng westernmostPoint = points.get(0);
                for (LatLng point: points) {
                    if (point.latitude > northernmostPoint.latitude) {
                        northernmostPoint = point;
                    }
                    if (point.latitude < southernmostPoint.latitude) {
                        southernmostPoint = point;
                    }
                    if (point.longitude > easternmostPoint.longitude) {
                        easternmostPoint = point;
                    }
                    if (point.longitude < westernmostPoint.longitude) {
                        westernmostPoint = point;
                    }
                }
                // Example: points (30, 120) and (31, 119) give south-west (30, 119) and north-east
                // (31, 120); the other two corners lie inside the same box.
                LatLng southWest = new LatLng(southernmostPoint.latitude, westernmostPoint.longitude);
                LatLng northEast = new LatLng(northernmostPoint.latitude, easternmostPoint.longitude);
                LatLng northWest = new LatLng(northernmostPoint.latitude, westernmostPoint.longitude);
                LatLng southEast = new LatLng(southernmostPoint.latitude, easternmostPoint.longitude);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(southWest);
                boundsBuilder.include(northEast);
                boundsBuilder.include(northWest);
                boundsBuilder.include(southEast);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been released while the worker thread ran, so aMap is
                        // checked again before moving the camera.
                        if (XLXGaodeMapView.this.aMap == null) {
                            return;
                        }
                        LatLngBounds bounds = boundsBuilder.build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(
                                bounds, paddingLeft, paddingTop,
                                paddingRight, paddingBottom);
                        XLXGaodeMapView.this.aMap.animateCamera(cameraUpdate);
                    }
                });
            }
        });
        calculateBoundsThread.start();
    }

    /**
     * End of playback is reported to JavaScript with the event name "pause".
     */
    @Override
    public void onPlayFinished() {
        WritableMap params = Arguments.createMap();
        params.putString("event", "pause");
        this.sendPathPlayEvent(params);
    }

    /**
     * The "rotate" value is the view's own rotation, not the camera bearing; zoom and centre come
     * from the current camera position.
     */
    public void emitMapStatusChange(WritableMap params) {
        if (this.aMap == null) {
            return;
        }
        if (params == null) {
            params = Arguments.createMap();
        }
        params.putInt("mapid", this.getMapId());
        params.putDouble("rotate", this.getRotation());
        params.putDouble("zoom", this.aMap.getCameraPosition().zoom);
        LatLng center = this.aMap.getCameraPosition().target;
        params.putMap("center", XLXMapUtils.amapLatLngToMap(center));
        this.dispatchEvent("onMapStatusChange", params);
    }

    public void emitMapClickBlank(WritableMap params) {
        this.dispatchEvent("onMapClickBlank", params);
    }

    /**
     * Returns true while the fence is still being fitted and false once it has settled or needs no
     * change; onCameraChangeFinish uses false to stop tracking. Each call moves the zoom by at
     * most one level.
     */
    @Override
    public boolean updateFence(ReadableMap targetInfo) {
        if (this.fenceView == null) {
            return false;
        }
        // The fence bounds are taken once from the map view's frame, and only after layout has
        // given it a width.
        if ((this.fenceView.bounds == null) && (this.getWidth() > 0)) {
            this.fenceView.bounds = new Rect(this.getLeft(),
                    this.getTop(), this.getRight(), this.getBottom());
        }
        // applyProps returns whether the new props call for fitting again from scratch.
        boolean needsReset = this.fenceView.applyProps(targetInfo);
        // Without a projection nothing can be measured yet, so tracking stays on and a later
        // camera callback retries.
        if ((this.aMap == null) || (this.aMap.getProjection() == null)) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // Metres are converted to pixels with the current scale. Example: a 500 m radius at 5 m
        // per pixel gives 100 px.
        float radiusPx = this.fenceView.getRadius() / this.aMap.getScalePerPixel();
        // Negative or oversized pixel radii are not applied; tracking stays on so a later camera
        // change can try again.
        if ((radiusPx < 0) || (radiusPx > 4.294967295E09)) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // An unchanged radius below one pixel forces a fresh fit, because the fence is too small
        // to draw.
        if (this.fenceView.getRadiusPx() != radiusPx) {
            this.invalidate();
        } else if (radiusPx < 1) {
            needsReset = true;
        }
        this.fenceView.setRadiusPx(radiusPx);
        this.fenceView.invalidate();
        if ((needsReset) || (this.fenceView.trackingEnabled)) {
            int adjustScope = 0;
            // Widths use integer division. Example with width 1080: above 540 px and above the
            // minimum zoom, zoom out; below 135 px and below the maximum zoom, zoom in; anywhere
            // between ends tracking.
            if ((radiusPx > this.getWidth() / 2) && (this.aMap.getCameraPosition().zoom > this.aMap.getMinZoomLevel())) {
                adjustScope = -1;
            } else if ((radiusPx < this.getWidth() / 8) && (this.aMap.getCameraPosition().zoom < this.aMap.getMaxZoomLevel())) {
                adjustScope = 1;
            } else {
                this.fenceView.trackingEnabled = false;
            }
            if (adjustScope != 0) {
                this.invalidate();
                // filterSample gets the requested step and radius and returns a state; 2 or more
                // means settled, 1 means the step is skipped unless a reset is pending.
                int stableState = this.fenceView.filterSample(adjustScope, radiusPx);
                // Assigning false both stops tracking and gives the method's return value.
                if (stableState >= 2) {
                    return (this.fenceView.trackingEnabled = false);
                }
                if ((needsReset) || (stableState != 1)) {
                    this.aMap.moveCamera(CameraUpdateFactory.zoomTo(this.aMap.getCameraPosition().zoom + adjustScope));
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Tears down in this order: the map is destroyed, its listeners are cleared and aMap is set to
     * null so later callbacks and commands return early, then local state is dropped and the
     * registry entry removed.
     */
    public void releaseResources() {
        super.onDestroy();
        if (this.aMap != null) {
            this.aMap.setOnMarkerClickListener(null);
            this.aMap.setOnCameraChangeListener(null);
            this.aMap.setOnMapTouchListener(null);
            this.aMap.setOnMapLoadedListener(null);
            this.aMap.setOnMapClickListener(null);
            this.aMap.setOnPOIClickListener(null);
            this.aMap = null;
        }
        // The id maps are only emptied here; their overlays belong to the map destroyed above.
        this.markers.clear();
        this.polylines.clear();
        this.circles.clear();
        this.removeFence();
        // Playback is paused before the controller is dropped so it stops calling
        // onPositionUpdate.
        if (this.pathPlayCtl != null) {
            this.pathPlayCtl.pause();
            this.pathPlayCtl = null;
        }
        if (this.currentMarker != null) {
            this.currentMarker.remove();
            this.currentMarker = null;
        }
        if (this.locationMarker != null) {
            this.locationMarker.remove();
            this.locationMarker = null;
        }
        // Uses the same getMapId key the constructor registered.
        XLXMapRegister.getInstance().unregister(String.valueOf(this.getMapId()));
    }

    public void emitClickMarker(WritableMap params) {
        this.dispatchEvent("onClickMarker", params);
    }

    /**
     * Events are addressed by getId(), the Android view id, not by getMapId.
     */
    public void dispatchEvent(String eventName, WritableMap params) {
        if (this.reactContext == null) {
            return;
        }
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), eventName, params);
    }

    /**
     * x is longitude and y latitude. The work is posted to the UI thread because the marker and
     * camera are changed there.
     */
    @Override
    public void onPositionUpdate(double x, double y, double angle, int idx) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (XLXGaodeMapView.this.currentMarker == null) {
                    return;
                }
                if (XLXGaodeMapView.this.aMap == null) {
                    return;
                }
                LatLng coordinate = new LatLng(y, x);
                XLXGaodeMapView.this.currentMarker.setPosition(coordinate);
                MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, XLXGaodeMapView.this.currentMarker.getObject());
                markerInfo.rotate = (float)angle;
                // The playback angle is stored in the marker's info before updateAngle redraws the
                // icon.
                markerInfo.updateAngle(XLXGaodeMapView.this.reactContext, XLXGaodeMapView.this.markerView, XLXGaodeMapView.this.currentMarker);
                Projection projection = XLXGaodeMapView.this.aMap.getProjection();
                LatLngBounds destBounds = projection.getVisibleRegion().latLngBounds;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(destBounds.northeast);
                // use 3 / 4 bounds
                double offsetLat = (destBounds.southwest.latitude - destBounds.northeast.latitude) * 0.75;
                // offsetLat is negative. Example: a visible range from latitude 30 to 31 gives an
                // offset of -0.75, so the kept box spans 30.25 to 31 and a point in the bottom
                // quarter triggers recentring.
                LatLng threeQuarterCorner = new LatLng(destBounds.northeast.latitude + offsetLat, destBounds.southwest.longitude);
                builder.include(threeQuarterCorner);
                LatLngBounds newBounds = builder.build();
                if (!newBounds.contains(coordinate)) {
                    XLXGaodeMapView.this.aMap.animateCamera(CameraUpdateFactory.newLatLng(coordinate));
                }
                WritableMap params = Arguments.createMap();
                params.putString("event", "position");
                params.putDouble("x", x);
                params.putDouble("y", y);
                params.putDouble("angle", angle);
                params.putInt("idx", idx);

                XLXGaodeMapView.this.sendPathPlayEvent(params);
            }
        });
    }

    /**
     * Callers must check aMap first, as setPolyline does. A list of at most two points whose first
     * point is invalid, or an empty list, removes every dot. Otherwise dots past the new length
     * are hidden, and points from dotCount up are placed by reusing pooled markers or adding new
     * ones.
     */
    public void updateDots(int id, ReadableMap params, ArrayList<LatLng> locations) {
        if (locations.size() <= 2) {
            boolean isInvalidLat = true;
            if ((locations.size() <= 2) && (locations.size() > 0)) {
                LatLng firstPoint = locations.get(0);
                isInvalidLat = XLXMapUtils.isInvalidLatLng(firstPoint.latitude, firstPoint.longitude);
            }
            // Removal happens only when dots exist; with an empty pool the method simply goes on.
            if (isInvalidLat && (this.dotMarkers.size() > 0)) {
                for (int i = 0; i < this.dotMarkers.size(); i++) {
                    Marker dotMarker = this.dotMarkers.get(i);
                    if (dotMarker != null) {
                        dotMarker.remove();
                    }
                }
                this.dotMarkers.clear();
                this.dotCount = 0;
                return;
            }
        }
        int pointsLen = locations.size();
        int dotLen = this.dotMarkers.size();
        // On shrink, dots from index pointsLen up are hidden; the loop stops at the first already
        // hidden dot because hidden dots sit together at the end of the pool.
        if (pointsLen < dotLen) {
            int startIdx = pointsLen;
            if (startIdx < 0) {
                startIdx = 0;
            }
            for (int i = startIdx; i < dotLen; i++) {
                Marker dot = this.dotMarkers.get(i);
                if (dot == null) {
                    continue;
                }
                if (dot.isVisible()) {
                    dot.setVisible(false);
                } else {
                    break;
                }
            }
        }
        // A new icon is loaded only when dotIcon is given; otherwise the first pooled dot's icon
        // is reused so new dots match.
        BitmapDescriptor dotIcon = null;
        if (params.hasKey("dotIcon")) {
            Bitmap dotBitmap = XLXMapUtils.loadBitmapFromPath(this.reactContext, params.getString("dotIcon"));
            if (dotBitmap != null) {
                dotIcon = BitmapDescriptorFactory.fromBitmap(dotBitmap);
            }
        }
        if ((dotIcon == null) && (this.dotMarkers.size() > 0)) {
            dotIcon = this.dotMarkers.get(0).getOptions().getIcon();
        }
        // If the last kept dot is visible, every remaining point is already placed. Example: five
        // dots and a new list of three hide dots 3 and 4, and dotCount becomes 3 with nothing new
        // placed.
        if ((pointsLen < dotLen) && (this.dotMarkers.get(pointsLen - 1).isVisible())) {
            this.dotCount = pointsLen;
            return;
        }
        // Only indexes from dotCount upward are placed. Earlier points are never revisited; a
        // reused dot is moved to its new point.
        for (int i = this.dotCount; i < pointsLen; i++) {
            LatLng point = locations.get(i);
            Marker dot = null;
            // Example: after shrinking to 3 with a pool of 5, a list of 6 reuses dots 3 and 4 and
            // adds a new marker for index 5.
            if ((i < dotLen) && ((dot = this.dotMarkers.get(i)) != null)) {
                dot.setPosition(point);
                dot.setVisible(true);
            } else {
                MarkerOptions options = new MarkerOptions()
                        .position(point);
                if (dotIcon != null) {
                    options.icon(dotIcon);
                }
                dot = this.aMap.addMarker(options);
                this.dotMarkers.add(dot);
            }
        }
        this.dotCount = pointsLen;
    }

    /**
     * Without a map only mapId is sent; with one, mapReviewNo pairs a partner label with the
     * approval number for the current map type.
     */
    @Override
    public void sendMapInfo(WritableMap params) {
        if (params == null) {
            params = Arguments.createMap();
        }
        params.putInt("mapId", this.getMapId());
        // A null language or "ZH" in any case selects the Chinese label; any other value selects
        // the English one.
        String mapPartner = (XLXMapRegister.getInstance().language == null ||
                XLXMapRegister.getInstance().language.toUpperCase().equals("ZH")) ?
                "地图合作方：高德" : "Map Partner: AMap";
        if (this.aMap != null) {
            if (this.aMap.getMapType() == AMap.MAP_TYPE_SATELLITE) {
                params.putString("mapReviewNo", mapPartner + "(" + this.aMap.getSatelliteImageApprovalNumber() + ")");
            } else {
                params.putString("mapReviewNo", mapPartner + "(" + this.aMap.getMapContentApprovalNumber() + ")");
            }
        }
        this.dispatchEvent("onMapInfo", params);
    }

    // Removes a random marker, sparing the one whose tag id is given.
    public void removeRandomMarker(String currentTagId) {
        // A random key is picked; if it belongs to the current marker and others exist, the method
        // calls itself for a fresh pick. With a single marker that is the current one, nothing is
        // removed.
        int totalCount = this.markers.size();
        if (totalCount <= 0) {
            return;
        }
        Random rand = new Random();
        int nextIdx = rand.nextInt(totalCount);
        Object key = this.markers.keySet().toArray()[nextIdx];
        Marker marker = this.markers.get(key);
        // Only the tag id is compared, so a null currentTagId lets any marker be removed.
        if ((currentTagId != null)
                && currentTagId.equals(SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).tagId)) {
            if (totalCount > 1) {
                this.removeRandomMarker(currentTagId);
            }
        } else {
            marker = this.markers.remove(key);
            marker.remove();
        }
    }

    /**
     * Pauses map rendering before hiding the view; resumeMap reverses both steps.
     */
    @Override
    public void pauseMap() {
        this.onPause();
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Same payload as emitMapStatusChange, sent once the camera stops moving.
     */
    public void emitMapStatusChangeFinish(WritableMap params) {
        if (this.aMap == null) {
            return;
        }
        if (params == null) {
            params = Arguments.createMap();
        }
        params.putInt("mapid", this.getMapId());
        params.putDouble("rotate", this.getRotation());
        params.putDouble("zoom", this.aMap.getCameraPosition().zoom);
        LatLng center = this.aMap.getCameraPosition().target;
        params.putMap("center", XLXMapUtils.amapLatLngToMap(center));
        this.dispatchEvent("onMapStatusChangeFinish", params);
    }

    /**
     * Ids with no stored circle are skipped.
     */
    @Override
    public void removeCircles(ReadableArray circleIds) {
        for (int i = 0; i < circleIds.size(); i++) {
            Integer circleId = circleIds.getInt(i);
            Circle circle = this.circles.remove(circleId);
            if (circle != null) {
                circle.remove();
            }
        }
    }

    /**
     * Keys that are absent leave the previous style in place. A missing "points" key yields an
     * empty list, which clears the line's points or, for dots, removes them.
     */
    @Override
    public void setPolyline(int id, ReadableMap polylineInfo) {
        if (this.aMap == null) {
            return;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        if (polylineInfo.hasKey("points")) {
            ReadableArray pointList = polylineInfo.getArray("points");
            if (pointList != null) {
                points = XLXMapUtils.parseLatLngList(LatLng.class, pointList);
                // Padding defaults to 40 raw pixels; a given value is treated as sp and converted
                // to pixels.
                if (polylineInfo.hasKey("isShowAll") && (polylineInfo.getBoolean("isShowAll"))) {
                    int paddingLeft = 40;
                    int paddingTop = 40;
                    int paddingRight = 40;
                    int paddingBottom = 40;
                    if (polylineInfo.hasKey("paddingTop")) {
                        paddingTop = (int)XLXMapUtils.spToPx(this.reactContext, (float)polylineInfo.getDouble("paddingTop"));
                    }
                    if (polylineInfo.hasKey("paddingRight")) {
                        paddingRight = (int)XLXMapUtils.spToPx(this.reactContext, polylineInfo.getInt("paddingRight"));
                    }
                    if (polylineInfo.hasKey("paddingBottom")) {
                        paddingBottom = (int)XLXMapUtils.spToPx(this.reactContext, polylineInfo.getInt("paddingBottom"));
                    }
                    if (polylineInfo.hasKey("paddingLeft")) {
                        paddingLeft = (int)XLXMapUtils.spToPx(this.reactContext, polylineInfo.getInt("paddingLeft"));
                    }
                    this.fitBounds(points, paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }
        int drawType = 0;
        if (polylineInfo.hasKey("drawType")) {
            drawType = polylineInfo.getInt("drawType");
        }
        // drawType 1 draws dots instead, and any polyline stored under this id is left as it was.
        if (drawType == 1) {
            this.updateDots(id, polylineInfo, points);
            return;
        }
        Polyline polyLine = this.polylines.get(id);
        if (polyLine == null) {
            PolylineOptions options = new PolylineOptions();
            options.setDottedLine(false);
            options.setPoints(points);
            polyLine = this.aMap.addPolyline(options);
            this.polylines.put(id, polyLine);
        } else {
            // An existing line keeps its style and only has its points replaced.
            polyLine.setPoints(points);
        }
        if (polylineInfo.hasKey("strokeWidth")) {
            polyLine.setWidth(XLXMapUtils.ptToPx(this.reactContext,
                    (float)polylineInfo.getDouble("strokeWidth")));
        }
        if (polylineInfo.hasKey("strokeColor")) {
            polyLine.setColor(XLXMapUtils.parseColor(polylineInfo.getString("strokeColor")));
        }
        if (polylineInfo.hasKey("dottedLine")) {
            polyLine.setDottedLine(polylineInfo.getBoolean("dottedLine"));
        }
        if (polylineInfo.hasKey("lineTexture")) {
            BitmapDescriptor bitmapDescriptor = XLXMapUtils.toBitmapDescriptor(polylineInfo.getString("lineTexture"));
            if (bitmapDescriptor != null) {
                polyLine.setCustomTexture(bitmapDescriptor);
            }
        }
    }

    /**
     * A new marker is built from the full props; for an existing one the new props are merged into
     * its stored MarkerInfo and the position is taken from the merged result.
     */
    @Override
    public void setMarker(String markerId, ReadableMap markerInfo) {
        if (this.aMap == null) {
            return;
        }
        MarkerInfo mInfo = null;
        Marker marker = this.markers.get(markerId);
        if (marker == null) {
            mInfo = new MarkerInfo(markerId, markerInfo.toHashMap()).builder();
            MarkerOptions options = new MarkerOptions();
            options.position(mInfo.position.latLng(LatLng.class));
            options.visible(!mInfo.isHidden);
            Bitmap bitmap = mInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bitmap != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            marker = this.aMap.addMarker(options);
            this.markers.put(markerId, marker);
        } else {
            mInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).builder(markerInfo.toHashMap());
            marker.setPosition(mInfo.position.latLng(LatLng.class));
        }
        mInfo.mapRotation = this.getRotation();
        // The info must be attached before refreshMarker, which reads it back from the marker.
        marker.setObject(mInfo);
        this.refreshMarker(marker);
        // The previous current marker's flag is cleared first, so only one stays flagged.
        if (mInfo.isCurrentMarker) {
            // Clearing the flag on the stored MarkerInfo of the previous current marker keeps a
            // single marker marked as current.
            if (this.currentMarker != null) {
                SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject()).isCurrentMarker = false;
            }
            this.currentMarker = marker;
        }
        // Past 500 markers, drop a random one other than the current marker
        if ((this.recycleMarkers) && (this.markers.size() > 500)) {
            // The current marker's tag id is passed so removeRandomMarker spares it.
            String currentTagId = null;
            if (this.currentMarker != null) {
                currentTagId = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject()).tagId;
            }
            this.removeRandomMarker(currentTagId);
        }
    }

    /**
     * Called repeatedly while the camera moves. The fence is refitted on the UI thread, the
     * current marker's angle is redrawn when the view rotation has changed, and a status event
     * follows.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.aMap == null) {
            return;
        }
        if (this.fenceView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XLXGaodeMapView.this.updateFence(null);
                }
            });
        }
        if (this.currentMarker != null) {
            MarkerInfo curMarkerInfo = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject());
            if (curMarkerInfo.mapRotation != this.getRotation()) {
                curMarkerInfo.mapRotation = this.getRotation();
                // In click mode 4 the angle is not redrawn while no playback controller exists or
                // playback is running; with a controller that is paused it is always redrawn.
                if ((this.pathPlayCtl == null) || (this.pathPlayCtl.isPlaying())) {
                    if (this.clickMode != 4) {
                        curMarkerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                    }
                } else {
                    curMarkerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                }
            }
        }
        this.emitMapStatusChange(null);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (this.aMap == null) {
            return;
        }
        // The fence is refitted only while tracking is on; a false result from updateFence means
        // it has settled, so tracking is switched off.
        if ((this.fenceView != null) && (this.fenceView.trackingEnabled)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!XLXGaodeMapView.this.updateFence(null) && (XLXGaodeMapView.this.fenceView != null)) {
                        XLXGaodeMapView.this.fenceView.trackingEnabled = false;
                    }
                }
            });
        }
        // Here x and y carry the screen centre, not a drag offset.
        this.emitMapTouch(MotionEvent.ACTION_UP, new Point(getWidth() / 2, getHeight() / 2));
        // Sent after the touch event so JavaScript sees the release before the final camera state.
        this.emitMapStatusChangeFinish(null);
    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * A tap on empty map is reported with its coordinate.
     */
    @Override
    public void onMapClick(LatLng coordinate) {
        WritableMap result = XLXMapUtils.amapLatLngToMap(coordinate);
        this.emitMapClickBlank(result);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Dot markers carry no info and have no id.
        MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());
        // A marker whose object holds no MarkerInfo has no tag id and is never reported.
        String tagId = (info == null) ? null : info.tagId;
        if ((this.markerClickable) && (tagId != null)) {
            WritableMap markerInfo = new WritableNativeMap();
            markerInfo.putString("markerId", tagId);
            this.emitClickMarker(markerInfo);
            // In click mode 4 clicking the current marker clears it and clicking another makes it
            // current.
            if (this.clickMode == 4) {
                if ((this.currentMarker != null) && (tagId.equals(SerializableMap.fromObject(MarkerInfo.class,
                        this.currentMarker.getObject()).tagId))) {
                    this.currentMarker = null;
                } else {
                    this.currentMarker = marker;
                }
            }
        }
        // Returning true when markers are not clickable reports the click as handled.
        return !this.markerClickable;
    }

    @Override
    public void onPOIClick(Poi poi) {
        if (poi == null) {
            return;
        }
        LatLng coordinate = poi.getCoordinate();
        // A missing name or POI id is sent as an empty string so both keys are always present.
        String name = poi.getName() != null ? poi.getName() : "";
        String placeId = poi.getPoiId() != null ? poi.getPoiId() : "";
        WritableMap result = XLXMapUtils.amapLatLngToMap(coordinate);
        result.putString("name", name);
        result.putString("placeID", placeId);
        this.emitMapClickPOI(result);
    }

    /**
     * ACTION_DOWN records the start point and emits a (0, 0) delta. Later events emit their offset
     * from that point, skipping a zero offset and any axis beyond 3000 px. Example: down at (100,
     * 200) and move to (130, 180) gives (30, -20).
     */
    @Override
    public void onTouch(MotionEvent event) {
        Point delta = new Point(0, 0);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownPoint = new Point((int)event.getX(), (int)event.getY());
        } else if (this.touchDownPoint != null) {
            Point touchMovePoint = new Point((int)event.getX(), (int)event.getY());
            delta = new Point(touchMovePoint.x - this.touchDownPoint.x, touchMovePoint.y - this.touchDownPoint.y);
            // The start point is cleared on release but the release's own delta is still emitted.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.touchDownPoint = null;
            }
            if ((delta.x == 0) && (delta.y == 0)) {
                return;
            }
            if ((Math.abs(delta.x) > 3000) || (Math.abs(delta.y) > 3000)) {
                return;
            }
        }
        this.emitMapTouch(event.getAction(), delta);
    }

    /**
     * Same as releaseResources, so the view cannot draw again afterwards.
     */
    @Override
    public void clearMap() {
        this.releaseResources();
    }

    /**
     * A null id is ignored; an id with no stored marker sets currentMarker to null. MarkerInfo
     * current flags are not changed here.
     */
    @Override
    public void setCurrentMarker(String currentMarkerTagId) {
        if (currentMarkerTagId == null) {
            return;
        }
        this.currentMarker = this.markers.get(currentMarkerTagId);
    }

    /**
     * Callers must check aMap first, as setupParamInfo does. The first call creates the marker,
     * with a default icon if none is given; later calls merge the new props into its stored info.
     */
    public void updateLocationMarker(ReadableMap locationInfo) {
        // A location param without a map has nothing to place.
        if (locationInfo == null) {
            return;
        }
        LatLng coordinate = XLXMapUtils.parseLatLngSafe(LatLng.class, locationInfo);
        MarkerInfo mInfo = null;
        if (this.locationMarker == null) {
            if ((locationInfo != null) && !locationInfo.hasKey("icon")) {
                WritableMap locationWithIcon = Arguments.makeNativeMap(locationInfo.toHashMap());
                locationWithIcon.putString("icon", "Icon_blue_passenger");
                locationInfo = locationWithIcon;
            }
            mInfo = new MarkerInfo("locationMarker", locationInfo.toHashMap()).builder();
            // Visibility comes from locationVisible, not from the props, so setupParamInfo type 11
            // alone controls it.
            mInfo.isHidden = !this.locationVisible;
            MarkerOptions options = new MarkerOptions();
            options.position(coordinate);
            options.visible(this.locationVisible);
            Bitmap bitmap = mInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bitmap != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            this.locationMarker = this.aMap.addMarker(options);
        } else {
            mInfo = SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getObject()).builder(locationInfo.toHashMap());
            // A coordinate with zero latitude or zero longitude does not move an existing marker.
            if ((coordinate.latitude != 0) && (coordinate.longitude != 0)) {
                this.locationMarker.setPosition(coordinate);
            }
        }
        mInfo.mapRotation = this.getRotation();
        this.locationMarker.setObject(mInfo);
        this.refreshMarker(this.locationMarker);
    }

    /**
     * Used as the registry key and as the "mapId"/"mapid" value in event payloads.
     */
    public int getMapId() {
        return this.hashCode();
    }

    /**
     * Expects the constructor's context; the marker layout is inflated only when a current
     * activity exists.
     */
    public void initMap() {
        if ((this.markerView == null) && (this.reactContext.getCurrentActivity() != null)) {
            this.markerView = this.reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }
        this.aMap = this.getMap();
        // These zoom limits also bound the zoom steps taken by updateFence.
        this.aMap.setMinZoomLevel(3);
        // Map controls are hidden and tapping POIs is turned off at start; setupParamInfo can turn
        // some controls back on later.
        this.aMap.setMaxZoomLevel(19);
        this.aMap.getUiSettings().setScaleControlsEnabled(false);
        this.aMap.getUiSettings().setCompassEnabled(false);
        this.aMap.getUiSettings().setZoomControlsEnabled(false);
        this.aMap.getUiSettings().setRotateGesturesEnabled(true);
        this.aMap.getUiSettings().setLogoBottomMargin(100);
        this.aMap.setTouchPoiEnable(false);
        this.aMap.setMyLocationEnabled(false);
        // These bindings are what route map callbacks into this class; releaseResources sets each
        // one back to null.
        this.aMap.setOnMarkerClickListener(this);
        this.aMap.setOnCameraChangeListener(this);
        this.aMap.setOnMapTouchListener(this);
        this.aMap.setOnMapLoadedListener(this);
        this.aMap.setOnMapClickListener(this);
        this.aMap.setOnPOIClickListener(this);
        String viewLabel = "Gaode map view id:" + this.getMapId();
    }

    /**
     * Ids with no stored marker are skipped.
     */
    @Override
    public void removeMarkers(ReadableArray markerIds) {
        for (int i = 0; i < markerIds.size(); i++) {
            String markerId = markerIds.getString(i);
            Marker marker = this.markers.remove(markerId);
            if (marker != null) {
                marker.remove();
            }
        }
    }

    /**
     * Markers without MarkerInfo are left alone. The anchor, angle and visibility are reapplied on
     * every call, but the icon is rebuilt only when isDiffImage says it changed.
     */
    public void refreshMarker(Object markerObj) {
        if (markerObj == null) {
            return;
        }
        Marker marker = (Marker)markerObj;
        MarkerInfo mInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());
        if (mInfo == null) {
            return;
        }
        marker.setAnchor(mInfo.anchor.x, mInfo.anchor.y);
        if (mInfo.isDiffImage()) {
            Bitmap bitmap = mInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bitmap != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }
        mInfo.updateAngle(this.reactContext, this.markerView, marker);
        marker.setVisible(!mInfo.isHidden);
        // A zIndex of zero or below leaves the marker's current z-index unchanged.
        if (mInfo.zIndex > 0) {
            marker.setZIndex(mInfo.zIndex);
        }
    }

    /**
     * Dispatches on the parameter type code; codes with no case are ignored.
     */
    @Override
    public void setupParamInfo(XLXMapViewParamModel paramInfo) {
        if (this.aMap == null) {
            return;
        }
        switch (paramInfo.getType()) {
            case 0:
                this.clickMode = paramInfo.getIntValue();
                break;
            case 1:
                // Only the value 2 selects satellite; every other value selects the normal map.
                if (paramInfo.getIntValue() != 2) {
                    this.aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                } else {
                    this.aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                // Resent because the approval number depends on the map type.
                this.sendMapInfo(null);
                break;
            case 2:
                this.aMap.setTrafficEnabled(paramInfo.getBoolValue());
                break;
            case 3:
                this.aMap.getUiSettings().setScaleControlsEnabled(paramInfo.getBoolValue());
                break;
            case 4:
                this.aMap.getUiSettings().setZoomControlsEnabled(paramInfo.getBoolValue());
                break;
            case 6:
                this.aMap.getUiSettings().setZoomGesturesEnabled(paramInfo.getBoolValue());
                break;
            case 7:
                this.aMap.getUiSettings().setScrollGesturesEnabled(paramInfo.getBoolValue());
                break;
            // Type 8 animates to an absolute zoom level from the float value.
            case 8:
                this.aMap.animateCamera(CameraUpdateFactory.zoomTo(paramInfo.getFloatValue()));
                break;
            case 10:
                LatLng targetLatLng = XLXMapUtils.parseLatLngSafe(LatLng.class, paramInfo.getMapValue());
                // A (0, 0) target is taken as no position and the camera stays where it is.
                if ((targetLatLng.latitude == 0) && (targetLatLng.longitude == 0)) {
                    return;
                }
                this.aMap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
                break;
            // The built-in location layer is turned off and the custom location marker shown or
            // hidden instead; its stored isHidden is updated too so refreshMarker keeps the same
            // state.
            case 11:
                this.aMap.setMyLocationEnabled(false);
                this.locationVisible = paramInfo.getBoolValue();
                if (this.locationMarker != null) {
                    this.locationMarker.setVisible(this.locationVisible);
                    SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getObject()).isHidden = !this.locationVisible;
                }
                break;
            // Types 12 and 13 both update the location marker from the map value.
            case 12:
            case 13:
                this.updateLocationMarker(paramInfo.getMapValue());
                break;
            case 14:
                this.markerClickable = paramInfo.getBoolValue();
                break;
            case 15:
                this.recycleMarkers = paramInfo.getBoolValue();
                break;
            default:
                break;
        }
    }

    /**
     * Ids with no stored polyline are skipped.
     */
    @Override
    public void removePolylines(ReadableArray polylineIds) {
        for (int i = 0; i < polylineIds.size(); i++) {
            Integer polylineId = polylineIds.getInt(i);
            Polyline polyline = this.polylines.remove(polylineId);
            if (polyline != null) {
                polyline.remove();
            }
        }
    }

    /**
     * x and y are whatever offset the caller passes, and position is the camera target, not the
     * touch point.
     */
    public void emitMapTouch(int action, Point delta) {
        if (this.aMap == null) {
            return;
        }
        if (delta == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putInt("action", action);
        params.putDouble("x", delta.x);
        params.putDouble("y", delta.y);
        LatLng coordinate = this.aMap.getCameraPosition().target;
        params.putMap("position", XLXMapUtils.amapLatLngToMap(coordinate));
        this.dispatchEvent("onMapTouch", params);
    }

    /**
     * A circle is created and stored for a new id even when position or radius is missing, so a
     * later call with full data updates it.
     */
    @Override
    public void setCircle(int id, ReadableMap drawInfo) {
        if (this.aMap == null) {
            return;
        }
        Circle circle = this.circles.get(id);
        if (circle == null) {
            CircleOptions options = new CircleOptions();
            circle = this.aMap.addCircle(options);
            this.circles.put(id, circle);
        }
        if (!drawInfo.hasKey("position")) {
            return;
        }
        if (!drawInfo.hasKey("radius")) {
            return;
        }
        ReadableMap point = drawInfo.getMap("position");
        if (point != null) {
            circle.setCenter(XLXMapUtils.parseLatLngSafe(LatLng.class, point));
        }
        // The radius is truncated to whole metres; 12.7 becomes 12.
        circle.setRadius((int)drawInfo.getDouble("radius"));
        // Stroke width and color are applied only together; one without the other changes neither.
        if (drawInfo.hasKey("strokeWidth") && drawInfo.hasKey("strokeColor")) {
            circle.setStrokeWidth(XLXMapUtils.spToPx(this.reactContext, (float)drawInfo.getDouble("strokeWidth")));
            circle.setStrokeColor(XLXMapUtils.parseColor(drawInfo.getString("strokeColor")));
        }
        if (drawInfo.hasKey("fillColor")) {
            circle.setFillColor(XLXMapUtils.parseColor(drawInfo.getString("fillColor")));
        }
    }

    /**
     * Created lazily and kept until releaseResources pauses and drops it.
     */
    @Override
    public XLXTrackPathPlayCtl getTrackPlayCtl() {
        if (this.pathPlayCtl == null) {
            this.pathPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return this.pathPlayCtl;
    }

    public void emitMapClickPOI(WritableMap params) {
        this.dispatchEvent("onMapClickPOI", params);
    }

    @Override
    public void sendPathPlayEvent(WritableMap params) {
        this.dispatchEvent("onPathPlayEvent", params);
    }

    /**
     * Needs the same parent that addFence inserted the fence view into; after this, addFence
     * creates a new fence view.
     */
    @Override
    public void removeFence() {
        if (this.fenceView == null) {
            return;
        }
        ViewGroup mapParent = (ViewGroup) this.getParent();
        mapParent.removeView(this.fenceView);
        this.fenceView = null;
    }
}
