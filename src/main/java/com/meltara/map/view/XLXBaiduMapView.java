/*
 * Wraps a Baidu TextureMapView as a React Native view. Calls from JS create or update markers,
 * polylines, circles, dot markers, a location marker and a fence overlay. The map's click, touch,
 * status, render and track-playback callbacks become events sent through RCTEventEmitter to the
 * inner map view's id. Overlays sit in maps keyed by caller ids, so repeated set calls update in
 * place, and each marker keeps its MarkerInfo as a bundle in its extra info, which
 * applyMarkerOptions and the rotation callbacks read back. The constructor builds the map and
 * registers this view under its hash code; releaseMap detaches listeners, drops state and destroys
 * the map, after which many calls return early. While a fence exists, updateFence runs on each
 * status change, and also after each render while tracking is on, stepping the zoom one level at a
 * time.
 */
package com.meltara.map.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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
 * Implementing the Baidu listener interfaces lets createMapView register this one object for
 * marker clicks, status changes, touches, render completion and map clicks, and releaseMap clears
 * the same five listeners. XLXTrackPathPlayCtlListener receives playback positions and the finish
 * signal from the player made in getTrackPlayCtl.
 */
public class XLXBaiduMapView extends FrameLayout
    implements BaiduMap.OnMarkerClickListener,
    BaiduMap.OnMapStatusChangeListener,
    BaiduMap.OnMapTouchListener,
    BaiduMap.OnMapRenderCallback,
    BaiduMap.OnMapClickListener,
    XLXTrackPathPlayCtlListener,
    XLXMapViewProtocol<LatLng> {

  /**
   * reactContext has to be set before createMapView, which uses it to inflate the marker layout
   * and to construct the TextureMapView. The registry key is the decimal string of the hash code,
   * the same key releaseMap unregisters, and onCreate gets no saved state.
   */
  public XLXBaiduMapView(@NonNull ThemedReactContext context) {
    super(context);
    reactContext = context;
    createMapView();
    XLXMapRegister.getInstance().register("" + getMapId(), this);
    mapView.onCreate(context, null);
  }

  // 地图模式
  public int mapMode = 0;
  /**
   * When false, onMarkerClick sends no click event and reports the click as consumed;
   * setupParamInfo type 14 sets it.
   */
  public boolean clickEventsEnabled = false;
  /**
   * Set by setupParamInfo type 15; when true, setMarker removes one random non-current marker each
   * time more than 500 are held, so the count settles at 500.
   */
  public boolean markerCullingEnabled = false;

  /**
   * Used to emit events, inflate the marker layout, convert sp values to pixels and load icon
   * bitmaps.
   */
  private ThemedReactContext reactContext = null;
  /**
   * Inflated from R.layout.device_marker in createMapView when an activity is available, otherwise
   * left null; MarkerInfo receives it when drawing icons and angles.
   */
  private View markerView = null;           // 不提前加载
  /**
   * Set by createMapView and nulled by releaseMap; emitEvent and the pause and resume calls check
   * it before use.
   */
  TextureMapView mapView = null;       // 保持默认 null
  /**
   * The map controller taken from mapView; releaseMap nulls it first, and the methods that add
   * overlays or read map status return while it is null.
   */
  BaiduMap baiduMap = null;

  /**
   * Holds markers created by setMarker under the caller's marker id; the location marker and the
   * dot markers live in their own fields and are not counted by the 500-marker culling.
   */
  private Map<String, Marker> markersById = new HashMap<>();
  /**
   * setPolyline reuses an entry, so a second call with the same id restyles the existing line
   * instead of adding one.
   */
  private Map<Integer, Polyline> polylinesById = new HashMap<>();
  /**
   * setCircle also stores the id in each circle's extra info under "circleId".
   */
  private Map<Integer, Circle> circlesById = new HashMap<>();

  /**
   * The marker moved by track playback and re-angled on map rotation; setMarker, setCurrentMarker
   * and marker clicks in map mode 4 change it.
   */
  private Marker currentMarker = null;
  /**
   * Created lazily by getTrackPlayCtl; releaseMap pauses it and drops it.
   */
  private XLXTrackPathPlayCtl trackPlayer = null;
  /**
   * Overlay view drawing the fence circle; only addFence creates it, and updateFence does nothing
   * while it is null.
   */
  private XLXFenceView fenceView = null;
  /**
   * Screen position of the last ACTION_DOWN, used by onTouch to turn later events into a
   * displacement; ACTION_UP clears it.
   */
  private Point touchStartPoint = null;

  /**
   * Created by the first updateLocationMarker call that gets a non-null params map.
   */
  private Marker locationMarker = null;
  /**
   * Set by setupParamInfo type 11 and kept apart from the marker, so a location marker created
   * later starts with this visibility.
   */
  private boolean locationMarkerVisible = false;
  // DoT
  private List<Marker> dotMarkers = new ArrayList<>();
  /**
   * Number of points already drawn as dot markers; updateDotMarkers starts placing from this
   * index, and a clear resets it to 0.
   */
  private int dotIndex = 0;

  @Override
  public void addFence(ReadableMap fenceProps) {
    // The first call creates the fence view and appends it to the map view's parent, which must
    // already be a ViewGroup; later calls only reapply the props.
    if (fenceView == null) {
      fenceView = new XLXFenceView(reactContext);
      ViewGroup p = (ViewGroup) mapView.getParent();
      p.addView(fenceView);

      // 将地图和围栏以外的子视图移到最上层
      int n = p.getChildCount();
      // addView put the fence above every sibling, so each other child except the map is brought
      // to the front in turn, which lifts them back above the fence in their old order. Example:
      // [map, A, B, fence] becomes [map, B, fence, A] and then [map, fence, A, B].
      int fenceIndex = p.indexOfChild(fenceView);
      int mapIndex = p.indexOfChild(mapView);
      ArrayList<View> views = new ArrayList<>();
      for (int i = 0; i < n; i++) {
        if (i != mapIndex && i != fenceIndex) views.add(p.getChildAt(i));
      }
      for (View v : views) {
        p.bringChildToFront(v);
      }
    }
    // Turning tracking on makes the following render callbacks keep calling updateFence until it
    // reports that no further zoom step is needed.
    fenceView.trackingEnabled = true;
    // This applies the fence props and may step the zoom right away instead of waiting for the
    // next render callback.
    updateFence(fenceProps);
  }

  @Override
  public Point toScreenLocation(double latitude, double longitude) {
    // Falls back to the centre of this view when there is no map or no projection yet, for example
    // after releaseMap.
    Point p = new Point(getWidth() / 2, getHeight() / 2);
    if (baiduMap == null) {
      return p;
    }
    Projection projection = baiduMap.getProjection();
    if (projection == null) {
      return p;
    }
    // The projection maps the coordinate to pixels on the map view.
    p = projection.toScreenLocation(new LatLng(latitude, longitude));
    return p;
  }

  @Override
  public void resumeMap() {
    // Mirrors pauseMap, which hides the map after pausing it; this shows it again before resuming.
    // Both do nothing once releaseMap has run.
    if (mapView == null) {
      return;
    }
    mapView.setVisibility(View.VISIBLE);
    mapView.onResume();
  }

  /**
   * The caller's point is forwarded unchanged: onTouch passes a drag displacement and
   * onMapRenderFinished passes the view centre. "position" is the map's current centre (the status
   * target), not the touched location.
   */
  public void sendMapTouchEvent(int action, Point point) {
    if (baiduMap == null || point == null) {
      return;
    }
    WritableMap map = Arguments.createMap();
    map.putInt("action", action);
    map.putDouble("x", point.x);
    map.putDouble("y", point.y);

    WritableMap centerMap = XLXMapUtils.baiduLatLngToMap(baiduMap.getMapStatus().target);
    map.putMap("position", centerMap);

    emitEvent("onMapTouch", map);
  }

  /**
   * 播放轨迹结束后同步回调给RN
   */
  @Override
  public void onPlayFinished() {
    // The end of playback goes out through the same onPathPlayEvent channel as position updates,
    // marked with event "pause".
    WritableMap map = Arguments.createMap();
    map.putString("event", "pause");
    sendPathPlayEvent(map);
    return;
  }

  public void sendMapPoiClick(WritableMap map) {
    emitEvent("onMapClickPOI", map);
  }

  /**
   * Picks a key uniformly at random; if its marker's tagId equals currentId, the call repeats with
   * a fresh pick, so with several markers a non-current one is removed and with a single current
   * marker nothing is. The tagId is read from the marker's stored MarkerInfo, not from the map
   * key.
   */
  public void removeRandomMarker(String currentId) {
    int count = markersById.size();
    if (count <= 0) {
      return;
    }

    // 随机选择一个 key
    int index = new Random().nextInt(count);
    // A fresh key array each call; index lies in 0..count-1, so keys[index] exists.
    Object[] keys = markersById.keySet().toArray();
    Object keyToRemove = keys[index];

    Marker markerToRemove = markersById.get(keyToRemove);

    // 排除 currentId 的判断
    if (currentId != null) {
      String tagId = SerializableMap.fromBundle(MarkerInfo.class, markerToRemove.getExtraInfo()).tagId;
      if (currentId.equals(tagId)) {
        // 如果随机到 currentId，则递归再选一次（只要还有其他可删），只有一个 marker 时跳过删除
        if (count > 1) {
          // Nothing has been removed before this retry, so it draws from the same keys; with 501
          // markers each draw hits the current one with probability 1/501.
          removeRandomMarker(currentId);
        }
        return;
      }
    }

    // 删除操作
    markersById.remove(keyToRemove);
    // The id leaves the map together with the overlay, so a later setMarker with this id creates a
    // new marker.
    markerToRemove.remove();
  }

  /**
   * Returns true when the fence should keep being followed and false when following can stop;
   * onMapRenderFinished turns tracking off on false. Each call redraws the circle at the current
   * pixel radius and changes zoom by at most one level, so reaching the target range takes one
   * call per level.
   */
  @Override
  public boolean updateFence(ReadableMap fenceProps) {
    // 围栏视图未创建时直接返回
    if (fenceView == null) {
      return false;
    }
    // 首次创建视图拿到可交互区域
    if (fenceView.bounds == null && mapView.getWidth() > 0) {
      // The fence's interactive rectangle is taken once from the map's layout position, and only
      // after the map has a width.
      fenceView.bounds = new Rect(mapView.getLeft(), mapView.getTop(), mapView.getRight(), mapView.getBottom());
    }
    // 设置中心点
    boolean isCurrentValid = fenceView.applyProps(fenceProps);
    // applyProps just above gets null from the map callbacks and returns whether the current fence
    // state is already valid. Without a projection the radius can't be measured, so tracking stays
    // on and the next render retries.
    if (baiduMap == null || baiduMap.getProjection() == null) {
      fenceView.trackingEnabled = true;
      return true;
    }
    // 围栏半径对应的屏幕像素
    float currentRadiusPx = baiduMap.getProjection().metersToEquatorPixels(fenceView.getRadius());

    // 地图未初始化或初始尺寸非法时，放行，避免进入缩放决策
    if (currentRadiusPx < 0 || currentRadiusPx > 4294967295.0) {
      // The fence radius in meters has just been converted to pixels at the current zoom; negative
      // values and values above 2^32 − 1 stop here with tracking kept on, so a later render can
      // measure again.
      fenceView.trackingEnabled = true;
      return true;
    }
    // 圆圈尺寸变化时重绘地图，没变化且小于1像素时视为有效
    if (fenceView.getRadiusPx() != currentRadiusPx) {
      // A changed pixel radius means the zoom or the fence moved, so the map is redrawn; an
      // unchanged radius under one pixel is marked valid so the step below can still zoom in on
      // it.
      mapView.invalidate();
    } else {
      if (currentRadiusPx < 1) {
        isCurrentValid = true;
      }
    }
    fenceView.setRadiusPx(currentRadiusPx);
    // 通知重绘圆圈
    fenceView.invalidate();
    // 既未确认有效也不在跟随时不调整地图
    if (!isCurrentValid && !fenceView.trackingEnabled)
      return false;

    // =========根据圆的大小决定是否缩放地图
    int delta = 0;
    // 如果圆大于地图一半缩小地图
    if (currentRadiusPx > mapView.getWidth() / 2 && baiduMap.getMapStatus().zoom > baiduMap.getMinZoomLevel()) {
      // Integer halves and eighths of the map width bound the target range. Example: width 1080
      // gives 540 and 135, so a radius of 600 px zooms out one level, 100 px zooms in one level,
      // and 300 px ends tracking.
      delta = -1;
    } else {
      // 如果圆小于地图八分之一放大地图
      if (currentRadiusPx < mapView.getWidth() / 8 && baiduMap.getMapStatus().zoom < baiduMap.getMaxZoomLevel()) {
        delta = 1;
      }
    }
    // 无需调整地图时停止跟随
    if (delta == 0) {
      // This is also the path when the zoom has reached its limit while the circle is still out of
      // range.
      fenceView.trackingEnabled = false;
      return false;
    }
    // 地图需要缩放
    mapView.invalidate();

    // filterSample looks at this step and radius: 2 or more ends tracking without zooming, and 1
    // defers the step to a later call unless the current state is valid.
    int result = fenceView.filterSample(delta, currentRadiusPx);
    if (result >= 2) {
      fenceView.trackingEnabled = false;
      return false;
    }
    if (isCurrentValid == false && result == 1) {
      return true;
    }
    // 直接设置缩放级别
    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(baiduMap.getMapStatus().zoom + delta));
    return true;
  }

  /**
   * The hash code doubles as registry key and as the "mapId"/"mapid" value in events; events
   * themselves are addressed by mapView's view id in emitEvent.
   */
  public int getMapId() { return hashCode();}

  public void sendMapBlankClick(WritableMap map) {
    emitEvent("onMapClickBlank",map);
  }

  /**
   * Listeners are detached first so no map callback reaches this view while it is being torn down.
   */
  public void releaseMap() {
    if (baiduMap != null) {
      baiduMap.setOnMarkerClickListener(null);
      baiduMap.setOnMapStatusChangeListener(null);
      baiduMap.setOnMapTouchListener(null);
      baiduMap.setOnMapRenderCallbadk(null);
      baiduMap.setOnMapClickListener(null);
      baiduMap = null;
    }

    // Only the id maps are emptied here; the overlays are not removed one by one before the map is
    // destroyed below.
    markersById.clear();
    polylinesById.clear();
    circlesById.clear();

    // 清理 DoT 相关状态
    dotMarkers.clear();

    // Must run before mapView is nulled, since removeFence needs mapView's parent to take the
    // fence view off.
    removeFence();

    if (trackPlayer != null) {
      trackPlayer.pause();
      trackPlayer = null;
    }

    if (currentMarker != null) {
      currentMarker.remove();
      currentMarker = null;
    }
    if (locationMarker != null) {
      locationMarker.remove();
      locationMarker = null;
    }

    // Same key the constructor registered.
    XLXMapRegister.getInstance().unregister("" + getMapId());
    // After this mapView is null, so emitEvent drops any later events.
    mapView.onDestroy();
    mapView = null;
  }

  /**
   * x is longitude and y latitude. The work is posted to the UI thread, and the null checks run
   * inside the task because the map can be released between posting and running.
   */
  @Override
  public void onPositionUpdate(double x, double y, double angle, final int idx) {
      final double latitude = y;
      final double longitude = x;
    UiThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (currentMarker == null) {
            return;
          }
          if (mapView == null) {
            return;
          }

          if (baiduMap == null) {
            return;
          }

          LatLng point = new LatLng(latitude, longitude);
          currentMarker.setPosition(point);

          // The new heading is stored on the marker's MarkerInfo and updateAngle redraws the icon
          // for it.
          MarkerInfo info = SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo());
          info.rotate = (float) angle;
          info.updateAngle(reactContext, markerView, currentMarker);

          // Builds a box from the north-east corner of the visible area to a point 75% of its
          // height south of the north edge at the west edge, that is the top three quarters of the
          // screen. Example: visible latitudes 30.0 to 31.0 give latDelta −1.0 and bottomLat
          // 30.25, so a marker at 30.1 is outside.
          LatLngBounds bounds = baiduMap.getMapStatus().bound;

          // 创建 LatLngBounds.Builder 对象
          LatLngBounds.Builder builder = new LatLngBounds.Builder();
          // 包含当前可视区域的东北角
          builder.include(bounds.northeast);

          // 从北边界向南取可视区域高度的 75%，经度取西边界，得到 PointC
          double latDelta = bounds.southwest.latitude - bounds.northeast.latitude;
          double offsetPercent = 0.75;
          double bottomLat = bounds.northeast.latitude + latDelta * offsetPercent;        // 向南
          double leftLng = bounds.southwest.longitude;    // 向西

          LatLng PointC = new LatLng(bottomLat, leftLng);

          // 包含 PointC 到 bounds 中
          builder.include(PointC);

          // 构建 LatLngBounds
          LatLngBounds newBounds = builder.build();

          Boolean show = newBounds.contains(point);

          // A marker outside that box, whether in the bottom quarter or off screen, makes the map
          // animate its centre to the marker.
          if (!show) {
            MapStatusUpdate status = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).build());
            // 更新地图中心点
            baiduMap.animateMapStatus(status);
          }

          // Position events carry the raw x and y, the angle and the point index from the player.
          WritableMap map = Arguments.createMap();
          map.putString("event", "position");
          map.putDouble("x", x);
          map.putDouble("y", y);
          map.putDouble("angle", angle);
          map.putInt("idx",idx);
          sendPathPlayEvent(map);
        }
      });
  }

  @Override
  public void sendMapInfo(WritableMap map) {
    // A null map gets a fresh one so callers may pass nothing.
    if (map == null) {
      map = Arguments.createMap();
    }
    map.putInt("mapId", getMapId());

    String language = XLXMapRegister.getInstance().language;
    String mapReviewNo = "地图合作方：百度";
    // Any non-null language other than "ZH", in any letter case, gives the English label; a null
    // language keeps the Chinese one.
    if (language != null && !language.toUpperCase().equals("ZH")) {
      mapReviewNo = "Map Partner: Baidu";
    }

    // The map's approval number goes in parentheses after the label.
    mapReviewNo = mapReviewNo + "(" + baiduMap.getMapApprovalNumber() + ")";
    map.putString("mapReviewNo", mapReviewNo);

    this.emitEvent("onMapInfo", map);

  }

  /**
   * Events are addressed to mapView's view id; when the context or mapView is gone, the event is
   * dropped silently.
   */
  public void emitEvent(String eventName, WritableMap data) {
    if (reactContext != null && mapView != null) {
      reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
        mapView.getId(),
        eventName,
        data);
    }
  }

  @Override
  public void pauseMap() {
    // Pausing also hides the map view; resumeMap reverses both.
    if (mapView == null) {
      return;
    }
    mapView.onPause();
    mapView.setVisibility(View.INVISIBLE);
  }

  /**
   * 发送地图状态变化事件
   *
   * @param extraMap 附加参数，为空时新建
   */
  public void sendMapStatusChange(WritableMap extraMap) {
    if (baiduMap == null) {
      return;
    }

    if (extraMap == null) {
      extraMap = Arguments.createMap();
    }
    // The key is "mapid" here and in the finish event, while sendMapInfo uses "mapId".
    extraMap.putInt("mapid", getMapId());
    extraMap.putDouble("rotate", baiduMap.getMapStatus().rotate);
    extraMap.putDouble("zoom", baiduMap.getMapStatus().zoom);
    ReadableMap centerMap = XLXMapUtils.baiduLatLngToMap(baiduMap.getMapStatus().target);
    extraMap.putMap("center", centerMap);

    emitEvent("onMapStatusChange", extraMap);
  }

  @Override
  public void removeCircles(ReadableArray ids) {
    // Ids with no stored circle are skipped; each found one leaves the map before its overlay is
    // removed.
    for (int i = 0; i < ids.size(); i++) {
      Integer id = ids.getInt(i);
      Circle circle = circlesById.remove(id);
      if (circle == null) {
        continue;
      }
      circle.remove();
    }
  }

  /**
   * Parses the points once and uses them either for a polyline or, with drawType 1, for dot
   * markers; in the dot case the polyline of the same id is left as it is. Style keys are applied
   * only when present, so styles set by earlier calls stay.
   */
  @Override
  public void setPolyline(int id, ReadableMap params) {
    if (baiduMap == null) {
      return;
    }
    // 解析点集合
    ArrayList<LatLng> list = new ArrayList<>();
    if (params.hasKey("points")) {
      ReadableArray points = params.getArray("points");
      if (points != null) {
        list = XLXMapUtils.parseLatLngList(LatLng.class,points);

        boolean isShowAll = (params.hasKey("isShowAll") && params.getBoolean("isShowAll"));
        if (isShowAll) {
          // Each padding defaults to 40 px when its key is missing, otherwise the sp value is
          // converted to pixels; fitBounds then moves the camera asynchronously.
          int paddingTop = params.hasKey("paddingTop") ? (int) XLXMapUtils.spToPx(reactContext, (float) params.getDouble("paddingTop")) : 40;
          int paddingRight = params.hasKey("paddingRight") ? (int) XLXMapUtils.spToPx(reactContext, params.getInt("paddingRight")) : 40;
          int paddingLeft = params.hasKey("paddingLeft") ? (int) XLXMapUtils.spToPx(reactContext, params.getInt("paddingLeft")) : 40;
          int paddingBottom = params.hasKey("paddingBottom") ? (int) XLXMapUtils.spToPx(reactContext, params.getInt("paddingBottom")) : 40;
          fitBounds(list, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
      }

    }

    // With drawType 1 the points become dot markers instead of a line.
    if (params.hasKey("drawType") && params.getInt("drawType") == 1) {
      updateDotMarkers(id, params, list);
    } else {
      // 1. 根据 id 尝试获取 Polyline，如果没有，就创建一个
      Polyline polyline = polylinesById.get(id);
      if (polyline == null) {
        // 创建基础 PolylineOptions
        PolylineOptions options = new PolylineOptions();
        // New lines start solid; setDottedLine below changes that only when "dottedLine" is given.
        options.dottedLine(false);
        options.points(list);
        polyline = (Polyline) baiduMap.addOverlay(options);

        // 存储到 Map
        polylinesById.put(id, polyline);
      } else {
        // 如果已存在，需要动态更新几何数据（经纬度数组）
        polyline.setPoints(list);
      }

      // 2. 按照 params 中的标识进行动态配置

      // 设置线宽 (strokeWidth)
      if (params.hasKey("strokeWidth")) {
        // Width is given in sp, converted to pixels and truncated to int.
        int strokeWidth = (int) XLXMapUtils.spToPx(reactContext, (float) params.getDouble("strokeWidth"));
        polyline.setWidth(strokeWidth);
      }
      // 设置线条颜色 (strokeColor)
      if (params.hasKey("strokeColor")) {
        int color = XLXMapUtils.parseColor(params.getString("strokeColor"));
        polyline.setColor(color);
      }

      // 设置虚线 (dottedLine)
      if (params.hasKey("dottedLine")) {
        boolean isDotLine = params.getBoolean("dottedLine");
        polyline.setDottedLine(isDotLine);
      }

      // 设置样式 (lineTexture)
      if (params.hasKey("lineTexture")) {
        // A texture string that yields no descriptor leaves the current texture.
        BitmapDescriptor texture = XLXMapUtils.toBaiduBitmapDescriptor(params.getString("lineTexture"));
        if (texture != null) {
          polyline.setTexture(texture);
        }
      }
    }
  }

  /**
   * New ids create a marker from data; known ids merge data into the stored MarkerInfo and move
   * the marker. In both cases the info is written back to the marker before applyMarkerOptions,
   * which reads it from there.
   */
  @Override
  public void setMarker(String markerIdStr, ReadableMap data) {
    if (baiduMap == null) {
      return;
    }

    // 获取百度地图原生 SDK 中已存在的 Marker
    Marker marker = markersById.get(markerIdStr);
    MarkerInfo markerInfo;

    // 如果尚未创建
    if (marker == null) {
      // 使用 markerInfo 解析 ReadableMap，获得 ExtraInfo
      markerInfo = (new MarkerInfo(markerIdStr, data.toHashMap())).builder();

      // create marker
      MarkerOptions markerOptions = new MarkerOptions();

      // 设置坐标
      markerOptions.position(markerInfo.position.latLng(LatLng.class));
      // 设置是否可见
      markerOptions.visible(!markerInfo.isHidden);

      // 设置图标（如果有）
      Bitmap bitmap = markerInfo.iconBitmapDescriptor(reactContext, markerView);
      if (bitmap != null) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
      }

      // 在地图上添加该 Marker
      marker = (Marker) baiduMap.addOverlay(markerOptions);

      // 将其存入映射，以后可通过 markerId 找到
      markersById.put(markerIdStr, marker);
    } else {
      // builder with the new data updates the stored info; only the position is set directly here,
      // the rest comes from applyMarkerOptions.
      markerInfo = SerializableMap.fromBundle(MarkerInfo.class, marker.getExtraInfo()).builder(data.toHashMap());
      // 如果已存在，只更新属性，不必重新 new MarkerOptions
      marker.setPosition(markerInfo.position.latLng(LatLng.class));
    }

    // 记录当前地图旋转角度
    markerInfo.mapRotation = baiduMap.getMapStatus().rotate;
    // Storing the map rotation lets onMapStatusChange tell when the map has turned since the icon
    // was angled.
    marker.setExtraInfo(markerInfo.toBundle());

    // 根据新的 info 更新 marker 样式
    applyMarkerOptions(marker);
    // 更新当前marker
    if (markerInfo.isCurrentMarker) {
      if (currentMarker != null) {
        SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo()).isCurrentMarker = false;
      }
      currentMarker = marker;
    }
    // 开启marker剔除时，超过500个随机移除非当前marker
    if (markerCullingEnabled && markersById.size() > 500) {
      // Culling runs after the new marker is stored, so the count includes it: the 501st marker
      // triggers one removal. The current marker's tagId is passed so that marker is kept.
      String currentTagId = null;
      if (currentMarker != null) {
        currentTagId = SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo()).tagId;
      }
      removeRandomMarker(currentTagId);
    }
  }

  /**
   * A tap on a blank spot sends its coordinate as onMapClickBlank.
   */
  @Override
  public void onMapClick(LatLng latLng) {
    sendMapBlankClick(XLXMapUtils.baiduLatLngToMap(latLng));
  }

  @Override
  public void onMapPoiClick(MapPoi mapPoi) {
    // POI name and uid fall back to empty strings.
    if (mapPoi == null) {
      return;
    }
    WritableMap map = XLXMapUtils.baiduLatLngToMap(mapPoi.getPosition());
    String name = mapPoi.getName() != null ? mapPoi.getName() : "";
    String placeId = mapPoi.getUid() != null ? mapPoi.getUid() : "";
    map.putString("name", name);
    map.putString("placeID", placeId);
    sendMapPoiClick(map);
  }

  /**
   * While the fence is tracked, each render reruns updateFence on the UI thread and a false result
   * ends tracking; fenceView is checked again in the task since removeFence may run first. Every
   * render also reports an ACTION_UP at the view centre and a status-change-finish event.
   */
  @Override
  public void onMapRenderFinished() {
    if (baiduMap == null) {
      return;
    }
    // 跟随时重新计算
    if (this.fenceView != null && fenceView.trackingEnabled) {
      UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Boolean currentResult = updateFence(null);
            if (currentResult == false && fenceView != null) {
              fenceView.trackingEnabled = false;
            }
          }
        });
    }
    Point point = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
    sendMapTouchEvent(MotionEvent.ACTION_UP, point);
    sendMapStatusChangeFinish(null);
  }

  @Override
  public void onMapStatusChange(MapStatus mapStatus) {
    if (baiduMap == null) {
      return;
    }
    // 重新检查地理围栏
    if (this.fenceView != null) {
      // Every status change while a fence exists reruns updateFence; whether it zooms is decided
      // there.
      UiThreadUtil.runOnUiThread(new Runnable() {

          @Override
          public void run() {
            updateFence(null);
          }
        });
    }
    // 检测角度变更，更新角度
    if (currentMarker != null) {
      // When the map has rotated since the current marker was angled, its icon is re-angled,
      // except in map mode 4 when no player exists or the player is playing.
      MarkerInfo info = SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo());
      // 地图角度变化
      if (info.mapRotation != mapStatus.rotate) {
        info.mapRotation = mapStatus.rotate;
        if (trackPlayer != null && !trackPlayer.isPlaying()) {
          info.updateAngle(reactContext, markerView, currentMarker);
        } else if (mapMode != 4) {
          info.updateAngle(reactContext, markerView, currentMarker);
        }
      }
    }
    // The location marker is re-angled on any rotation change.
    if (locationMarker != null) {
      MarkerInfo info = SerializableMap.fromBundle(MarkerInfo.class, locationMarker.getExtraInfo());
      // 地图角度变化
      if (info.mapRotation != mapStatus.rotate) {
        info.mapRotation = mapStatus.rotate;
        info.updateAngle(reactContext, markerView, locationMarker);
      }
    }

    // Sent for every status change, after the marker updates.
    sendMapStatusChange(null);
  }

  /**
   * Finish events are sent from onMapRenderFinished instead.
   */
  @Override
  public void onMapStatusChangeFinish(MapStatus mapStatus) {

  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus) {
    // Both start overloads send the same event; the reason is not used.
    sendMapStatusChange(null);
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    sendMapStatusChange(null);
  }

  /**
   * A click is reported only while click events are on and the marker has a tagId. In map mode 4 a
   * click on the current marker clears it and a click on another marker makes that one current.
   */
  @Override
  public boolean onMarkerClick(Marker marker) {
    // 地图已销毁时不处理
    if (mapView == null) {
      return false;
    }
    MarkerInfo info = SerializableMap.fromBundle(MarkerInfo.class, marker.getExtraInfo());
    // Dot markers carry no info and have no id.
    String markerIdStr = info == null ? null : info.tagId;
    if (clickEventsEnabled && markerIdStr != null) {
      WritableNativeMap map = new WritableNativeMap();
      map.putString("markerId", markerIdStr);
      sendMarkerClick(map);
      if (mapMode == 4) {
        if (currentMarker != null && markerIdStr.equals(SerializableMap.fromBundle(MarkerInfo.class, currentMarker.getExtraInfo()).tagId)) {
          currentMarker = null;
        } else {
          currentMarker = marker;
        }
      }
    }
    // 未开启点击事件时返回 true 消费点击
    return !clickEventsEnabled;
  }

  /**
   * Reports ACTION_DOWN with a zero translation and later actions with the displacement from that
   * down point. Example: down at (100, 200) and move to (130, 180) sends (30, −20). A zero
   * displacement or one above 3000 px on either axis is not sent; without a recorded down point,
   * events go out with (0, 0).
   */
  @Override
  public void onTouch(MotionEvent motionEvent) {
    Point translation = new Point(0, 0);

    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      touchStartPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
    } else if (touchStartPoint != null) {
      Point end = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      translation = new Point(end.x - touchStartPoint.x, end.y - touchStartPoint.y);

      // The start point is cleared before the filters below, so an ACTION_UP that is filtered out
      // still ends the gesture.
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        touchStartPoint = null;
      }
      if (translation.x == 0 && translation.y == 0) {
        return;
      }
      // 忽略异常的大位移
      if (Math.abs(translation.x) > 3000 || Math.abs(translation.y) > 3000) {
        return;
      }
    }
    // 事件上报
    sendMapTouchEvent(motionEvent.getAction(), translation);
  }

  @Override
  public void clearMap() {
    // Clearing releases the whole map, not just its overlays.
    releaseMap();
  }

  @Override
  public void setCurrentMarker(String markerId) {
    if (markerId == null) {
      return;

    }
    // An unknown id sets currentMarker to null because the lookup returns null; a null id leaves
    // it as it is.
    currentMarker = markersById.get(markerId);
  }

  /**
   * 根据 marker 中保存的 MarkerInfo 更新其样式
   *
   * @param markerObject Marker
   */
  public void applyMarkerOptions(Object markerObject) {
    // Everything comes from the MarkerInfo in the marker's extra info, so callers must store the
    // info first; a marker without it is left unchanged.
    if (markerObject == null) {
      return;
    }
    Marker marker = (Marker) markerObject;
    MarkerInfo info = SerializableMap.fromBundle(MarkerInfo.class, marker.getExtraInfo());

    if (info == null) {
      return;
    }
    marker.setYOffset((int) info.yOffset);
    marker.setAnchor(info.anchor.x, info.anchor.y);
    // diffImage图片需要每次重新生成
    if (info.isDiffImage()) {
      // Other icons keep the bitmap set when the marker was created.
      Bitmap bitmap = info.iconBitmapDescriptor(reactContext, markerView);
      if (bitmap != null) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
      }
    }
    // 更新角度
    info.updateAngle(reactContext, markerView, marker);

    // 显隐
    marker.setVisible(!info.isHidden);

    // zIndex is applied only when positive, so 0 or less keeps the marker's current order.
    if (info.zIndex > 0) {
      marker.setZIndex(info.zIndex);
    }
  }

  /**
   * 创建地图对象
   */
  public TextureMapView createMapView() {
    // Returns the existing map on repeat calls, so the listeners below are registered once per
    // map.
    if (this.mapView != null) {
      return this.mapView;
    }

    // Inflation needs the current activity; without one markerView stays null.
    if (this.markerView == null && reactContext.getCurrentActivity() != null) {
      this.markerView = reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.device_marker, null);
    }

    this.mapView = new TextureMapView(reactContext);
    // The tag links the map view back to this wrapper.
    this.mapView.setTag(R.id.view_tag_baiduMap, this);
    this.baiduMap = this.mapView.getMap();
    // These limits (max 21, min 4) bound the one-level zoom steps in updateFence().
    this.baiduMap.setMaxAndMinZoomLevel(21, 4);
    this.baiduMap.getUiSettings().setRotateGesturesEnabled(true);
    this.baiduMap.getUiSettings().setTwoTouchClickZoomEnabled(false);
    // 关闭定位图层
    this.baiduMap.setMyLocationEnabled(false);

    // 设置监听
    this.baiduMap.setOnMarkerClickListener(this);
    // These listeners, with the marker click listener just above, are the five that releaseMap
    // removes.
    this.baiduMap.setOnMapStatusChangeListener(this);
    this.baiduMap.setOnMapTouchListener(this);
    this.baiduMap.setOnMapRenderCallbadk(this);
    this.baiduMap.setOnMapClickListener(this);

    String message = "Baidu map view id:" + getMapId();
    return this.mapView;
  }

  /**
   * Clears, shrinks or extends the dot markers for a point list, reusing markers by index; markers
   * before dotIndex are not repositioned.
   */
  public void updateDotMarkers(int requestedId, ReadableMap params, ArrayList<LatLng> points) {
    // 清空列表逻辑 - 当点数组为空时清空所有Marker
    if (points.size() <= 2) {
      boolean needClear = true;
      if (points.size() <= 2 && points.size() > 0) {
        LatLng p = points.get(0);
        // 经纬度非法表示清空列表
        needClear = XLXMapUtils.isInvalidLatLng(p.latitude, p.longitude);
      }
      // 如果当前需要清空且列表非空，执行清空操作
      if (needClear && dotMarkers.size() > 0) {
        for (int i = 0; i < dotMarkers.size(); i++) {
          Marker marker = dotMarkers.get(i);
          if (marker != null) {
            marker.remove();
          }
        }
        dotMarkers.clear();
        dotIndex = 0;
        return;
      }
    }

    // DoT markers are reused by index and moved to the point of that index. Example: 10 points
    // draw 10 markers, a later 15 adds markers 10 to 14, and an empty list removes them all.
    int realCount = points.size();
    int lastCount = dotMarkers.size();

    // 隐藏多余的Marker
    if (realCount < lastCount) {
      // Shrinking hides the markers past the last point instead of removing them, and stops at
      // the first one already hidden.
      int hideFrom = realCount;
      hideFrom = hideFrom < 0 ? 0 : hideFrom;

      // Example: 15 markers and 8 points hide markers 8 to 14.
      for (int i = hideFrom; i < lastCount; i++) {
        Marker marker = dotMarkers.get(i);
        if (marker != null) {
          if (marker.isVisible()) {
            marker.setVisible(false);
          } else {
            break; // 遇到已隐藏的Marker，后续Marker视为已隐藏
          }
        }
      }
    }

    // 获取图标和样式配置
    BitmapDescriptor itemBitmap = null;
    // The icon of the first existing marker is reused, so "dotIcon" is only read while there are
    // no markers yet; a failed load falls back to a bundled asset.
    if (dotMarkers.size() > 0) {
      // 重用已有Marker的图标
      itemBitmap = dotMarkers.get(0).getIcon();
    }

    if (itemBitmap == null && params.hasKey("dotIcon")) {
      // 加载新的DoT图标
      Bitmap decodedBitmap = XLXMapUtils.loadBitmapFromPath(reactContext, params.getString("dotIcon"));
      if (decodedBitmap == null) {
        // 如果指定图标加载失败，使用默认图标
        decodedBitmap = XLXMapUtils.loadBitmapFromPath(reactContext, "asset:///Icon_blue_passenger.png");
      }
      if (decodedBitmap != null) {
        itemBitmap = BitmapDescriptorFactory.fromBitmap(decodedBitmap);
      }
    }

    // 快速跳过已完成的绘制
    if (realCount < lastCount) {
      // realCount is at least 1 here, because an empty list with existing markers was cleared
      // above. If the last kept marker is still visible nothing needs drawing: in the 15-to-8
      // example, dotIndex becomes 8 and the method returns.
      Marker lastMarker = dotMarkers.get(realCount - 1);
      if (lastMarker.isVisible()) {
        dotIndex = realCount; // 更新索引
        return;
      }
    }

    // 绘制DoT Marker
    for (int i = dotIndex; i < realCount; i++) {
      // Starts at dotIndex, so after growing from 8 back to 12 points, markers 8 to 11 are moved
      // and shown again; indices past the old count get new markers appended.
      LatLng point = points.get(i);
      if (i < lastCount) {
        Marker marker = dotMarkers.get(i);
        if (marker != null) {
          // 确保Marker可见
          marker.setPosition(point);
          marker.setVisible(true);
          continue; // 跳过创建新Marker
        }
      }

      // 创建新的Marker
      MarkerOptions options = new MarkerOptions().position(point);
      if (itemBitmap != null) {
        options.icon(itemBitmap);
      }

      Marker marker = (Marker) baiduMap.addOverlay(options);
      dotMarkers.add(marker);
    }

    // dotIndex equals the list size after each draw.
    dotIndex = realCount; // 更新完成后的索引
  }

  /**
   * Ids with no stored marker are skipped.
   */
  @Override
  public void removeMarkers(ReadableArray ids) {
    for (int i = 0; i < ids.size(); i++) {
      String id = ids.getString(i);
      Marker marker = markersById.remove(id);
      if (marker == null) {
        continue;
      }
      marker.remove();
    }
  }

  /**
   * Takes the extremes of the points and animates the map to show them with the given pixel
   * padding. Example: points (30, 120), (31, 121) and (30.5, 119) give south-west (30, 119) and
   * north-east (31, 121).
   */
  public void fitBounds(ArrayList<LatLng> points, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    if (baiduMap == null) {
      return;
    }
    if (points.size() < 1) {
      return;
    }
    // 在子线程计算四个极点，再回到主线程调整视野
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The scan runs on a new thread and the camera change is posted to the UI thread.
        LatLng northernmost = points.get(0);
        LatLng southernmost = points.get(0);
        LatLng easternmost = points.get(0);
        LatLng westernmost = points.get(0);

        for (LatLng point : points) {
          if (point.latitude > northernmost.latitude) {
            northernmost = point;
          }
          if (point.latitude < southernmost.latitude) {
            southernmost = point;
          }
          if (point.longitude > easternmost.longitude) {
            easternmost = point;
          }
          if (point.longitude < westernmost.longitude) {
            westernmost = point;
          }
        }

        LatLng southwest = new LatLng(southernmost.latitude, westernmost.longitude);
        LatLng northeast = new LatLng(northernmost.latitude, easternmost.longitude);
        LatLng northwest = new LatLng(northernmost.latitude, westernmost.longitude);
        LatLng southeast = new LatLng(southernmost.latitude, easternmost.longitude);

        // 创建经纬度边界
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(southwest);
        builder.include(northeast);
        builder.include(northwest);
        builder.include(southeast);

        UiThreadUtil.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The map may have been released while the scan ran.
            if (baiduMap == null || mapView == null) {
              return;
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLngBounds(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
            baiduMap.animateMapStatus(status);
          }
        });
      }
    }).start();
  }

  /**
   * 根据 type 指定的内容，从 paramInfoModel 中获取对应参数并逻辑设置。
   *
   * @param paramInfoModel 包含 type 和对应参数值
   */
  @Override
  public void setupParamInfo(XLXMapViewParamModel paramInfoModel) {
    // Each type code sets one map option; codes without a case do nothing.
    if (baiduMap == null) {
      return;
    }
    switch (paramInfoModel.getType()) {
      // Map mode 4 changes marker click handling and rotation updates for the current marker.
      case 0:
        // 地图模式
        mapMode = paramInfoModel.getIntValue();
        break;

      case 1:
        // 地图类型
        if (paramInfoModel.getIntValue() >= 1 && paramInfoModel.getIntValue() <= 2) {
          baiduMap.setMapType(paramInfoModel.getIntValue());
        } else {
          baiduMap.setMapType(paramInfoModel.getIntValue());
        }
        break;

      case 2:
        // 路况图层
        baiduMap.setTrafficEnabled(paramInfoModel.getBoolValue());
        break;

      case 3:
        // 比例尺控件显示
        mapView.showScaleControl(paramInfoModel.getBoolValue());
        break;

      case 4:
        // 放大缩小按钮显示
        mapView.showZoomControls(paramInfoModel.getBoolValue());
        break;

      case 5:
        // 热图图层
        baiduMap.setBaiduHeatMapEnabled(paramInfoModel.getBoolValue());
        break;

      case 6:
        // 缩放手势
        baiduMap.getUiSettings().setZoomGesturesEnabled(paramInfoModel.getBoolValue());
        break;

      case 7:
        // 平移手势
        baiduMap.getUiSettings().setScrollGesturesEnabled(paramInfoModel.getBoolValue());
        break;

      case 8:
        // 缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(paramInfoModel.getFloatValue()).build());
        baiduMap.animateMapStatus(msu);
        break;

      case 9:
        // 显示POI
        baiduMap.showMapPoi(paramInfoModel.getBoolValue());
        break;

      case 10:
        // 中心点
        LatLng center = XLXMapUtils.parseLatLngSafe(LatLng.class, paramInfoModel.getMapValue());
        // A centre of exactly (0, 0) is ignored.
        if (center.latitude == 0 && center.longitude == 0) {
          break;
        }
        // 直接通过 MapStatus 的 target 指定新的中心点
        MapStatusUpdate newPos = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).build());
        baiduMap.animateMapStatus(newPos);
        break;

      case 11:
        // 定位点显隐
        baiduMap.setMyLocationEnabled(false);
        // The SDK location layer stays off; the flag also governs a location marker created later.
        locationMarkerVisible = paramInfoModel.getBoolValue();
        if (locationMarker != null) {
          locationMarker.setVisible(locationMarkerVisible);
          SerializableMap.fromBundle(MarkerInfo.class, locationMarker.getExtraInfo()).isHidden = !locationMarkerVisible;
        }
        break;

      // Both codes update the position and style of the location marker.
      case 12:
      case 13:
        // 定位点位置及样式
        updateLocationMarker(paramInfoModel.getMapValue());
        break;

      case 14:
        // 允许点击事件
        this.clickEventsEnabled = paramInfoModel.getBoolValue();
        break;

      case 15:
        // marker剔除
        this.markerCullingEnabled = paramInfoModel.getBoolValue();
        break;
    }
    return;
  }

  @Override
  public void removePolylines(ReadableArray ids) {
    // Ids with no stored polyline are skipped.
    for (int i = 0; i < ids.size(); i++) {
      Integer id = ids.getInt(i);
      Polyline polyline = polylinesById.remove(id);
      if (polyline == null) {
        continue;
      }
      polyline.remove();
    }
  }

  /**
   * 地图状态变化结束
   *
   * @param extraMap 附加参数，为空时新建
   */
  public void sendMapStatusChangeFinish(WritableMap extraMap) {
    // Same payload as sendMapStatusChange under the event name onMapStatusChangeFinish.
    if (baiduMap == null) {
      return;
    }

    if (extraMap == null) {
      extraMap = Arguments.createMap();
    }
    extraMap.putInt("mapid", getMapId());
    extraMap.putDouble("rotate", baiduMap.getMapStatus().rotate);
    extraMap.putDouble("zoom", baiduMap.getMapStatus().zoom);
    ReadableMap centerMap = XLXMapUtils.baiduLatLngToMap(baiduMap.getMapStatus().target);
    extraMap.putMap("center", centerMap);
    emitEvent("onMapStatusChangeFinish", extraMap);
  }

  /**
   * 用于更新或创建一个 Circle（圆）。
   *
   * @param id            Circle的唯一标识符。
   * @param params        按照JS端传递的原始 Map。
   */
  @Override
  public void setCircle(int id, ReadableMap params) {
    // The first call for an id creates an empty circle even if position or radius is missing; it
    // keeps SDK defaults until a call with both arrives.
    if (baiduMap == null) {
      return;
    }


    // 1. 根据 id 尝试获取 Circle，如果没有，就创建一个
    Circle circle = circlesById.get(id);
    if (circle == null) {
      // 创建基础 CircleOptions
      CircleOptions options = new CircleOptions();
      // 将CircleOptions的参数选项传递给addOverlay以在地图上创建实际的覆盖物对象
      circle = (Circle) baiduMap.addOverlay(options);
      Bundle extraInfo = new Bundle();
      extraInfo.putInt("circleId", id);
      circle.setExtraInfo(extraInfo);


      // 存储到 Map
      circlesById.put(id, circle);
    }

    // 缺少 position 或 radius 时不更新
    if (!params.hasKey("position")) {
      return;
    }

    if (!params.hasKey("radius")) {
      return;
    }

    ReadableMap location = params.getMap("position");
    if (location != null) {
      LatLng position = XLXMapUtils.parseLatLngSafe(LatLng.class, location);
      circle.setCenter(position);
    }

    // The radius is truncated to an int, so 150.7 becomes 150.
    int radius = (int) params.getDouble("radius");
    circle.setRadius(radius);


    // The stroke is replaced only when both width and color are given; the width is converted from
    // sp.
    if (params.hasKey("strokeWidth") && params.hasKey("strokeColor")) {
      float strokeWidth = XLXMapUtils.spToPx(reactContext, (float) params.getDouble("strokeWidth"));
      Stroke stroke = new Stroke((int) strokeWidth, XLXMapUtils.parseColor(params.getString("strokeColor")));
      circle.setStroke(stroke);
    }

    // 设置填充颜色 (fillColor)
    if (params.hasKey("fillColor")) {
      int fillColor = XLXMapUtils.parseColor(params.getString("fillColor"));
      circle.setFillColor(fillColor);
    }

    return;
  }

  @Override
  public XLXTrackPathPlayCtl getTrackPlayCtl() {
    // Created on first use with this view as its listener and reused afterwards.
    if (trackPlayer == null) {
      trackPlayer = new XLXTrackPathPlayCtl(this);
    }
    return trackPlayer;
  }

  public void sendMarkerClick(WritableMap map) {
    emitEvent("onClickMarker", map);
  }

  /**
   * 轨迹回放信息上传
   *
   * @param playStatusInfo WritableMap
   */
  @Override
  public void sendPathPlayEvent(WritableMap playStatusInfo) {
    // Position updates and the finish signal share this event and are told apart by the "event"
    // key.
    emitEvent("onPathPlayEvent", playStatusInfo);
  }

  /**
   * 更新或创建定位点 Marker
   *
   * @param params ReadableMap
   */
  public void updateLocationMarker(ReadableMap params) {
    // A location param without a map has nothing to place.
    if (params == null) {
      return;
    }
    // 解析坐标
    LatLng point = XLXMapUtils.parseLatLngSafe(LatLng.class, params);

    // Creates the location marker on the first call and updates it afterwards; either way the info
    // is stored before applyMarkerOptions, which also sets visibility from isHidden.
    MarkerInfo info = null;
    // 第一次构建
    if (locationMarker == null) {
      // Params without "icon" are copied into a writable map so the default "Icon_blue_passenger"
      // icon can be added.
      if (params != null && !params.hasKey("icon")) {
        params = Arguments.makeNativeMap(params.toHashMap());
        ((WritableNativeMap) params).putString("icon", "Icon_blue_passenger");
      }
      // The marker id is fixed at "locationMarker"; visibility follows the flag set by type 11.
      info = (new MarkerInfo("locationMarker", params.toHashMap())).builder();
      info.isHidden = !locationMarkerVisible;
      // create marker
      MarkerOptions markerOptions = new MarkerOptions();

      // 设置坐标
      markerOptions.position(point);
      markerOptions.visible(locationMarkerVisible);

      // 设置图标（如果有）
      Bitmap bitmap = info.iconBitmapDescriptor(reactContext, markerView);
      if (bitmap != null) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

      }

      // 在地图上添加该 Marker
      locationMarker = (Marker) baiduMap.addOverlay(markerOptions);

    } else {
      // 如果已存在，只需要更新属性
      info = SerializableMap.fromBundle(MarkerInfo.class, locationMarker.getExtraInfo()).builder(params.toHashMap());
      // The position moves only when both latitude and longitude are nonzero; otherwise only the
      // style changes.
      if (point.latitude != 0 && point.longitude != 0) {
        locationMarker.setPosition(point);
      }
    }

    // 记录当前地图旋转角度
    info.mapRotation = baiduMap.getMapStatus().rotate;
    // The stored rotation lets onMapStatusChange detect later map turns.
    locationMarker.setExtraInfo(info.toBundle());


    // 根据新的 info 更新 marker 样式
    applyMarkerOptions(locationMarker);
  }

  /**
   * The fence is taken off only while mapView exists, since its parent is where addFence put it.
   */
  @Override
  public void removeFence() {
    // 移除围栏视图
    if (this.fenceView != null && mapView != null) {
      ((ViewGroup)mapView.getParent()).removeView(fenceView);
      // A later addFence() creates a new fence view.
      fenceView = null;
    }

  }
}
