/*
 * Runs an AMap map inside a React Native view: it keeps markers, polylines, circles, a pool of dot
 * markers, a local tile overlay and an optional fence overlay, all driven from JS through the
 * XLXMapViewProtocol methods, and reports back through RCTEventEmitter events. The constructor
 * runs initMap, which sets zoom limits and UI settings, makes this view every AMap listener and
 * loads the tile overlay, then registers the view in XLXMapRegister under getMapId. Camera
 * callbacks feed updateFence, which may step the zoom one level at a time until the fence radius
 * fits the view width, and they re-angle the current marker. Track playback runs through
 * XLXTrackPathPlayCtl, which calls back into onPositionUpdate and onPlayFinished. release detaches
 * the listeners, clears the collections and unregisters the view.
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
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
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
import com.meltara.map.model.CNG.CNGLocalTileProvider;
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
 * Implements each AMap callback it handles and the playback listener, so one instance holds the
 * map state and routes all of its events to JS.
 */
public class XLXCNGMapView extends TextureMapView implements AMap.OnMarkerClickListener,
        AMap.OnCameraChangeListener,
        AMap.OnMapTouchListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapClickListener,
        AMap.OnPOIClickListener,
        XLXTrackPathPlayCtlListener,
        XLXMapViewProtocol<LatLng> {

    /**
     * Used for JS events, bitmap loading and unit conversion; emitEvent does nothing while it is
     * null.
     */
    private ThemedReactContext reactContext = null;
    /**
     * Inflated once in initMap from the current activity and handed to MarkerInfo to render icons
     * and angles; stays null if no activity exists when the map is built.
     */
    private View markerView = null;
    /**
     * refreshTileOverlay removes this overlay before adding its replacement, so at most one tile
     * overlay from this view is on the map.
     */
    private TileOverlay tileOverlay = null;

    /**
     * Set in initMap and nulled by release; most methods return early on null, so calls that
     * arrive after release do nothing.
     */
    AMap aMap = null;
    /**
     * Keyed by the marker's tagId. The location marker and the dot markers are not stored here, so
     * the limit in setMarker and removal through removeMarkers never touch them.
     */
    private Map<String, Marker> markers = new HashMap<>();
    /**
     * Keyed by the lineId given to setPolyline; lines drawn in dot mode (drawType 1) never get an
     * entry here.
     */
    private Map<Integer, Polyline> polylines = new HashMap<>();
    /**
     * Keyed by circleId; setCircle adds an entry even when the call lacks position or radius.
     */
    private Map<Integer, Circle> circles = new HashMap<>();

    /**
     * The marker that playback moves and that camera rotation re-angles; chosen by setMarker's
     * isCurrentMarker flag, by setCurrentMarker, or by marker clicks in mode 4.
     */
    private Marker currentMarker = null;

    /**
     * Created lazily by getTrackPlayCtl; release pauses it and drops it.
     */
    private XLXTrackPathPlayCtl trackPathPlayCtl = null;
    /**
     * Sibling overlay added to the parent by addFence and removed by removeFence.
     */
    private XLXFenceView fenceView = null;
    /**
     * Screen point of the last ACTION_DOWN; onTouch reports later positions relative to it and
     * clears it on ACTION_UP.
     */
    private Point touchStartPoint = null;

    /**
     * 定位标记点
     */
    private Marker locationMarker = null;

    /**
     * 定位是否显示
     */
    private boolean locationMarkerVisible = false;

    /**
     * One pool shared by every dot-mode line, whatever its lineId; entries past dotMarkerCount are
     * hidden and kept for reuse.
     */
    private List<Marker> dotMarkers = new ArrayList<>();
    /**
     * Number of leading pool entries that currently show points.
     */
    private int dotMarkerCount = 0;

    /**
     * Set by param type 0. Value 4 makes marker clicks toggle currentMarker and stops camera
     * rotation from re-angling it while playback runs.
     */
    public int mode = 0;
    /**
     * Set by param type 14; while false, marker clicks emit nothing and onMarkerClick returns
     * true.
     */
    public boolean markerClickEnabled = false;
    /**
     * Set by param type 15; while true, setMarker caps the markers map at 500 entries.
     */
    public boolean markerLimitEnabled = false;

    public XLXCNGMapView(@NonNull ThemedReactContext context) {
        super(context);
        this.reactContext = context;
        // initMap runs before registration and onCreate, so the register receives a view that
        // already has its listeners and tile overlay.
        this.initMap();
        // The key is the hash code from getMapId, and release unregisters with the same key.
        XLXMapRegister.getInstance().register(String.valueOf(this.getMapId()), this);
        // A null bundle means no saved map state is restored.
        this.onCreate(null);
    }

    @Override
    public void addFence(ReadableMap fenceProps) {
        // The fence view is created once per attachment; later calls only reapply props.
        if (this.fenceView == null) {
            this.fenceView = new XLXFenceView(this.reactContext);
            ViewGroup parent = (ViewGroup)this.getParent();
            // The view has to be attached to a ViewGroup parent at this point.
            parent.addView(this.fenceView);
            // The count is taken after adding the fence, so the loop below also sees the fence.
            int count = parent.getChildCount();
            int fenceIndex = parent.indexOfChild(this.fenceView);
            int mapIndex = parent.indexOfChild(this);
            ArrayList<View> childViews = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                if (i == mapIndex || i == fenceIndex) {
                    continue;
                }
                childViews.add(parent.getChildAt(i));
            }
            // Each sibling other than the map and the fence is moved to the end in its old order,
            // which leaves the fence just above the map and below every other sibling.
            for (View view : childViews) {
                parent.bringChildToFront(view);
            }
        }
        // Forces updateFence to adjust the zoom to the new radius even when applyProps reports no
        // change.
        this.fenceView.trackingEnabled = true;
        this.updateFence(fenceProps);
    }

    @Override
    public Point toScreenLocation(double latitude, double longitude) {
        // Falls back to the view centre when there is no map or projection; a 1080x1920 view gives
        // (540, 960).
        Point point = new Point(this.getWidth() / 2, this.getHeight() / 2);
        if (this.aMap == null) {
            return point;
        }
        Projection projection = this.aMap.getProjection();
        if (projection == null) {
            return point;
        }
        return projection.toScreenLocation(new LatLng(latitude, longitude));
    }

    /**
     * 恢复地图
     */
    @Override
    public void resumeMap() {
        // Shown before onResume, the reverse of the order in pauseMap.
        this.setVisibility(View.VISIBLE);
        this.onResume();
    }

    /**
     * point is the drag offset from onTouch or the view centre from onCameraChangeFinish; position
     * is always the camera target, not the touched coordinate.
     */
    public void emitTouchEvent(int action, Point point) {
        if (this.aMap == null || point == null) {
            return;
        }
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("action", action);
        eventData.putDouble("x", point.x);
        eventData.putDouble("y", point.y);
        eventData.putMap("position", XLXMapUtils.amapLatLngToMap(this.aMap.getCameraPosition().target));
        emitEvent("onMapTouch", eventData);
    }

    @Override
    public void onPlayFinished() {
        // The end of playback is reported to JS as a pause event.
        WritableMap mapInfo = Arguments.createMap();
        mapInfo.putString("event", "pause");
        this.sendPathPlayEvent(mapInfo);
    }

    public void emitPoiClick(WritableMap eventData) {
        emitEvent("onMapClickPOI", eventData);
    }

    /**
     * 随机移除一个标记
     */
    public void removeRandomMarker(String ignoreTagId) {
        // Picks a marker uniformly at random. If it picks the ignored tag and more than one marker
        // exists, it draws again; if only the ignored marker remains, it removes nothing. Each
        // call removes at most one marker.
        int count = this.markers.size();
        if (count <= 0) {
            return;
        }
        Random random = new Random();
        int index = random.nextInt(count);
        // The index only selects a key from the HashMap's iteration order.
        Object key = this.markers.keySet().toArray()[index];
        Marker marker = this.markers.get(key);
        if (ignoreTagId == null
                || !ignoreTagId.equals(SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).tagId)) {
            // Removes the entry from the map and the marker from the AMap in one step.
            this.markers.remove(key).remove();
        }
        else if (count > 1) {
            this.removeRandomMarker(ignoreTagId);
        }
    }

    @Override
    public boolean updateFence(ReadableMap fenceProps) {
        if (this.fenceView == null) {
            return false;
        }
        // Bounds are taken once from this view's layout, and only after it has a width.
        if (this.fenceView.bounds == null && this.getWidth() > 0) {
            this.fenceView.bounds = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        }
        boolean result = this.fenceView.applyProps(fenceProps);
        // With no projection yet, the fence keeps tracking so a later camera callback can finish
        // the fit.
        if (this.aMap == null || this.aMap.getProjection() == null) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // Converts the radius to screen pixels; 500 m at 2 m per pixel gives 250 px.
        float px = this.fenceView.getRadius() / this.aMap.getScalePerPixel();
        // Outside this range nothing is redrawn and the fence keeps tracking.
        if (px < 0 || px > 4.294967295E9) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // A new pixel radius redraws the map view; an unchanged radius below 1 px is treated as a
        // change, so the zoom-in step below can still run.
        if (this.fenceView.getRadiusPx() != px) {
            this.invalidate();
        }
        else if (px < 1) {
            result = true;
        }
        this.fenceView.setRadiusPx(px);
        this.fenceView.invalidate();
        if (result || this.fenceView.trackingEnabled) {
            int direction = 0;
            // The half-width and eighth-width bounds use integer division. On a 1080 px wide view,
            // 600 px zooms out (above 540), 100 px zooms in (below 135), and anything from 135 to
            // 540 stops tracking. The min and max zoom levels stop stepping at the ends.
            if (px > (this.getWidth() / 2) && this.aMap.getCameraPosition().zoom > this.aMap.getMinZoomLevel()) {
                direction = -1;
            }
            else if (px < (this.getWidth() / 8) && this.aMap.getCameraPosition().zoom < this.aMap.getMaxZoomLevel()) {
                direction = 1;
            }
            else {
                this.fenceView.trackingEnabled = false;
            }
            if (direction != 0) {
                this.invalidate();
                // filterSample decides on the step: 2 or more stops tracking, and 1 without a prop
                // change skips the step but asks for another pass.
                int filter = this.fenceView.filterSample(direction, px);
                if (filter >= 2) {
                    this.fenceView.trackingEnabled = false;
                    return false;
                }
                else if (!result && filter == 1){
                    return true;
                }
                // Moves one whole zoom level at a time. The move fires the camera callbacks, which
                // call updateFence again, so the fit converges over several passes.
                float zoom = this.aMap.getCameraPosition().zoom + direction;
                this.aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                return true;
            }
        }
        return false;
    }

    /**
     * 销毁地图&相关资源
     */
    public void release() {
        // The map is destroyed first. Detaching the listeners and nulling aMap then makes later
        // callbacks and protocol calls return early.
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
        this.markers.clear();
        this.polylines.clear();
        this.circles.clear();

        // Removes the fence view from the parent while this view is still attached.
        this.removeFence();

        if (this.trackPathPlayCtl != null) {
            this.trackPathPlayCtl.pause();
            this.trackPathPlayCtl = null;
        }
        if (this.currentMarker != null) {
            this.currentMarker.remove();
            this.currentMarker = null;
        }
        if (this.locationMarker != null) {
            this.locationMarker.remove();
            this.locationMarker = null;
        }
        // Uses the same hash-code key that the constructor registered.
        XLXMapRegister.getInstance().unregister(String.valueOf(this.getMapId()));
    }

    public void emitMapClickBlank(WritableMap eventData) {
        emitEvent("onMapClickBlank", eventData);
    }

    public void emitEvent(String eventName, WritableMap eventData) {
        if (this.reactContext == null) {
            return;
        }
        // Events are addressed by the React view tag from getId, not by getMapId.
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                this.getId(),
                eventName,
                eventData
        );
    }

    @Override
    public void onPositionUpdate(double x, double y, double angle, int idx) {
        // The playback controller may call this off the UI thread, so the marker and camera work
        // is posted to it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMarker == null) {
                    return;
                }
                if (aMap == null) {
                    return;
                }
                // x is longitude and y is latitude.
                final LatLng latLng = new LatLng(y, x);
                currentMarker.setPosition(latLng);
                MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getObject());
                // The playback angle is stored before updateAngle redraws the icon, combining it
                // with the stored map rotation.
                markerInfo.rotate = (float)angle;
                markerInfo.updateAngle(reactContext, markerView, currentMarker);
                // 适当移动地图视角
                LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                LatLngBounds.Builder viewBuilder = new LatLngBounds.Builder();
                // LatLng, 北东
                viewBuilder.include(bounds.northeast);
                // 纬度差
                double diff = (bounds.southwest.latitude - bounds.northeast.latitude) * 0.75;
                // LatLng, 西南
                viewBuilder.include(new LatLng(bounds.northeast.latitude + diff, bounds.southwest.longitude));
                if (!viewBuilder.build().contains(latLng)) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                }
                // JS receives a position event on every step, whether or not the camera moved.
                WritableMap mapInfo = Arguments.createMap();
                mapInfo.putString("event", "position");
                mapInfo.putDouble("x", x);
                mapInfo.putDouble("y", y);
                mapInfo.putDouble("angle", angle);
                mapInfo.putInt("idx", idx);
                sendPathPlayEvent(mapInfo);
            }
        });
    }

    public void drawDotMarkers(int lineId, ReadableMap prop, ArrayList<LatLng> points) {
        // 点数超过2个时不做清除判断
        boolean clearing = points.size() <= 2;
        if (points.size() <= 2 && points.size() > 0) {
            LatLng latLng = points.get(0);
            clearing = XLXMapUtils.isInvalidLatLng(latLng.latitude, latLng.longitude);
        }
        // Clearing removes every pool marker from the map and resets the visible count.
        if (clearing && this.dotMarkers.size() > 0) {
            for (int i = 0; i < this.dotMarkers.size(); i++) {
                Marker marker = this.dotMarkers.get(i);
                if (marker != null) {
                    marker.remove();
                }
            }
            this.dotMarkers.clear();
            this.dotMarkerCount = 0;
            return;
        }
        int count = points.size();
        int dotCount = this.dotMarkers.size();
        // Shrinking hides entries from the new count upward and stops at the first one already
        // hidden, since everything past the visible run is hidden. A pool of 10 with 6 shown and a
        // new count of 4 hides entries 4 and 5, then stops at 6.
        if (count < dotCount) {
            for (int i = count; i < dotCount; i++) {
                Marker marker = this.dotMarkers.get(i);
                if (marker != null) {
                    if (!marker.isVisible()) {
                        break;
                    }
                    marker.setVisible(false);
                }
            }
        }
        BitmapDescriptor icon = null;
        // An icon from dotIcon takes precedence; otherwise the first pool marker's icon is reused,
        // so new dots match the existing ones.
        if (prop.hasKey("dotIcon")) {
            String iconPath = prop.getString("dotIcon");
            Bitmap iconBitmap = XLXMapUtils.loadBitmapFromPath(this.reactContext, iconPath);
            if (iconBitmap != null) {
                icon = BitmapDescriptorFactory.fromBitmap(iconBitmap);
            }
        }
        if (icon == null && this.dotMarkers.size() > 0) {
            icon = this.dotMarkers.get(0).getOptions().getIcon();
        }
        // When shrinking leaves the last kept marker visible, the first count markers are already
        // in place, so only the counter changes.
        if (count < dotCount) {
            if (this.dotMarkers.get(count - 1).isVisible()) {
                this.dotMarkerCount = count;
                return;
            }
        }
        // Points before dotMarkerCount are not revisited, so callers are expected to extend the
        // list rather than replace it. A reused marker is moved to its new point.
        for (int i = this.dotMarkerCount; i < count; i++) {
            LatLng latLng = points.get(i);
            Marker marker = null;
            // Pool slots below the old size are reused; further points add new markers to both the
            // AMap and the pool.
            if (i < dotCount) {
                marker = this.dotMarkers.get(i);
            }
            if (marker != null) {
                marker.setPosition(latLng);
                marker.setVisible(true);
            }
            else {
                MarkerOptions options = new MarkerOptions().position(latLng);
                if (icon != null) {
                    options.icon(icon);
                }
                marker = this.aMap.addMarker(options);
                this.dotMarkers.add(marker);
            }
        }
        // The counter advances to the full list, so the next call starts placing from here.
        this.dotMarkerCount = count;
    }

    @Override
    public void sendMapInfo(WritableMap mapInfo) {
        if (mapInfo == null) {
            mapInfo = Arguments.createMap();
        }
        // The key here is "mapId", which differs from the "mapid" used by the status events.
        mapInfo.putInt("mapId", this.getMapId());
        if (this.aMap != null) {
            // This extra field is sent only while the map exists.
            mapInfo.putString("mapReviewNo", "法律信息");
        }
        this.emitEvent("onMapInfo", mapInfo);
    }

    // 加载瓦片图层
    void refreshTileOverlay() {
        // The provider is built for the current map type, so a map type change (param type 1)
        // calls this again. zIndex 0 keeps tiles under the polylines, which sit at 1.
        TileOverlayOptions options = new TileOverlayOptions();
        options.zIndex(0);
        // aMap has to be non-null here; initMap and setupParamInfo call this only after the map is
        // set.
        CNGLocalTileProvider tileProvider = new CNGLocalTileProvider(this.reactContext, 256, 256, this.aMap.getMapType());
        options.tileProvider(tileProvider);
        if (this.tileOverlay != null) {
            // 释放图层内存
            this.tileOverlay.remove();
            this.tileOverlay = null;
        }
        this.tileOverlay = this.aMap.addTileOverlay(options);
    }

    @Override
    public void pauseMap() {
        // Paused before being hidden, the reverse of resumeMap.
        this.onPause();
        this.setVisibility(View.INVISIBLE);
    }

    public void emitStatusChange(WritableMap mapInfo) {
        // Fired on every camera change; it sends nothing once release has nulled the map.
        if (this.aMap == null) {
            return;
        }
        if (mapInfo == null) {
            mapInfo = Arguments.createMap();
        }
        // These events use the key "mapid", while sendMapInfo uses "mapId". rotate is the view's own
        // rotation.
        mapInfo.putInt("mapid", getMapId());
        mapInfo.putDouble("rotate", getRotation());
        mapInfo.putDouble("zoom", this.aMap.getCameraPosition().zoom);
        mapInfo.putMap("center", XLXMapUtils.amapLatLngToMap(this.aMap.getCameraPosition().target));
        emitEvent("onMapStatusChange", mapInfo);
    }

    @Override
    public void removeCircles(ReadableArray circleIds) {
        // Ids with no stored circle are skipped.
        for (int i = 0; i < circleIds.size(); i++) {
            Integer circleId = circleIds.getInt(i);
            Circle circle = this.circles.remove(circleId);
            if (circle != null) {
                circle.remove();
            }
        }
    }

    @Override
    public void setPolyline(int lineId, ReadableMap prop) {
        if (this.aMap == null) {
            return;
        }
        // A missing or null points entry leaves an empty list, which clears an existing line or,
        // in dot mode, clears the dots.
        ArrayList<LatLng> points = new ArrayList<>();
        if (prop.hasKey("points")) {
            ReadableArray pointInfos = prop.getArray("points");
            if (pointInfos != null) {
                points = XLXMapUtils.parseLatLngList(LatLng.class, pointInfos);
                // isShowAll fits the camera to the points. Each padding defaults to 40 px; a
                // padding that is given is converted with spToPx.
                if (prop.hasKey("isShowAll") && prop.getBoolean("isShowAll")) {
                    int paddingTop = 40;
                    int paddingRight = 40;
                    int paddingLeft = 40;
                    int paddingBottom = 40;
                    if (prop.hasKey("paddingTop")) {
                        paddingTop = (int) XLXMapUtils.spToPx(this.reactContext, (float) prop.getDouble("paddingTop"));
                    }
                    if (prop.hasKey("paddingRight")) {
                        paddingRight = (int) XLXMapUtils.spToPx(this.reactContext, prop.getInt("paddingRight"));
                    }
                    if (prop.hasKey("paddingLeft")) {
                        paddingLeft = (int) XLXMapUtils.spToPx(this.reactContext, prop.getInt("paddingLeft"));
                    }
                    if (prop.hasKey("paddingBottom")) {
                        paddingBottom = (int) XLXMapUtils.spToPx(this.reactContext, prop.getInt("paddingBottom"));
                    }
                    this.fitBounds(points, paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }
        // Dot mode skips the polylines map, so a line drawn as dots cannot later be removed by
        // removePolylines.
        if (prop.hasKey("drawType") && prop.getInt("drawType") == 1) {
            this.drawDotMarkers(lineId, prop, points);
            return;
        }
        Polyline polyline = this.polylines.get(lineId);
        if (polyline == null) {
            // A new line starts solid; the dottedLine prop below can change that.
            PolylineOptions options = new PolylineOptions();
            options.setDottedLine(false);
            options.setPoints(points);
            polyline = this.aMap.addPolyline(options);
            this.polylines.put(lineId, polyline);
        }
        else {
            polyline.setPoints(points);
        }
        // zIndex 1 keeps the line above the tile overlay at 0.
        polyline.setZIndex(1);
        // Style keys missing from prop leave the line's earlier style in place.
        if (prop.hasKey("strokeWidth")) {
            polyline.setWidth(XLXMapUtils.ptToPx(this.reactContext, (float) prop.getDouble("strokeWidth")));
        }
        if (prop.hasKey("strokeColor")) {
            polyline.setColor(XLXMapUtils.parseColor(prop.getString("strokeColor")));
        }
        if (prop.hasKey("dottedLine")) {
            polyline.setDottedLine(prop.getBoolean("dottedLine"));
        }
        if (prop.hasKey("lineTexture")) {
            BitmapDescriptor polylineTexture = XLXMapUtils.toBitmapDescriptor(prop.getString("lineTexture"));
            if (polylineTexture != null) {
                polyline.setCustomTexture(polylineTexture);
            }
        }
    }

    @Override
    public void setMarker(String tagId, ReadableMap propInfo) {
        if (this.aMap == null) {
            return;
        }
        // Markers are matched by tagId, so a repeated tag updates the existing marker instead of
        // adding a second one.
        Marker marker = this.markers.get(tagId);
        MarkerInfo markerInfo = null;
        if (marker == null) {
            // A new marker builds its MarkerInfo from the props alone; an existing marker merges
            // the new props into its stored info and then moves.
            markerInfo = new MarkerInfo(tagId, propInfo.toHashMap()).builder();
            MarkerOptions options = new MarkerOptions();
            options.position(markerInfo.position.latLng(LatLng.class));
            options.visible(!markerInfo.isHidden);
            Bitmap bmp = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bmp != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(bmp));
            }
            marker = this.aMap.addMarker(options);
            this.markers.put(tagId, marker);
        }
        else {
            markerInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject()).builder(propInfo.toHashMap());
            marker.setPosition(markerInfo.position.latLng(LatLng.class));
        }
        // The map rotation is stored with the info so updateAngle can offset the icon, and
        // onCameraChange can later detect that the rotation changed.
        markerInfo.mapRotation = this.getRotation();
        marker.setObject(markerInfo);
        // styleMarker applies anchor, icon, angle, visibility and zIndex from the info just
        // stored.
        this.styleMarker(marker);
        if (markerInfo.isCurrentMarker) {
            // The previous current marker loses its flag, so at most one marker carries
            // isCurrentMarker after this call.
            if (this.currentMarker != null) {
                SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject()).isCurrentMarker = false;
            }
            this.currentMarker = marker;
        }
        // Each call removes at most one random marker, never the current one, so a map at 501
        // returns to 500.
        if (!this.markerLimitEnabled || this.markers.size() <= 500) {
            return;
        }
        String ignoreTagId = null;
        if (this.currentMarker != null) {
            ignoreTagId = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject()).tagId;
        }
        this.removeRandomMarker(ignoreTagId);
    }

    @Override
    public void onMapLoaded() { }

    /**
     * 镜头移动时触发
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (this.aMap == null) {
            return;
        }
        // The fence update is posted to the UI thread instead of running inside the camera
        // callback.
        if (this.fenceView != null) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFence(null);
                }
            });
        }
        if (this.currentMarker != null) {
            MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject());
            // The current marker is re-angled only when the view rotation differs from the stored
            // one. Without a playback controller, or while it plays, mode 4 skips the redraw; with
            // a paused controller it always redraws.
            if (markerInfo.mapRotation != this.getRotation()) {
                markerInfo.mapRotation = this.getRotation();
                if (this.trackPathPlayCtl == null || this.trackPathPlayCtl.isPlaying()) {
                    if (this.mode != 4) {
                        markerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                    }
                }
                else {
                    markerInfo.updateAngle(this.reactContext, this.markerView, this.currentMarker);
                }
            }
        }
        // Sent on every camera change, after the fence and marker updates.
        this.emitStatusChange(null);
    }

    /**
     * 移动镜头完全结束后触发
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (this.aMap == null) {
            return;
        }
        // Runs only while tracking. A false result ends tracking; otherwise the zoom step made by
        // updateFence leads to another finish callback and another pass.
        if (this.fenceView != null && this.fenceView.trackingEnabled) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!updateFence(null) && fenceView != null) {
                        fenceView.trackingEnabled = false;
                    }
                }
            });
        }
        // The end of a camera move is reported as ACTION_UP at the view centre, so a 1080x1920
        // view sends x 540, y 960.
        this.emitTouchEvent(MotionEvent.ACTION_UP, new Point(this.getWidth() / 2, this.getHeight() / 2));
        this.emitStatusChangeFinish(null);
    }

    /**
     * 地图单击
     * @param latLng
     */
    @Override
    public void onMapClick(LatLng latLng) {
        this.emitMapClickBlank(XLXMapUtils.amapLatLngToMap(latLng));
    }

    /**
     * 标记点击
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Dot markers carry no info and have no id.
        MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());
        String tagId = info == null ? null : info.tagId;
        // Clicks on the location marker carry its tagId "locationMarker" and are reported too.
        if (this.markerClickEnabled && tagId != null) {
            WritableMap mapInfo = new WritableNativeMap();
            mapInfo.putString("markerId", tagId);
            this.emitMarkerClick(mapInfo);
            // In mode 4, clicking the current marker clears it, and clicking any other marker
            // makes that one current.
            if (this.mode == 4) {
                if (this.currentMarker != null && tagId.equals(SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getObject()).tagId)) {
                    this.currentMarker = null;
                }
                else {
                    this.currentMarker = marker;
                }
            }
        }
        // Under AMap's listener contract, true marks the click as handled, which happens exactly
        // when clicks are disabled.
        return !this.markerClickEnabled;
    }

    /**
     * 点击POI
     * @param poi
     */
    @Override
    public void onPOIClick(Poi poi) {
        if (poi == null) {
            return;
        }
        WritableMap record = XLXMapUtils.amapLatLngToMap(poi.getCoordinate());
        // A null name or POI id is sent as an empty string, so JS always gets both keys.
        String name = "";
        if (poi.getName() != null) {
            name = poi.getName();
        }
        String placeId = "";
        if (poi.getPoiId() != null) {
            placeId = poi.getPoiId();
        }
        record.putString("name", name);
        record.putString("placeID", placeId);
        this.emitPoiClick(record);
    }

    /**
     * 地图touch
     * @param motionEvent
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        Point offset = new Point(0, 0);
        // ACTION_DOWN records the start point and reports an offset of (0, 0). Events with no
        // recorded start also report (0, 0).
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchStartPoint = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
        }
        else if (this.touchStartPoint != null) {
            Point point = new Point((int)motionEvent.getX(), (int)motionEvent.getY());
            // Later actions report the offset from the start point; a down at (100, 200) and a
            // move to (130, 180) give (30, -20).
            offset = new Point(point.x - this.touchStartPoint.x, point.y - this.touchStartPoint.y);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                this.touchStartPoint = null;
            }
            // Offsets of zero are dropped, as are offsets above 3000 px on either axis.
            if (offset.x == 0 && offset.y == 0) {
                return;
            }
            if (Math.abs(offset.x) > 3000 || Math.abs(offset.y) > 3000) {
                return;
            }
        }
        this.emitTouchEvent(motionEvent.getAction(), offset);
    }

    @Override
    public void clearMap() {
        // Clearing releases the whole map, so no further drawing works on this view afterwards.
        this.release();
    }

    @Override
    public void setCurrentMarker(String tag) {
        if (tag == null) {
            return;
        }
        // An unknown tag sets currentMarker to null. No isCurrentMarker flag is changed here.
        this.currentMarker = this.markers.get(tag);
    }

    /**
     * Accepts any object and casts it to Marker; a marker without MarkerInfo is left untouched.
     */
    public void styleMarker(Object markerObj) {
        if (markerObj == null) {
            return;
        }
        Marker marker = (Marker)markerObj;
        MarkerInfo markerInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getObject());
        if (markerInfo == null) {
            return;
        }
        marker.setAnchor(markerInfo.anchor.x, markerInfo.anchor.y);
        // The icon is rebuilt only when isDiffImage reports a change, while the angle and
        // visibility are reapplied on every call.
        if (markerInfo.isDiffImage()) {
            Bitmap bmp = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bmp != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
            }
        }
        markerInfo.updateAngle(this.reactContext, this.markerView, marker);
        marker.setVisible(!markerInfo.isHidden);
        // A zIndex of zero or below keeps the marker's current z-order.
        if (markerInfo.zIndex > 0) {
            marker.setZIndex(markerInfo.zIndex);
        }
    }

    public int getMapId() {
        // The same value is the key in XLXMapRegister and the mapId/mapid sent in events.
        return this.hashCode();
    }

    public void initMap() {
        // The marker layout is inflated only once, and only if an activity exists.
        if (this.markerView == null && this.reactContext.getCurrentActivity() != null) {
            this.markerView = this.reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }
        this.aMap = this.getMap();
        // The 3 to 19 range also bounds the zoom steps in updateFence.
        this.aMap.setMinZoomLevel(3.0f);
        this.aMap.setMaxZoomLevel(19f);
        this.aMap.getUiSettings().setScaleControlsEnabled(false); //比例尺
        this.aMap.getUiSettings().setCompassEnabled(false); //指南针
        this.aMap.getUiSettings().setZoomControlsEnabled(false); //缩放
        this.aMap.getUiSettings().setRotateGesturesEnabled(true);
        // 不允许双指倾斜调整地图视角
        this.aMap.getUiSettings().setTiltGesturesEnabled(false);
        this.aMap.showBuildings(false);
        this.aMap.showMapText(false);
        // false 不显示可点击的POI标记
        this.aMap.setTouchPoiEnable(false);
        this.aMap.setMyLocationEnabled(false);
        // 注册地图事件
        this.aMap.setOnMarkerClickListener(this);
        this.aMap.setOnCameraChangeListener(this);
        this.aMap.setOnMapTouchListener(this);
        this.aMap.setOnMapLoadedListener(this);
        this.aMap.setOnMapClickListener(this);
        this.aMap.setOnPOIClickListener(this);

        // Loads the local tiles for the initial map type.
        this.refreshTileOverlay();

        String line = "Gaode map view id:" + this.getMapId();
    }

    @Override
    public void removeMarkers(ReadableArray tagIds) {
        // Ids with no stored marker are skipped.
        for (int i = 0; i < tagIds.size(); i++) {
            String tagId = tagIds.getString(i);
            Marker marker = this.markers.remove(tagId);
            if (marker != null) {
                marker.remove();
            }
        }
    }

    public void fitBounds(ArrayList<LatLng> latLngs, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Returns at once with no map or no points; the camera never moves for an empty list.
        if (this.aMap == null || latLngs.size() < 1) {
            return;
        }
        // The extreme latitudes and longitudes are found on a worker thread, and only the camera
        // move returns to the UI thread.
        Thread workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng south = latLngs.get(0);
                LatLng north = latLngs.get(0);
                LatLng east = latLngs.get(0);
                LatLng west = latLngs.get(0);
                for (LatLng latLng : latLngs) {
                    if (latLng.latitude > north.latitude) {
                        north = latLng;
                    }
                    if (latLng.latitude < south.latitude) {
                        south = latLng;
                    }
                    if (latLng.longitude > east.longitude) {
                        east = latLng;
                    }
                    if (latLng.longitude < west.longitude) {
                        west = latLng;
                    }
                }
                // The four corners span the same box as sw and ne alone. Points (30, 120), (31,
                // 119) and (30.5, 121) give sw (30, 119) and ne (31, 121).
                LatLng sw = new LatLng(south.latitude, west.longitude);
                LatLng ne = new LatLng(north.latitude, east.longitude);
                LatLng nw = new LatLng(north.latitude, west.longitude);
                LatLng se = new LatLng(south.latitude, east.longitude);
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(sw);
                builder.include(ne);
                builder.include(nw);
                builder.include(se);
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, since release may have run while the
                        // worker computed.
                        if (aMap == null) {
                            return;
                        }
                        LatLngBounds bounds = builder.build();
                        // 移动视角到可视区域
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft,
                                paddingTop, paddingRight, paddingBottom);
                        aMap.animateCamera(cameraUpdate);
                    }
                });
            }
        });
        workThread.start();
    }

    /**
     * setupParamInfo
     * @param paramModel
     */
    @Override
    public void setupParamInfo(XLXMapViewParamModel paramModel) {
        if (this.aMap == null) {
            return;
        }
        // Dispatches on the param type; types 5, 9 and any others not listed do nothing.
        switch (paramModel.getType()) {
            case 0: {
                this.mode = paramModel.getIntValue();
                break;
            }
            case 1: {
                // Value 2 selects satellite and any other value selects normal. The tile overlay
                // is then rebuilt for the new type.
                if (paramModel.getIntValue() != 2) {
                    this.aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                }
                else {
                    this.aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                }
                this.refreshTileOverlay();
                break;
            }
            case 2: {
                this.aMap.setTrafficEnabled(paramModel.getBoolValue());
                break;
            }
            case 3: {
                this.aMap.getUiSettings().setScaleControlsEnabled(paramModel.getBoolValue());
                break;
            }
            case 4: {
                this.aMap.getUiSettings().setZoomControlsEnabled(paramModel.getBoolValue());
                break;
            }
            case 6: {
                this.aMap.getUiSettings().setZoomGesturesEnabled(paramModel.getBoolValue());
                break;
            }
            case 7: {
                this.aMap.getUiSettings().setScrollGesturesEnabled(paramModel.getBoolValue());
                break;
            }
            case 8: {
                // The zoom change is animated, unlike the instant center move in case 10.
                this.aMap.animateCamera(CameraUpdateFactory.zoomTo(paramModel.getFloatValue()));
                break;
            }
            case 10: {
                LatLng latLng = XLXMapUtils.parseLatLngSafe(LatLng.class, paramModel.getMapValue());
                // (0, 0) is treated as no position, so the camera stays put.
                if (latLng.latitude == 0 && latLng.longitude == 0) {
                    return;
                }
                this.aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                break;
            }
            case 11: {
                // The built-in location layer stays off. Visibility is applied to the custom
                // location marker and its stored isHidden, so a later styleMarker keeps the same
                // state.
                this.aMap.setMyLocationEnabled(false);
                this.locationMarkerVisible = paramModel.getBoolValue();
                if (this.locationMarker != null) {
                    this.locationMarker.setVisible(this.locationMarkerVisible);
                    SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getObject()).isHidden = !this.locationMarkerVisible;
                }
                break;
            }
            case 12:
            case 13: {
                // Both types place or update the custom location marker from the map value.
                this.updateLocationMarker(paramModel.getMapValue());
                break;
            }
            case 14: {
                this.markerClickEnabled = paramModel.getBoolValue();
                break;
            }
            case 15: {
                this.markerLimitEnabled = paramModel.getBoolValue();
                break;
            }
            default: break;
        }
    }

    @Override
    public void removePolylines(ReadableArray lineIds) {
        // Ids with no stored polyline are skipped.
        for (int i = 0; i < lineIds.size(); i++) {
            Integer lineId = lineIds.getInt(i);
            Polyline polyline = this.polylines.remove(lineId);
            if (polyline != null) {
                polyline.remove();
            }
        }
    }

    public void emitStatusChangeFinish(WritableMap mapInfo) {
        // Same payload as emitStatusChange, sent once a camera move has finished.
        if (this.aMap == null) {
            return;
        }
        if (mapInfo == null) {
            mapInfo = Arguments.createMap();
        }
        mapInfo.putInt("mapid", getMapId());
        mapInfo.putDouble("rotate", getRotation());
        mapInfo.putDouble("zoom", this.aMap.getCameraPosition().zoom);
        mapInfo.putMap("center", XLXMapUtils.amapLatLngToMap(this.aMap.getCameraPosition().target));
        emitEvent("onMapStatusChangeFinish", mapInfo);
    }

    @Override
    public void setCircle(int circleId, ReadableMap props) {
        if (this.aMap == null) {
            return;
        }
        Circle circle = this.circles.get(circleId);
        // The circle is created and stored before the required keys are checked, so a call without
        // position or radius still leaves an empty circle registered.
        if (circle == null) {
            CircleOptions options = new CircleOptions();
            circle = this.aMap.addCircle(options);
            this.circles.put(circleId, circle);
        }
        if (!props.hasKey("position")) {
            // 必要性
            return;
        }
        if (!props.hasKey("radius")) {
            // 必要性
            return;
        }
        ReadableMap inLatLng = props.getMap("position");
        if (inLatLng != null) {
            circle.setCenter(XLXMapUtils.parseLatLngSafe(LatLng.class, inLatLng));
        }
        // The radius is truncated to whole units, so 150.7 becomes 150.
        circle.setRadius((int)props.getDouble("radius"));
        // The stroke is applied only when both width and color are given.
        if (props.hasKey("strokeWidth") && props.hasKey("strokeColor")) {
            circle.setStrokeWidth(XLXMapUtils.spToPx(this.reactContext, (float) props.getDouble("strokeWidth")));
            circle.setStrokeColor(XLXMapUtils.parseColor(props.getString("strokeColor")));
        }
        if (props.hasKey("fillColor")) {
            circle.setFillColor(XLXMapUtils.parseColor(props.getString("fillColor")));
        }
    }

    @Override
    public XLXTrackPathPlayCtl getTrackPlayCtl() {
        // Created on first use and reused until release drops it.
        if (this.trackPathPlayCtl == null) {
            this.trackPathPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return this.trackPathPlayCtl;
    }

    public void emitMarkerClick(WritableMap eventData) {
        emitEvent("onClickMarker", eventData);
    }

    @Override
    public void sendPathPlayEvent(WritableMap mapInfo) {
        this.emitEvent("onPathPlayEvent", mapInfo);
    }

    /**
     * 定位标记点
     * @param propInfo
     */
    public void updateLocationMarker(ReadableMap propInfo) {
        // A location param without a map has nothing to place.
        if (propInfo == null) {
            return;
        }
        LatLng latLng = XLXMapUtils.parseLatLngSafe(LatLng.class, propInfo);
        MarkerInfo markerInfo = null;
        // The first call creates the marker, filling in a default icon key if none is given and
        // taking visibility from the type 11 flag. It is kept out of the markers map, so the
        // marker limit and removeMarkers never touch it.
        if (this.locationMarker == null) {
            // 缺失图标信息
            if (propInfo != null && !propInfo.hasKey("icon")) {
                WritableNativeMap record = Arguments.makeNativeMap(propInfo.toHashMap());
                record.putString("icon", "Icon_blue_passenger");
                propInfo = record;
            }

            markerInfo = new MarkerInfo("locationMarker", propInfo.toHashMap()).builder();
            markerInfo.isHidden = !this.locationMarkerVisible;
            MarkerOptions options = new MarkerOptions().position(latLng).visible(this.locationMarkerVisible);

            Bitmap bitmap = markerInfo.iconBitmapDescriptor(this.reactContext, this.markerView);
            if (bitmap != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            this.locationMarker = this.aMap.addMarker(options);
        }
        else {
            // Later calls merge the new props into the stored info. The marker moves only when
            // both latitude and longitude are non-zero.
            markerInfo = SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getObject()).builder(propInfo.toHashMap());
            // 坐标不为空
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                this.locationMarker.setPosition(latLng);
            }
        }
        // The current rotation is stored so styleMarker can angle the icon against the map.
        markerInfo.mapRotation = this.getRotation();
        this.locationMarker.setObject(markerInfo);
        this.styleMarker(this.locationMarker);
    }

    @Override
    public void removeFence() {
        // Calling this with no fence, or calling it twice, does nothing.
        if (this.fenceView == null) {
            return;
        }
        ((ViewGroup) this.getParent()).removeView(this.fenceView);
        this.fenceView = null;
    }
}
