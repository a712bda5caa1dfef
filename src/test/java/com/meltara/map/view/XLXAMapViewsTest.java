/*
 * Runs the same tests against both AMap-based components by name, each on a real Activity's React
 * context, with the view laid out at 1080 by 1920 in a parent FrameLayout. Commands and props go
 * through the view manager, and the main looper is idled after each. Results are then read
 * straight off the AMap model (markers, polylines, circles, listeners and camera) and off the
 * JSLog events sent for view id 42.
 */
package com.meltara.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXMapViewPackage;
import com.meltara.map.model.MarkerInfo;
import com.meltara.map.utils.XLXMapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Gaode and CNG views (both on the AMap stand-in) driven as JS drives them: through
 * XLXMapViewPackage's view manager, reading back the AMap model and the events JS received.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = Application.class)
public class XLXAMapViewsTest {
    /**
     * The name parameter picks the manager and labels each run.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> views() {
        return Arrays.asList(new Object[]{"XLXGaodeMapView"}, new Object[]{"XLXCNGMapView"});
    }

    private final String name;
    private ViewManager<View, ?> manager;
    private FrameLayout parent;
    private TextureMapView view;
    private AMap map;

    public XLXAMapViewsTest(String name) {
        this.name = name;
    }

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        JSLog.clear();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext app = new ReactApplicationContext(activity);
        // The React context is resumed with the activity before any view is created.
        app.onHostResume(activity);
        for (ViewManager<?, ?> m : new XLXMapViewPackage().createViewManagers(app)) {
            if (m.getName().equals(name)) {
                manager = (ViewManager<View, ?>) m;
            }
        }
        // Both managers make a TextureMapView, whose AMap is kept for reading results back.
        view = (TextureMapView) manager.createView(new ThemedReactContext(app, activity));
        view.setId(42);
        parent = new FrameLayout(activity);
        parent.addView(view);
        // Parent and view are both laid out to 1080 by 1920, which puts the view centre at 540,
        // 960 and gives the fence fit its width.
        parent.layout(0, 0, 1080, 1920);
        view.layout(0, 0, 1080, 1920);
        map = view.getMap();
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> ll(double latitude, double longitude) {
        return obj("latitude", latitude, "longitude", longitude);
    }

    /**
     * Sends a command, then runs everything due on the main looper without advancing the clock.
     */
    private void cmd(String command, Object... args) {
        manager.receiveCommand(view, command, Arguments.makeNativeArray(Arrays.asList(args)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void props(Object... keysAndValues) {
        manager.updateProperties(view, Arguments.makeNativeMap(obj(keysAndValues)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> events(String eventName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JSLog.Entry entry : JSLog.entries(JSLog.VIEW_EVENT)) {
            if (entry.name.equals(eventName)) {
                // Every event with the name asked for must come from the view with id 42.
                assertEquals(42, entry.viewId);
                list.add((Map<String, Object>) entry.data);
            }
        }
        return list;
    }

    /**
     * Markers are matched by the tagId of the MarkerInfo stored as their object; markers without a
     * MarkerInfo are skipped.
     */
    private Marker marker(String tagId) {
        for (Marker marker : map.markers) {
            if (marker.getObject() instanceof MarkerInfo && tagId.equals(((MarkerInfo) marker.getObject()).tagId)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Counts the markers shown, which is how dot lines are checked, since shrinking hides dots
     * rather than removing them.
     */
    private int visibleMarkers() {
        int count = 0;
        for (Marker marker : map.markers) {
            count += marker.isVisible() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void markersAreAddedMergedRemovedAndCulledPast500() {
        cmd("addMarker", "a", obj("latitude", 30.0, "longitude", 120.0, "title", "A"));
        // setMarker moves the marker, but the title from the add stays because the new props are
        // merged into the same MarkerInfo.
        cmd("setMarker", "a", ll(31.0, 121.0));
        Marker a = marker("a");
        assertEquals(1, map.markers.size());
        assertEquals(31.0, a.getPosition().latitude, 0);
        assertEquals("A", ((MarkerInfo) a.getObject()).title);
        cmd("delMarker", Arrays.asList("a", "unknown"));
        assertTrue(map.markers.isEmpty());

        // Adds 501 markers, m0 to m500, none of them culled while recycleMarkers is off.
        for (int i = 0; i <= 500; i++) {
            cmd("addMarker", "m" + i, ll(30 + i * 0.001, 120));
        }
        assertEquals(501, map.markers.size());
        // With recycleMarkers on, the further 21 adds keep the total at 501, and the new current
        // marker is still among them.
        props("recycleMarkers", true);
        cmd("addMarker", "current", obj("latitude", 31.0, "longitude", 121.0, "isCurrentMarker", true));
        for (int i = 0; i < 20; i++) {
            cmd("addMarker", "n" + i, ll(32 + i * 0.001, 120));
        }
        assertEquals(501, map.markers.size());
        assertNotNull(marker("current"));
    }

    @Test
    public void polylinesAndDotLines() {
        cmd("addPolyline", 1, obj("points", Arrays.asList(ll(30, 120), ll(30.1, 120.1), ll(30.2, 120)),
                "strokeColor", "#FF0000"));
        Polyline line = map.polylines.get(0);
        assertEquals(3, line.getPoints().size());
        // The #RRGGBB string gains full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, line.getColor());
        assertFalse(line.isDottedLine());
        cmd("setPolyline", 1, obj("points", Arrays.asList(ll(31, 121), ll(31.1, 121)), "dottedLine", true));
        // Updating keeps the same Polyline object and changes its points and dotted style in
        // place.
        assertSame(line, map.polylines.get(0));
        assertEquals(31.0, line.getPoints().get(0).latitude, 0);
        assertTrue(line.isDottedLine());
        cmd("delPolyline", Arrays.asList(1));
        assertTrue(map.polylines.isEmpty());

        // drawType 1 draws each point as a dot marker, three of them visible here.
        cmd("addPolyline", 2, obj("drawType", 1, "points", Arrays.asList(ll(30, 120), ll(30.1, 120), ll(30.2, 120))));
        assertEquals(3, visibleMarkers());
        cmd("setPolyline", 2, obj("drawType", 1, "points", Arrays.asList(ll(30, 120), ll(30.1, 120))));
        // Shrinking hides only the dots past the last point kept.
        assertEquals(2, visibleMarkers());
        // A dot has no marker id: tapping it tells JS nothing.
        map.markerClickListener.onMarkerClick(map.markers.get(0));
        assertTrue(events("onClickMarker").isEmpty());
        // An empty point list removes all the dots, leaving no marker or polyline.
        cmd("setPolyline", 2, obj("drawType", 1, "points", Arrays.asList()));
        assertTrue(map.markers.isEmpty());
        assertTrue(map.polylines.isEmpty());
    }

    @Test
    public void circlesAreDrawnUpdatedAndRemoved() {
        cmd("addCircle", 5, obj("position", ll(30, 120), "radius", 12.7, "strokeWidth", 2,
                "strokeColor", "#00FF00", "fillColor", "#800000FF"));
        Circle circle = map.circles.get(0);
        assertEquals(30.0, circle.getCenter().latitude, 0);
        // A radius of 12.7 comes out as 12.0, so the fractional metres are dropped.
        assertEquals(12.0, circle.getRadius(), 0);
        assertEquals(0xFF00FF00, circle.getStrokeColor());
        // An #AARRGGBB string keeps its own alpha.
        assertEquals(0x800000FF, circle.getFillColor());
        cmd("setCircle", 5, obj("position", ll(31, 121), "radius", 40));
        // setCircle changes the existing circle rather than adding a second one.
        assertEquals(1, map.circles.size());
        assertEquals(121.0, circle.getCenter().longitude, 0);
        assertEquals(40.0, circle.getRadius(), 0);
        cmd("delCircle", Arrays.asList(5));
        assertTrue(map.circles.isEmpty());
    }

    @Test
    public void fenceIsAddedFittedOneZoomStepAtATimeAndRemoved() {
        // From zoom 10 the fit raises the zoom one level per step, up to 16, checking the fence
        // radius after each. The fence view is added as the parent's second child.
        props("center", ll(30, 120), "zoomLevel", 10);
        cmd("addFence", obj("radius", 500, "unit", "m"));
        XLXFenceView fence = (XLXFenceView) parent.getChildAt(1);
        // 500 m at latitude 30: 121 px at zoom 15 is under 1080 / 8; 242 px at zoom 16 is within.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(242, fence.getRadiusPx(), 1);
        assertFalse(fence.trackingEnabled);
        cmd("delFence");
        // Only the map view is left in the parent.
        assertEquals(1, parent.getChildCount());

        // Removed while the re-check after its first zoom step waits: nothing is left to fit.
        manager.receiveCommand(view, "addFence", Arguments.makeNativeArray(Arrays.asList(obj("radius", 100, "unit", "m"))));
        // The addFence above was sent without idling, so its fit step is still queued when this
        // delFence runs and the looper idles.
        cmd("delFence");
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void trackPlaybackMovesTheCurrentMarkerAndReportsPositionsAndTheEnd() {
        cmd("addMarker", "car", ll(30, 120));
        cmd("setDeviceAnimMark", "car");
        cmd("setDeviceAnimData", Arrays.asList(ll(30, 120), ll(30.001, 120), ll(30.001, 120.001)));
        cmd("deviceAnimPlay");
        // Five seconds of clock cover the three points and the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Marker car = marker("car");
        assertEquals(30.001, car.getPosition().latitude, 0);
        assertEquals(120.001, car.getPosition().longitude, 0);
        // The last leg heads east (90° clockwise), which AMap turns counter-clockwise.
        assertEquals(270, car.getRotateAngle(), 0.1);
        assertEquals(30.0, map.getCameraPosition().target.latitude, 0);
        List<Map<String, Object>> played = events("onPathPlayEvent");
        // Three position events, then one pause at the end.
        assertEquals(4, played.size());
        // The angle is copied from the event itself, so only the other fields are compared here; x
        // is the longitude and y the latitude.
        assertEquals(obj("event", "position", "x", 120.001, "y", 30.001, "angle", played.get(2).get("angle"),
                "idx", 2.0), played.get(2));
        assertEquals(obj("event", "pause"), played.get(3));
    }

    @Test
    public void aMarkerFlaggedCurrentIsTheOnePlayed() {
        // Here the current flag, not setDeviceAnimMark, picks the marker to move.
        cmd("addMarker", "car", obj("latitude", 30.0, "longitude", 120.0, "isCurrentMarker", true));
        cmd("setDeviceAnimData", Arrays.asList(ll(30, 120), ll(30.001, 120)));
        cmd("deviceAnimPlay");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(30.001, marker("car").getPosition().latitude, 0);
    }

    @Test
    public void mapInfoCarriesThePartnerLabelOfTheLanguage() {
        // The language is read from the shared register singleton each time map info is requested.
        XLXMapRegister.getInstance().language = "en";
        cmd("requestMapInfo");
        XLXMapRegister.getInstance().language = "zh";
        cmd("requestMapInfo");
        List<Map<String, Object>> infos = events("onMapInfo");
        // mapId is the view's hashCode, sent as a double.
        assertEquals((double) view.hashCode(), infos.get(0).get("mapId"));
        if (name.equals("XLXCNGMapView")) {
            // The CNG view sends the same fixed label whatever the language.
            assertEquals("法律信息", infos.get(0).get("mapReviewNo"));
            assertEquals("法律信息", infos.get(1).get("mapReviewNo"));
        } else {
            // The Gaode label follows the language and ends with the map content approval number
            // in brackets.
            assertEquals("Map Partner: AMap(" + map.getMapContentApprovalNumber() + ")", infos.get(0).get("mapReviewNo"));
            assertEquals("地图合作方：高德(" + map.getMapContentApprovalNumber() + ")", infos.get(1).get("mapReviewNo"));
        }
    }

    @Test
    public void mapEventsReachJs() {
        props("markerClickable", true);
        cmd("addMarker", "a", ll(30, 120));
        assertFalse(map.markerClickListener.onMarkerClick(marker("a")));
        map.mapClickListener.onMapClick(new LatLng(30.5, 120.5));
        map.poiClickListener.onPOIClick(new Poi("West Lake", new LatLng(30.25, 120.15), "B0001"));
        map.mapTouchListener.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.mapTouchListener.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 90, 0));
        cmd("center", ll(31, 121));

        assertEquals(Arrays.asList(obj("markerId", "a")), events("onClickMarker"));
        assertEquals(Arrays.asList(ll(30.5, 120.5)), events("onMapClickBlank"));
        assertEquals(Arrays.asList(obj("latitude", 30.25, "longitude", 120.15, "name", "West Lake", "placeID", "B0001")),
                events("onMapClickPOI"));
        List<Map<String, Object>> touches = events("onMapTouch");
        assertEquals(obj("action", 0.0, "x", 0.0, "y", 0.0, "position", touches.get(0).get("position")), touches.get(0));
        // Touch x and y are offsets from the down point: the move to 130, 90 from 100, 100 gives
        // 30 and -10, and the down itself gives 0, 0.
        assertEquals(30.0, touches.get(1).get("x"));
        assertEquals(-10.0, touches.get(1).get("y"));
        // The camera move: its change, then the finish reported as a touch up at the view centre.
        assertEquals(obj("action", 1.0, "x", 540.0, "y", 960.0, "position", ll(31, 121)), touches.get(2));
        // The status event carries the new centre and the view's hashCode as mapid, and the finish
        // event carries the same map.
        Map<String, Object> status = events("onMapStatusChange").get(0);
        assertEquals(ll(31, 121), status.get("center"));
        assertEquals((double) view.hashCode(), status.get("mapid"));
        assertEquals(status, events("onMapStatusChangeFinish").get(0));
    }

    @Test
    public void propsSetTheMap() {
        // With the language cleared, the Gaode label checked below comes out in the same form as
        // for zh.
        XLXMapRegister.getInstance().language = null;
        // A location param without a map places nothing.
        props("userLocation", null);
        // mapType 2 gives AMap.MAP_TYPE_SATELLITE, and all these props arrive in one update.
        props("mapType", 2, "trafficEnabled", true, "zoomGesturesEnabled", false, "scrollGesturesEnabled", false,
                "zoomLevel", 12, "center", ll(30, 120), "userLocation", ll(30.5, 120.5), "showsUserLocation", true);
        // The location marker, made hidden before it was switched on, stays shown when it moves.
        props("userLocation", ll(30.6, 120.6));
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.trafficEnabled);
        assertFalse(map.getUiSettings().zoomGestures);
        assertFalse(map.getUiSettings().scrollGestures);
        assertEquals(12f, map.getCameraPosition().zoom, 0);
        assertEquals(ll(30, 120), XLXMapUtils.amapLatLngToMap(map.getCameraPosition().target).toHashMap());
        // The location marker is stored under the tag locationMarker and carries an icon.
        Marker location = marker("locationMarker");
        assertTrue(location.isVisible());
        assertEquals(30.6, location.getPosition().latitude, 0);
        assertNotNull(location.getOptions().getIcon());
        if (name.equals("XLXCNGMapView")) {
            // The tile layer is remade for the new map type, never stacked.
            assertEquals(1, map.tileOverlays.size());
        } else {
            // The map info is sent again for the new type.
            assertEquals("地图合作方：高德(" + map.getSatelliteImageApprovalNumber() + ")",
                    events("onMapInfo").get(0).get("mapReviewNo"));
        }
        cmd("mapPause");
        assertEquals(View.INVISIBLE, view.getVisibility());
        cmd("mapResume");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void droppedViewReleasesTheMap() {
        // A fence is added so there is a child view to remove when the view is dropped.
        cmd("addFence", obj("radius", 500));
        manager.onDropViewInstance(view);
        // Dropping the view clears the camera change listener and removes the fence view from the
        // parent.
        assertNull(map.cameraChangeListener);
        assertEquals(1, parent.getChildCount());
        // Commands sent after the drop add nothing to the map.
        cmd("addMarker", "a", ll(30, 120));
        assertTrue(map.markers.isEmpty());
    }
}
