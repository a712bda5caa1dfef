/*
 * A React Native map view built on the Google Maps MapView. The constructor starts asynchronous
 * map loading; until onMapReady stores the GoogleMap, setMarker, setPolyline, setCircle and
 * setupParamInfo queue their input, and onMapReady replays the queues in the order markers,
 * polylines, circles, fence, params. Each marker carries a MarkerInfo as its tag, which later
 * updates merge into and applyMarkerInfo reads back. Camera, marker, map and POI callbacks become
 * JS events through emitEvent. The track playback controller drives currentMarker through
 * onPositionUpdate, and updateFence rescales the fence overlay and steps the zoom until the fence
 * fits.
 */
package com.meltara.map.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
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
 * com.meltara.map.view.XLXGoogleMapView
 * map设置的处理
 */

public class XLXGoogleMapView extends MapView implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnPoiClickListener, XLXTrackPathPlayCtlListener,
        XLXMapViewProtocol<com.google.android.gms.maps.model.LatLng> {

    /**
     * Set by param type 0. The value 4 changes two things: onMarkerClick toggles the current
     * marker, and onCameraMove then re-angles the current marker only when a playback controller
     * exists and is not playing.
     */
    public int mapMode = 0;

    /**
     * 是否可点击
     */
    private boolean clickable = false;

    /**
     * 是否回收
     */
    private boolean recycleMarkers = false;


    /**
     * Supplies the activity used to inflate the marker layout and the JS module used for events;
     * emitEvent does nothing while it is null.
     */
    private ThemedReactContext reactContext = null;

    /**
     * * 标记  move的view
     */
    private View markerIconView = null;

    /**
     * map
     */
    GoogleMap googleMap = null;

    /**
     * 托管的标记点
     */
    private Map<String, Marker> markers = new HashMap<>();

    /**
     * 托管的折线
     */
    private Map<Integer, Polyline> polylines = new HashMap<>();

    /**
     * 托管的圆形
     */
    private Map<Integer, Circle> circles = new HashMap<>();

    /**
     * 回放控制管理者
     */
    private XLXTrackPathPlayCtl trackPlayCtl = null;

    /**
     * 围栏
     */
    private XLXFenceView fenceView = null;

    /**
     * 当前的marker
     */
    private Marker currentMarker = null;

    /**
     * Camera target recorded at ACTION_DOWN in emitMapTouch. Later touch actions report the screen
     * offset from it, and ACTION_UP clears it.
     */
    private LatLng lastCameraTarget = null;

    /**
     * Created by updateLocationMarker and kept outside the markers map, so removeMarkers and
     * random recycling never touch it; clicks on it are not handled here.
     */
    private Marker locationMarker = null;

    /**
     * Set by param type 11 and used for the location marker's visibility, both when it is created
     * and when it is already shown.
     */
    private boolean locationVisible = false;

    /**
     * Markers drawn for polylines with drawType 1, one per point index, shared by every polyline
     * index. A dot marker's tag is its icon descriptor, not a MarkerInfo.
     */
    private List<Marker> dotMarkers = new ArrayList<>();
    /**
     * Count of points already placed as dot markers; drawDotMarkers starts placing from here, so
     * only points beyond it are positioned.
     */
    private int dotMarkerCount = 0;
    /**
     * Work received before the map is ready, keyed by id, so a second call for the same id
     * replaces the first. onMapReady replays and clears them.
     */
    private Map<String, ReadableMap> pendingMarkers = new HashMap<>();
    private Map<Integer, ReadableMap> pendingPolylines = new HashMap<>();
    private Map<Integer, ReadableMap> pendingCircles = new HashMap<>();
    /**
     * Params are kept as a list, so order and repeats survive until flushPendingParams replays
     * them in sequence.
     */
    private ArrayList<XLXMapViewParamModel> pendingParams = new ArrayList<>();

    /**
     * 初始化
     */
    public XLXGoogleMapView(@NonNull ThemedReactContext context) {
        // The MapView starts from a fresh GoogleMapOptions; map type, zoom limits and gestures are
        // set later in onMapReady and setupParamInfo.
        super(context, new com.google.android.gms.maps.GoogleMapOptions());
        this.reactContext = context;
        // The device_marker layout is inflated once and handed to MarkerInfo whenever icons and
        // angles are built. Without a current activity it stays null.
        if (this.markerIconView == null && this.reactContext.getCurrentActivity() != null) {
            this.markerIconView = this.reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
        }
        // MapView needs its onCreate lifecycle call before it draws; a null bundle means no saved
        // state is restored.
        super.onCreate(null);
        // onMapReady is called back later; until then googleMap stays null and drawing calls go to
        // the pending queues.
        super.getMapAsync(this);
    }



    /**
     * 设置围栏并按围栏调整地图的层级
     *
     * @param fence
     */
    @Override
    public void addFence(ReadableMap fence) {
        // The fence view is created once and added above the map. updateFence then applies
        // the props and adjusts the zoom.
        if (this.fenceView == null) {
            // The fence view is created only once and added as a child of the map view, so it
            // draws over the map tiles.
            this.fenceView = new XLXFenceView(this.reactContext);
            this.addView(this.fenceView);
        }
        // Turning tracking on makes updateFence go on to the zoom step even when applyProps
        // reports no new coordinates.
        this.fenceView.trackingEnabled = true;
        // 跟踪这个数据缩放
        this.updateFence(fence);
    }

    @Override
    public Point toScreenLocation(double latitude, double longitude) {
        // Before the map is ready there is no projection, so the view centre is returned instead;
        // for a 1080x1920 view that is (540, 960).
        if (this.googleMap == null) {
            return new Point(this.getWidth() / 2, this.getHeight() / 2);
        }

        // The projection reflects the current camera, so the same coordinate gives a different
        // point after any pan or zoom.
        return this.googleMap
                .getProjection()
                .toScreenLocation(
                        new com.google.android.gms.maps.model.LatLng(latitude, longitude)
                );
    }



    /**
     * 恢复地图
     */
    @Override
    public void resumeMap() {
        // Reverses pauseMap: visibility is restored before the MapView lifecycle is resumed.
        this.setVisibility(View.VISIBLE);
        this.onResume();
    }

    /**
     * 状态变更
     */
    public void emitMapStatusChange(WritableMap data) {
        // No event is sent before the map is ready. The camera bearing, zoom and target are
        // written into the given map, or into a new one when null is passed.
        if (this.googleMap == null) {
            return;
        }
        if (data == null) {
            data = Arguments.createMap();
        }
        data.putInt("mapid", this.getViewId());
        data.putDouble("rotate", this.googleMap.getCameraPosition().bearing);
        data.putDouble("zoom", this.googleMap.getCameraPosition().zoom);
        data.putMap("center", XLXMapUtils.latLngToMap(this.googleMap.getCameraPosition().target));
        this.emitEvent("onMapStatusChange", data);
    }

    /**
     * 回放结束
     */
    @Override
    public void onPlayFinished() {
        // The end of playback is reported to JS as a pause event on onPathPlayEvent.
        WritableMap res = Arguments.createMap();
        res.putString("event", "pause");
        sendPathPlayEvent(res);
    }

    /**
     * 事件转发(空白点击)
     */
    public void emitMapClickBlank(WritableMap data) {
        this.emitEvent("onMapClickBlank", data);
    }

    /**
     * 获取view的标识
     */
    public int getViewId() {
        // The hash code serves as the id under which onMapReady registers the view and onDestroy
        // unregisters it, and as the mapid in events. emitEvent addresses events with getId()
        // instead.
        return hashCode();
    }

    /**
     * 更新围栏并按围栏大小调整缩放
     */
    @Override
    public boolean updateFence(ReadableMap coordinate) {
        // Returns true while the fence still needs tracking, after a zoom step or while waiting
        // for the map, and false once the fence fits or there is nothing to do. Without a fence
        // view there is nothing to update.
        if (this.fenceView == null) {
            return false;
        }
        // 尝试寻找边界
        if (this.fenceView.bounds == null && this.getWidth() > 0) {
            // The view's rectangle is taken once, after layout has given the view a width.
            this.fenceView.bounds = new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
        }
        // 这是新的坐标
        boolean isNew = this.fenceView.applyProps(coordinate);
        // Without a camera no pixel radius can be computed, so tracking stays on for the next
        // call.
        if (this.googleMap == null || this.googleMap.getCameraPosition() == null) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // 半径转换为像素
        int radiusPx = XLXMapUtils.metersToPixels(
                this.googleMap, this.googleMap.getCameraPosition().target, this.fenceView.getRadius()
        );
        // 无效的像素半径，继续跟踪
        if (radiusPx < 0 || radiusPx > 0xFFFFFFFFL) {
            this.fenceView.trackingEnabled = true;
            return true;
        }
        // The fence is redrawn with the new pixel radius on every call, even when no zoom step
        // follows.
        this.fenceView.setRadiusPx(radiusPx);
        this.fenceView.invalidate();
        // With neither new coordinates nor active tracking the fence is only redrawn.
        if (!isNew && !this.fenceView.trackingEnabled) {
            return false;
        }
        // The zoom moves one level at a time. For a 1080 px wide view, a radius above 540 px zooms
        // out and a radius below 135 px zooms in. A radius between those limits, or a zoom already
        // at its limit, ends tracking.
        int diff = 0;
        if (radiusPx > (this.getWidth() / 2) && (this.googleMap.getCameraPosition().zoom > this.googleMap.getMinZoomLevel())) {
            diff = -1;
        } else if (radiusPx < (this.getWidth() / 8) && (this.googleMap.getCameraPosition().zoom < this.googleMap.getMaxZoomLevel())) {
            diff = 1;
        } else {
            this.fenceView.trackingEnabled = false;
            return false;
        }
        // 缩放地图
        int sampleState = this.fenceView.filterSample(diff, radiusPx);
        if (sampleState >= 2) {
            this.fenceView.trackingEnabled = false;
            return false;
        } else if (!isNew && sampleState == 1) {
            return true;
        }
        // Moving the camera fires the camera callbacks, and onCameraIdle calls updateFence again
        // while tracking is on, so the one-level steps repeat until the radius falls between the
        // limits.
        this.googleMap.moveCamera(CameraUpdateFactory.zoomTo(this.googleMap.getCameraPosition().zoom + diff));
        return true;
    }


    /**
     * 设置标记上的信息
     * @param marker
     */
    public void applyMarkerInfo(Object marker) {
        // The marker's tag must already hold its MarkerInfo; setMarker and updateLocationMarker
        // set the tag before calling this. A null marker or a tag without info leaves the marker
        // unchanged.
        if (marker == null) {
            return;
        }
        Marker mkMarker = (Marker)marker;
        MarkerInfo mkInfo = SerializableMap.fromObject(MarkerInfo.class, mkMarker.getTag());
        if (mkInfo == null) {
            return;
        }

        mkMarker.setAnchor(mkInfo.anchor.x, mkInfo.anchor.y);

        // The icon is rebuilt only when the info reports a different image, which avoids
        // re-rendering the bitmap on every update.
        if( mkInfo.isDiffImage()){
            Bitmap bitmap = mkInfo.iconBitmapDescriptor(this.reactContext,this.markerIconView);
            if(bitmap!=null){
                mkMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }

        }

        mkInfo.updateAngle(this.reactContext,this.markerIconView, mkMarker);
        mkMarker.setVisible(!mkInfo.isHidden);
        // A zIndex of 0 or less leaves the marker's current z-index as it is.
        if (mkInfo.zIndex > 0) {
            mkMarker.setZIndex(mkInfo.zIndex);
        }
    }

    /**
     * *处理已排队的标记
     *当组件初始化完毕在处理!
     */
    public void flushPendingMarkers() {
        // Called from onMapReady after googleMap is set, so setMarker draws the markers instead of
        // queueing them again. The queue is cleared only after the loop.
        for (Map.Entry<String, ReadableMap> stringEntry : this.pendingMarkers.entrySet()) {
            this.setMarker(stringEntry.getKey(), (stringEntry.getValue()));
        }
        this.pendingMarkers.clear();
    }

    /**
     * * 事件回调发送给JS处理
     */
    public void emitEvent(String eventName, WritableMap eventData) {
        if (this.reactContext == null) {
            return;
        }
        // Events are addressed to the React view id from getId(), not to getViewId().
        this.reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), eventName, eventData);
    }


    public void updateLocationMarker(ReadableMap markerInfo) {
        // A location param without a map has nothing to place.
        if (markerInfo == null) {
            return;
        }
        // The position is parsed before the branch because both creating and moving the marker
        // need it.
        LatLng latlng = XLXMapUtils.parseLatLngSafe(LatLng.class, markerInfo);
        MarkerInfo meta;
        if (this.locationMarker == null) {
            // A missing icon key gets a default icon name. ReadableMap cannot be changed, so its
            // contents are copied into a writable native map first.
            if (markerInfo != null && !markerInfo.hasKey("icon")) {
                WritableNativeMap mutable = Arguments.makeNativeMap(markerInfo.toHashMap());
                markerInfo = mutable;
                mutable.putString("icon", "Icon_blue_passenger");
            }
            meta = new MarkerInfo("locationMarker", markerInfo.toHashMap()).builder();
            // The marker's hidden flag follows locationVisible, so a location update cannot show a
            // marker that param type 11 has hidden.
            meta.isHidden = !this.locationVisible;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.visible(this.locationVisible);

            Bitmap bitmap = meta.iconBitmapDescriptor(this.reactContext, this.markerIconView);
            if (bitmap != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            // googleMap must be set here; setupParamInfo only calls this after the map is ready.
            this.locationMarker = this.googleMap.addMarker(markerOptions);
        } else {
            meta = SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getTag()).builder(markerInfo.toHashMap());
            // The marker moves only when both latitude and longitude are nonzero, so a point at
            // latitude 0 and longitude 103.8 is also ignored.
            if (latlng.latitude != 0.0D && latlng.longitude != 0.0D) {
                this.locationMarker.setPosition(latlng);
            }
        }
        // The bearing is stored in the info before the tag is set, as in setMarker, so
        // applyMarkerInfo sees the current map rotation.
        meta.mapRotation = this.googleMap.getCameraPosition().bearing;
        this.locationMarker.setTag(meta);
        this.applyMarkerInfo(this.locationMarker);
    }

    /**
     * *调用缓存的绘制折线
     *当组件初始化完毕在处理!
     */
    public void flushPendingPolylines() {
        // Replays the queued polylines through setPolyline once the map exists, then clears the
        // queue.
        for (Map.Entry<Integer, ReadableMap> entry : this.pendingPolylines.entrySet()) {
            this.setPolyline(entry.getKey(), entry.getValue());
        }
        this.pendingPolylines.clear();
    }


    @Override
    public void onPositionUpdate(double x,double y, double rotation, int idx) {
        // Marker and camera changes are posted to the UI thread; the null checks run there because
        // the view may be destroyed before the runnable runs.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentMarker == null) {
                    return;
                }
                if (googleMap == null) {
                    return;
                }
                // The controller passes x as longitude and y as latitude, so they are swapped
                // here.
                com.google.android.gms.maps.model.LatLng mkPos = new com.google.android.gms.maps.model.LatLng(y,x);
                currentMarker.setPosition(mkPos);
                // The new heading is stored in the marker's info before updateAngle redraws the
                // marker with it.
                MarkerInfo mkInfo = SerializableMap.fromObject(MarkerInfo.class, currentMarker.getTag());
                mkInfo.rotate = (float)rotation;
                mkInfo.updateAngle(reactContext, markerIconView, currentMarker);
                // 判断marker是否在可视区域内
                Point currentMarkerScreenPos = googleMap.getProjection().toScreenLocation(mkPos);
                // The camera follows the marker only when its screen point leaves the view bounds,
                // for example x = -5 or y equal to the height; a marker on screen leaves the
                // camera still.
                if (currentMarkerScreenPos.x < 0 || currentMarkerScreenPos.y < 0
                        || currentMarkerScreenPos.x >= getWidth() || currentMarkerScreenPos.y >= getHeight()
                ) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(mkPos));
                }
                // JS receives the same x, y, angle and index that the controller passed in.
                WritableMap jsData = Arguments.createMap();
                jsData.putString("event", "position");
                jsData.putDouble("x", x);
                jsData.putDouble("y", y);
                jsData.putDouble("angle", rotation);
                jsData.putInt("idx", idx);
                sendPathPlayEvent(jsData);
            }
        });
    }



    /**
     * 绘制点
     */
    public void drawDotMarkers(int idx, ReadableMap polyline, ArrayList<LatLng> points) {
        boolean hide = false;
        // Three or more points never hide the dots. An empty list, or one or two points whose
        // first point is invalid, removes all dot markers.
        if (points.size() <= 2) {
            if (points.size() > 2 || points.size() <= 0
                    || XLXMapUtils.isInvalidLatLng(points.get(0).latitude, points.get(0).longitude)) {
                hide = true;
            }
        }
        // Hiding removes the dot markers from the map and resets the count, so the next call
        // creates them again from index 0.
        if (hide && this.dotMarkers.size() > 0) {

            for (int i = 0; i < this.dotMarkers.size(); i++) {
                Marker dotMarker = this.dotMarkers.get(i);
                if (dotMarker != null)
                    dotMarker.remove();
            }
            this.dotMarkers.clear();
            this.dotMarkerCount = 0;
            return;
        }

        int currentCount = points.size();
        int numOfOldMarkers = this.dotMarkers.size();

        // 隐藏不需要的点对象标记
        if (currentCount < numOfOldMarkers) {

            // Markers past the new point count are hidden, not removed, so they can be reused. The
            // loop stops at the first hidden marker because the markers after it were hidden by an
            // earlier call.
            for (int i = currentCount; i < numOfOldMarkers; i++) {
                Marker element = this.dotMarkers.get(i);
                if (element != null) {
                    if (element.isVisible() == false) {
                        break; // 之前已经更新过了
                    }
                    element.setVisible(false);
                }
            }
        }
        BitmapDescriptor dotIconDescriptor = null;
        if (polyline.hasKey("dotIcon")) {
            Bitmap dotIconBitmap = XLXMapUtils.loadBitmapFromPath(this.reactContext, polyline.getString("dotIcon"));
            if (dotIconBitmap != null) {
                dotIconDescriptor = BitmapDescriptorFactory.fromBitmap(dotIconBitmap);
            }
        }
        // Without a usable dotIcon the icon is taken from the first dot marker's tag, so new dots
        // match the existing ones; a tag that is not a descriptor leaves the default marker icon.
        if (dotIconDescriptor == null && this.dotMarkers.size() > 0) {
            dotIconDescriptor = (BitmapDescriptor) this.dotMarkers.get(0).getTag();
            if (dotIconDescriptor instanceof BitmapDescriptor == false) {
                dotIconDescriptor = null;
            }
        }
        // 添加所有新的坐标点

        if (currentCount < numOfOldMarkers &&  this.dotMarkers.get(currentCount - 1).isVisible()) {
            this.dotMarkerCount = currentCount;
            return;
        }
        // Points below dotMarkerCount are taken as already shown. Existing markers are moved to
        // their point and made visible again; new markers are created there.
        for (int i = this.dotMarkerCount; i < currentCount; i++) {
            LatLng newLatLngPos = points.get(i);
            // Example: after 5 points the count is 5; a call with 7 points places only indices 5
            // and 6. Points below the count are not moved, even if their coordinates changed.
            if (i < numOfOldMarkers && this.dotMarkers.get(i) != null) {
                Marker element = this.dotMarkers.get(i);
                element.setPosition(newLatLngPos);
                element.setVisible(true);
            } else {
                MarkerOptions markerOption = new MarkerOptions().position(newLatLngPos);
                if (dotIconDescriptor != null) {
                    markerOption.icon(dotIconDescriptor);
                }
                Marker newMarker = googleMap.addMarker(markerOption);
                if (dotIconDescriptor != null) {
                    newMarker.setTag(dotIconDescriptor);
                }
                this.dotMarkers.add(newMarker);
            }
        }
        // Records how many points are shown, so the next call starts placing from this index.
        this.dotMarkerCount = currentCount;
    }



    /**
     * 事件回调发送给JS处理
     */
    @Override
    public void sendMapInfo(WritableMap eventData) {
        // Adds this view's id under the key mapId and sends the event as onMapInfo.
        if (eventData == null) {
            eventData = Arguments.createMap();
        }
        eventData.putInt("mapId", this.getViewId());
        this.emitEvent("onMapInfo", eventData);
    }


    /**
     * *设置队列参数
     *创建Map视图时,并准备就绪!
     */
    public void flushPendingParams() {
        // Called from onMapReady, so setupParamInfo applies each param instead of queueing it
        // again; the order of the original calls is kept.
        for (XLXMapViewParamModel param : this.pendingParams) {
            this.setupParamInfo(param);
        }
        this.pendingParams.clear();
    }

    /**
     * 暂停地图
     */
    @Override
    public void pauseMap() {
        // The MapView is paused before it is hidden, the reverse of resumeMap.
        this.onPause();
        this.setVisibility(View.INVISIBLE);
    }


    /**
     * 事件转发(标记，仅限点击)
     */
    public void emitClickMarker(WritableMap data) {
        this.emitEvent("onClickMarker", data);
    }


    /**
     * 移除指定的圆形
     *
     * @param circleIds
     */
    @Override
    public void removeCircles(ReadableArray circleIds) {
        // 移除多余的圆形对象
        for (int i = 0; i < circleIds.size(); i++) {
            // An id with no managed circle is skipped; found circles are taken off the map and out
            // of the map of managed circles.
            Integer circleKey = circleIds.getInt(i);
            Circle circle = this.circles.remove(circleKey);

            if (circle != null) {
                circle.remove();
            }
        }
    }

    /**
     * 更新地图上的折线
     * @param idx
     * @param polyline
     */
    @Override
    public void setPolyline(int idx, ReadableMap polyline) {
        // Before the map is ready the props are queued by index, so a later call for the same
        // index replaces the earlier one.
        if (googleMap == null) {
            this.pendingPolylines.put(idx, polyline);
            return;
        }
        // Without a points key the list stays empty, so an existing polyline with this index loses
        // all its points.
        ArrayList<LatLng> polylinePoints = new ArrayList<>();
        if (polyline.hasKey("points")) {
            ReadableArray points = polyline.getArray("points");
            if (points != null) {
                polylinePoints = XLXMapUtils.parseLatLngList(LatLng.class, points);
                if (polyline.hasKey("isShowAll") && polyline.getBoolean("isShowAll")) {
                    // Paddings are converted from sp to pixels. paddingTop is read as a double and
                    // the others as ints, and a missing side defaults to 20 px without conversion.
                    int paddingTopPx = polyline.hasKey("paddingTop") ? (int) XLXMapUtils.spToPx(this.reactContext, (float) polyline.getDouble("paddingTop")) : 20;
                    int paddingRightPx = polyline.hasKey("paddingRight") ? (int) XLXMapUtils.spToPx(this.reactContext, polyline.getInt("paddingRight")) : 20;
                    int paddingLeftPx = polyline.hasKey("paddingLeft") ? (int) XLXMapUtils.spToPx(this.reactContext, polyline.getInt("paddingLeft")) : 20;
                    int paddingBottomPx = polyline.hasKey("paddingBottom") ? (int) XLXMapUtils.spToPx(this.reactContext, polyline.getInt("paddingBottom")) : 20;
                    this.fitBounds(polylinePoints, paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);
                }
            }
        }
        // drawType 1 draws dot markers in place of a line; the index is not passed on, and an
        // existing polyline with the same index is left unchanged.
        if (polyline.hasKey("drawType") && polyline.getInt("drawType") == 1) {
            this.drawDotMarkers(idx, polyline, polylinePoints);
            return;
        }
        Polyline pl = this.polylines.get(idx);
        // A new polyline is created empty, tagged with its index and stored, so later calls update
        // the same line.
        if (pl == null) {
            pl = this.googleMap.addPolyline(new PolylineOptions());
            pl.setTag(idx);
            this.polylines.put(idx, pl);
            pl.setPoints(polylinePoints);

        } else {
            pl.setPoints(polylinePoints);
        }
        if (polyline.hasKey("strokeWidth")) {
            // The stroke width is given in sp and converted to pixels, as for the circles.
            pl.setWidth(XLXMapUtils.spToPx(this.reactContext, (float) polyline.getDouble("strokeWidth")));
        }
        if (polyline.hasKey("strokeColor")) {
            pl.setColor(XLXMapUtils.parseColor(polyline.getString("strokeColor")));
        }
    }


    /**
     * 调用标记函数
     * 根据标记功能创建或更新标记
     * @param id
     * @param markerInfo
     */
    @Override
    public void setMarker(String id, ReadableMap markerInfo) {
        // Before the map is ready the props are queued by id; a later call for the same id
        // replaces the earlier props.
        if (googleMap == null) {
            this.pendingMarkers.put(id, markerInfo);
            return;
        }
        Marker marker = this.markers.get(id);
        MarkerInfo mkInfo;
        if (marker == null) {
            // A new marker gets its first MarkerInfo from the props, and its position, visibility
            // and icon are set on the options before it is added.
            mkInfo = new MarkerInfo(id, markerInfo.toHashMap()).builder();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(mkInfo.position.latLng(LatLng.class));
            markerOptions.visible(!mkInfo.isHidden);
            Bitmap bitmap = mkInfo.iconBitmapDescriptor(this.reactContext, this.markerIconView);
            if(bitmap != null){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            // 添加标记并将其缓存
            marker = googleMap.addMarker(markerOptions);
            this.markers.put(id, marker);
        } else {
            // For an existing marker the new props are merged into the info stored in its tag, and
            // the position is set again on every call.
            HashMap<String, Object> newInfoData = markerInfo.toHashMap();
            mkInfo = SerializableMap.fromObject(MarkerInfo.class, marker.getTag());
            mkInfo = mkInfo.builder(newInfoData);
            marker.setPosition(mkInfo.position.latLng(LatLng.class));
        }
        // The bearing is stored before the tag is set, so applyMarkerInfo works with the current
        // map rotation.
        mkInfo.mapRotation = googleMap.getCameraPosition().bearing;
        // The tag must be set before applyMarkerInfo, which reads it back.
        marker.setTag(mkInfo);
        this.applyMarkerInfo(marker);
        // The current marker is switched from the marker's isCurrentMarker flag. The previous
        // current marker has its flag cleared first.
        if (mkInfo.isCurrentMarker) {
            if (this.currentMarker != null) {
                // The old current marker's flag is cleared even if it is the same marker; a marker
                // whose info lacks the flag leaves the current marker unchanged.
                SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getTag()).isCurrentMarker = false;
            }
            this.currentMarker = marker;
        }
        // With recycling on, every call that finds more than 500 managed markers removes one at
        // random. The 501st marker therefore brings the count back to 500. The current marker's id
        // is spared.
        if (this.recycleMarkers && this.markers.size() > 500) {
            String tagId = null;
            if (this.currentMarker != null) {
                tagId = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getTag()).tagId;
            }
            this.removeRandomMarker(tagId);
        }
    }

    /**
     * 地图状态变更回调
     */
    @Override
    public void onCameraIdle() {
        // Ignored before the map is ready, since touch and status events read the camera.
        if (this.googleMap == null) {
            return;
        }
        // After the camera settles, a tracked fence is checked again; a false result ends tracking
        // so later idle events do not zoom again.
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
        // The end of a camera move is reported as ACTION_UP, which also clears lastCameraTarget.
        this.emitMapTouch(MotionEvent.ACTION_UP, null);
        this.emitMapStatusChangeFinish(null);
    }

    /**
     * 地图状态变更回调
     */
    @Override
    public void onCameraMove() {
        // Ignored before the map is ready, since the fence, marker angle and events all read the
        // camera.
        if (this.googleMap == null) {
            return;
        }
        // 更新围栏
        if (this.fenceView != null) {
            // The fence is redrawn on every move, tracked or not, so its pixel radius follows the
            // zoom.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateFence(null);
                }
            });
        }

        // 确保角度也适合相机角度
        if (this.currentMarker != null) {
            // The current marker is re-angled only when the camera bearing has changed since its
            // last update.
            MarkerInfo mkInfo = SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getTag());
            if (mkInfo.mapRotation != this.googleMap.getCameraPosition().bearing) {
                mkInfo.mapRotation = this.googleMap.getCameraPosition().bearing;
                if (this.trackPlayCtl != null && this.trackPlayCtl.isPlaying() == false) { // 未运行,更新当前标记
                    mkInfo.updateAngle(this.reactContext, this.markerIconView, this.currentMarker);
                } else if (this.mapMode != 4) {
                    mkInfo.updateAngle(this.reactContext, this.markerIconView, this.currentMarker);
                }
            }
        }
        // Intermediate moves are reported as ACTION_MOVE with the offset from the target recorded
        // at move start.
        this.emitMapTouch(MotionEvent.ACTION_MOVE, null);
        this.emitMapStatusChange(null);
    }

    /**
     * 地图状态变更回调
     */
    @Override
    public void onCameraMoveCanceled() {
        // A cancelled move is reported as ACTION_CANCEL; lastCameraTarget stays set until the next
        // ACTION_UP.
        if (this.googleMap == null) {
            return;
        }
        this.emitMapTouch(MotionEvent.ACTION_CANCEL, null);
    }

    /**
     * 地图状态变更回调
     *
     * @param reason
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        // ACTION_DOWN records the starting camera target that later offsets are measured from.
        if (this.googleMap == null) {
            return;
        }
        this.emitMapTouch(MotionEvent.ACTION_DOWN, null);
        this.emitMapStatusChange(null);
    }

    /**
     * 生命周期 处理
     */
    @Override
    public void onDestroy() {
        // After the listeners are detached and googleMap is null, no camera callbacks reach this
        // view and later drawing calls go to the queues again. Clearing the maps only drops the
        // references; the current and location markers are the only markers removed from the map
        // here.
        super.onDestroy();
        if (this.googleMap != null) {
            this.googleMap.setOnCameraMoveStartedListener(null);
            this.googleMap.setOnCameraMoveListener(null);
            this.googleMap.setOnCameraMoveCanceledListener(null);
            this.googleMap.setOnCameraIdleListener(null);
            this.googleMap.setOnMarkerClickListener(null);
            this.googleMap.setOnMapClickListener(null);
            this.googleMap.setOnPoiClickListener(null);
            this.googleMap = null;
        }
        this.markers.clear();
        this.polylines.clear();
        this.circles.clear();
        this.pendingMarkers.clear();
        this.pendingPolylines.clear();
        this.pendingCircles.clear();
        this.removeFence();
        if (this.trackPlayCtl != null) {
            this.trackPlayCtl.pause();
            this.trackPlayCtl = null;
        }
        if (this.currentMarker != null) {
            this.currentMarker.remove();
            this.currentMarker = null;
        }
        if (this.locationMarker != null) {
            this.locationMarker.remove();
            this.locationMarker = null;
        }
        // Unregisters with the same key onMapReady registered under.
        XLXMapRegister.getInstance().unregister(String.valueOf(this.getViewId()));
    }

    /**
     * 地图上有一次单击，该单击位置的坐标将通过参数返回。
     *
     * @param latLng 地图上被单击的地理坐标。
     */
    @Override
    public void onMapClick(@NonNull com.google.android.gms.maps.model.LatLng latLng) {
        // A tap on empty map is sent as onMapClickBlank with the tapped coordinate.
        this.emitMapClickBlank(XLXMapUtils.latLngToMap(latLng));
    }


    /**
     * 在地图上的 MapView 准备好后，通知回调
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Setup runs only for the first ready callback. Zoom is limited to levels 3 to 20, the
        // built-in location layer and button are turned off, and the queues are replayed after the
        // map is stored so they draw instead of queueing again.
        if (this.googleMap == null) {
            String tagViewId = "Google map view id:" + this.getViewId();
            XLXMapRegister.getInstance().register(String.valueOf(this.getViewId()), this);
            this.googleMap = googleMap;
            this.googleMap.setMinZoomPreference(3);
            this.googleMap.setMaxZoomPreference(20);
            this.googleMap.setIndoorEnabled(false);
            this.googleMap.setOnCameraMoveStartedListener(this);
            this.googleMap.setOnCameraMoveListener(this);
            this.googleMap.setOnCameraMoveCanceledListener(this);
            this.googleMap.setOnCameraIdleListener(this);
            this.googleMap.setOnMarkerClickListener(this);
            this.googleMap.setOnMapClickListener(this);
            this.googleMap.setOnPoiClickListener(this);
            this.googleMap.setMyLocationEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.onResume();
            this.flushPendingMarkers();
            this.flushPendingPolylines();
            this.flushPendingCircles();
            this.refreshFence();
            this.flushPendingParams();
        }
        // The ready event is sent on every callback, including repeats that skip setup.
        this.emitEvent("onMapReady", new WritableNativeMap());
    }


    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Returning false lets the map apply its default marker click behaviour.
        if (this.googleMap == null) {
            return false; // 未就绪
        }
        // The location marker is not reported to JS.
        if (this.locationMarker != null && this.locationMarker == marker) {
            return false;
        }
        // Dot markers carry their icon, not an info, and have no id.
        MarkerInfo info = SerializableMap.fromObject(MarkerInfo.class, marker.getTag());
        String markerId = info == null ? null : info.tagId;
        if (this.clickable && markerId != null) {
            WritableNativeMap res = new WritableNativeMap();
            res.putString("markerId", markerId);
            emitClickMarker(res);
            if (this.mapMode == 4) {
                // In map mode 4, clicking the current marker again clears the current marker, and
                // clicking any other marker makes it current.
                if (this.currentMarker != null && markerId.equals(SerializableMap.fromObject(MarkerInfo.class, this.currentMarker.getTag()).tagId)) {
                    this.currentMarker = null;
                } else {
                    this.currentMarker = marker;
                }
            }
        }
        return !this.clickable; // 不可点击时消费事件，禁用默认行为
    }

    @Override
    public void onPoiClick(@NonNull PointOfInterest poi) {
        // A missing name or place id is sent as an empty string, and the place id goes out under
        // the key placeID.
        if (poi == null) {
            return;
        }
        WritableMap res = XLXMapUtils.latLngToMap(poi.latLng);
        String name = poi.name == null ? "" : poi.name;
        String placeId = poi.placeId == null ? "" : poi.placeId;
        res.putString("name", name);
        res.putString("placeID", placeId);
        this.emitMapClickPoi(res);
    }

    @Override
    public void clearMap() {
        // Clearing runs the full teardown, including the MapView onDestroy and unregistering, so
        // the view is not reused afterwards.
        onDestroy();
    }


    @Override
    public void setCurrentMarker(String markerId) {
        if (markerId == null) {
            return;
        }
        // An unknown id sets the current marker to null. The markers' isCurrentMarker flags are
        // not changed.
        this.currentMarker = this.markers.get(markerId);
    }



    /**
     * 触摸事件落定
     */
    public void emitMapTouch(int action, Point point) {
        // Before the map is ready there is no camera to report.
        if (this.googleMap == null) {
            return;
        }
        Point offset = new Point(0, 0);
        if (action == MotionEvent.ACTION_DOWN) { // 开始
            // ACTION_DOWN always sends a zero offset and records the target. Any other action
            // before a recorded target also sends a zero offset.
            this.lastCameraTarget = this.googleMap.getCameraPosition().target;
        } else if (this.lastCameraTarget != null) {
            Point currentTargetScreenPos = this.googleMap.getProjection().toScreenLocation(this.googleMap.getCameraPosition().target);
            Point lastTargetScreenPos = this.googleMap.getProjection().toScreenLocation(this.lastCameraTarget);
            // The offset is the old target's screen point minus the current one. With the camera
            // target centred at (540, 960) and the old target now projected at (640, 960), the
            // offset is (100, 0).
            offset = new Point(lastTargetScreenPos.x - currentTargetScreenPos.x, lastTargetScreenPos.y - currentTargetScreenPos.y);
            if (action == MotionEvent.ACTION_UP) {
                // The target is cleared before the checks below, so an UP with a suppressed event
                // still ends the gesture.
                this.lastCameraTarget = null;
            }
            // No event is sent when the camera did not move, or when the offset is larger than
            // 3000 px on either axis.
            if (offset.x == 0 && offset.y == 0) {
                return;
            }
            if (Math.abs(offset.x) > 3000 || Math.abs(offset.y) > 3000) {
                return;
            }
        }
        WritableMap touch = Arguments.createMap();
        touch.putInt("action", action);
        touch.putDouble("x", offset.x);
        touch.putDouble("y", offset.y);
        touch.putMap("position", XLXMapUtils.latLngToMap(this.googleMap.getCameraPosition().target));
        this.emitEvent("onMapTouch", touch);
    }


    /**
     * 刷新用户定义的栅栏。
     */
    public void refreshFence() {
        // Applies the fence again with no new props; onMapReady calls this so that a fence added
        // before the map was ready gets its zoom.
        if (this.fenceView != null) {
            updateFence(null);
        }
    }


    /**
     * *绘制初始化完毕后的圆形队列。
     */
    public void flushPendingCircles() {
        // Replays the queued circles once the map exists, then clears the queue.
        for (Map.Entry<Integer, ReadableMap> entry : this.pendingCircles.entrySet()) {
            this.setCircle(entry.getKey(), entry.getValue());
        }
        this.pendingCircles.clear();
    }

    /**
     * 移除指定的标记
     */
    @Override
    public void removeMarkers(ReadableArray markerIds) {
        // Ids with no managed marker are skipped; the location and dot markers are never affected.
        for (int i = 0; i < markerIds.size(); i++) {
            String markerId = markerIds.getString(i);
            Marker mk = this.markers.remove(markerId);
            if (mk != null) {
                mk.remove();
            }
        }
    }

    public void emitMapStatusChangeFinish(WritableMap data) {
        // Sends the same bearing, zoom and centre fields as emitMapStatusChange, but as
        // onMapStatusChangeFinish.
        if (this.googleMap == null) {
            return;
        }
        if (data == null) {
            data = Arguments.createMap();
        }
        data.putInt("mapid", this.getViewId());
        data.putDouble("rotate", this.googleMap.getCameraPosition().bearing);
        data.putDouble("zoom", this.googleMap.getCameraPosition().zoom);
        data.putMap("center", XLXMapUtils.latLngToMap(this.googleMap.getCameraPosition().target));
        this.emitEvent("onMapStatusChangeFinish", data);
    }


    /**
     * *通过JS参数设置映射
     * @param param
     */
    @Override
    @SuppressLint("MissingPermission")
    public void setupParamInfo(XLXMapViewParamModel param) {
        // Before the map is ready the param is queued and flushPendingParams replays it; types not
        // listed in the switch are ignored.
        if (googleMap == null) {
            this.pendingParams.add(param);
            return;
        }
        switch (param.getType()) {
            case 0:
                this.mapMode = param.getIntValue();
                break;
            case 1: //地图类型(1 常规地图，2 混合地图)
                // Any value other than 2 gives the normal map type.
                if (param.getIntValue() == 1) {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (param.getIntValue() == 2) {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case 2: //是否显示路况
                this.googleMap.setTrafficEnabled(param.getBoolValue());
                break;
            case 4: //是否显示地图缩放控件
                this.googleMap.getUiSettings().setZoomControlsEnabled(param.getBoolValue());
                break;
            case 6: //是否支持缩放手势
                this.googleMap.getUiSettings().setZoomGesturesEnabled(param.getBoolValue());
                break;
            case 7: //是否支持拖拽手势
                this.googleMap.getUiSettings().setScrollGesturesEnabled(param.getBoolValue());
                break;
            case 8: //缩放级别
                this.googleMap.moveCamera(
                        CameraUpdateFactory.zoomTo(param.getFloatValue())
                );
                break;
            case 10: // 设置中心坐标
                // A centre of exactly (0, 0) is ignored, and the current zoom is kept when
                // recentring.
                com.google.android.gms.maps.model.LatLng centerLatLng = XLXMapUtils.parseLatLngSafe(com.google.android.gms.maps.model.LatLng.class, param.getMapValue());
                if (centerLatLng.latitude == 0 && centerLatLng.longitude == 0) {
                    return;
                }
                this.googleMap.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(centerLatLng, this.googleMap.getCameraPosition().zoom)
                );
                break;
            case 11:
                // The built-in location layer is kept off; visibility is applied to this view's
                // own location marker and to its info's hidden flag.
                this.googleMap.setMyLocationEnabled(false);
                this.locationVisible = param.getBoolValue();
                if (this.locationMarker != null) {
                    this.locationMarker.setVisible(this.locationVisible);
                    SerializableMap.fromObject(MarkerInfo.class, this.locationMarker.getTag()).isHidden = !this.locationVisible;
                }
                break;
            case 12:
            // Types 12 and 13 both update the location marker.
            case 13: // 更新定位标记
                this.updateLocationMarker(param.getMapValue());
                break;
            case 14: // 可点击
                // When false, onMarkerClick consumes clicks without sending events.
                this.clickable = param.getBoolValue();
                break;
            case 15: // 自动回收
                // Enables the random removal in setMarker once more than 500 markers are managed.
                this.recycleMarkers = param.getBoolValue();
                break;
            default:
                break;
        }

    }



    /**
     * 移除指定的折线
     */
    @Override
    public void removePolylines(ReadableArray polylineIds) {

        // Only managed polylines are removed; dot markers from drawType 1 stay on the map.
        for (int i = 0; i < polylineIds.size(); i++) {
            Integer polylineKey = polylineIds.getInt(i);
            Polyline pol = this.polylines.remove(polylineKey);
            if (pol != null) {
                pol.remove();
            }
        }
    }


    /**
     * 事件转发(POI)
     */
    public void emitMapClickPoi(WritableMap data) {
        // POI taps are sent to JS as onMapClickPOI.
        this.emitEvent("onMapClickPOI", data);
    }


    @Override
    public void setCircle(int idx, ReadableMap circleProps) {
        // Before the map is ready the props are queued by index, so a later call for the same
        // index replaces the earlier one.
        if (googleMap == null) {
            this.pendingCircles.put(idx, circleProps);
            return;
        }
        Circle circle = this.circles.get(idx);
        // The circle is created and stored even when the props lack a position or radius, so such
        // a call leaves a default circle on the map.
        if (circle == null) {
            circle = this.googleMap.addCircle(new CircleOptions());
            circle.setTag(idx);
            this.circles.put(idx, circle);
        }
        // Without both position and radius, no property of the circle is updated.
        if (!circleProps.hasKey("position")) {
            return;
        }
        if (!circleProps.hasKey("radius")) {
            return;
        }
        ReadableMap circleCenter = circleProps.getMap("position");
        if (circleCenter != null) {
            circle.setCenter(XLXMapUtils.parseLatLngSafe(LatLng.class, circleCenter));
        }
        // The radius is passed to the Circle unchanged, in meters as the Maps API expects, while
        // the stroke width below is converted from sp to pixels.
        circle.setRadius(circleProps.getDouble("radius"));
        if (circleProps.hasKey("strokeWidth")) {
            circle.setStrokeWidth(XLXMapUtils.spToPx(this.reactContext, (float) circleProps.getDouble("strokeWidth")));
        }
        if (circleProps.hasKey("strokeColor")) {
            circle.setStrokeColor(XLXMapUtils.parseColor(circleProps.getString("strokeColor")));
        }
        if (circleProps.hasKey("fillColor")) {
            circle.setFillColor(XLXMapUtils.parseColor(circleProps.getString("fillColor")));
        }
    }




    /**
     * 支持该接口的类提供用于跟踪路径回放的方法
     */
    @Override
    public XLXTrackPathPlayCtl getTrackPlayCtl() {
        // The controller is created lazily with this view as its target; onDestroy pauses it and
        // drops the reference.
        if (this.trackPlayCtl == null) {
            this.trackPlayCtl = new XLXTrackPathPlayCtl(this);
        }
        return this.trackPlayCtl;
    }

    /**
     * Removes one managed marker picked uniformly at random, skipping the excluded id. Hitting the
     * excluded marker retries, and if it is the only marker nothing is removed.
     */
    public void removeRandomMarker(String excludeMarkerId) {

        int markerCount = this.markers.size();
        if (markerCount <= 0) {
            return;
        }
        Random random = new Random();
        int randomIndex = random.nextInt(markerCount);
        Object key = this.markers.keySet().toArray()[randomIndex];
        Marker mk = this.markers.get(key);
        // The picked marker's tag must hold a MarkerInfo, which setMarker always stores.
        if (excludeMarkerId == null || !excludeMarkerId.equals(SerializableMap.fromObject(MarkerInfo.class, mk.getTag()).tagId)) {
            this.markers.remove(key).remove();
        } else {
            if (markerCount > 1) {
                this.removeRandomMarker(excludeMarkerId);
            }
        }
    }




    /**
     * 向外发送信息(填写原型最终格式)
     * data["event"]   - 事件名
     */
    @Override
    public void sendPathPlayEvent(WritableMap jsData) {
        // All playback events go to JS on one event name, told apart by their event field.
        this.emitEvent("onPathPlayEvent", jsData);
    }


    /**
     * 把所有标记放在视野周围
     *
     * @param latLngs 坐标点
     * @param top     边缘空间顶部
     * @param right   边缘空间右侧
     * @param left    左边缘空间
     * @param bottom  底边空间
     */
    public void fitBounds(ArrayList<LatLng> latLngs, int left, int top, int right, int bottom) {
        // Does nothing before the map is ready or with no points.
        if (this.googleMap == null || latLngs.size() < 1) {
            return;
        }

        // The extremes are found on a background thread and the camera is moved on the UI thread.
        // The list comes from setPolyline as a new local list, so no other code changes it
        // meanwhile.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 这里获四个方向的点用来确定边界
                LatLng northMost = latLngs.get(0);
                LatLng southMost = latLngs.get(0);
                LatLng eastMost = latLngs.get(0);
                LatLng westMost = latLngs.get(0);

                for (LatLng latLng : latLngs) {
                    // 找北边的点
                    if (latLng.latitude > northMost.latitude) {
                        northMost = latLng;
                    }
                    // 找南边的点
                    if (latLng.latitude < southMost.latitude) {
                        southMost = latLng;
                    }
                    // 找东边的点
                    if (latLng.longitude > eastMost.longitude) {
                        eastMost = latLng;
                    }
                    // 找西边的点
                    if (latLng.longitude < westMost.longitude) {
                        westMost = latLng;
                    }
                }
                // Example: points (30, 120), (31, 119) and (29.5, 121) give southwest (29.5, 119)
                // and northeast (31, 121).
                com.google.android.gms.maps.model.LatLng southwest = new com.google.android.gms.maps.model.LatLng(southMost.latitude, westMost.longitude); // 西南方向
                com.google.android.gms.maps.model.LatLng northeast = new com.google.android.gms.maps.model.LatLng(northMost.latitude, eastMost.longitude); // 东北方向

                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 移动摄像机到新的边界
                        if (googleMap == null) {
                            return;
                        }
                        // The bounds are fitted into the view size minus the paddings, for example
                        // 1080 - 20 - 20 = 1040 px wide, and the left padding is used as the
                        // uniform padding.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                new LatLngBounds(southwest, northeast),
                                getWidth() - left - right,
                                (getHeight() - (top + bottom)),
                                left)
                        );
                    }
                });

            }
        });
        thread.start();
    }


    /**
     * 清除围栏
     */
    @Override
    public void removeFence() {
        // Removing the view and dropping the reference ends all fence tracking, since updateFence
        // and the camera callbacks check for a fence view; a later addFence creates a new one.
        if (this.fenceView == null) {
            return;
        }
        // A later addFence creates a new fence view.
        this.removeView(this.fenceView);
        this.fenceView = null;
    }
}
