/*
 * Each test creates the view afresh, sends JS commands or props through the view manager and lets
 * the main looper run. It then compares what the subclass reads off its map, as lat,lng strings,
 * and the events JS received for view id TAG. The abstract readers are the only link to a concrete
 * SDK, so the string formats they return must match the ones asserted here.
 */
package com.meltara.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.map.XLXMapViewPackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The jobs the Baidu and Google views share, driven through XLXMapViewPackage as JS drives them;
 * each subclass reads its SDK stand-in's map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class MapViewTestBase {
    /**
     * Used as both the React tag and the view id; events() keeps only JSLog entries for this id.
     */
    static final int TAG = 7;
    /**
     * Chosen in newView by matching component() against the names of the package's managers.
     */
    ViewManager<View, ?> manager;
    View view;
    FrameLayout root;

    abstract String component();

    /** Each marker as "lat,lng", with " hidden" when hidden. */
    abstract List<String> markers();

    /** Each polyline's points as "lat,lng lat,lng ...". */
    abstract List<String> lines();

    /** Each circle as "lat,lng r=metres". */
    abstract List<String> circles();

    /** The user taps the first marker, a blank spot, then a POI named "Park" (id "p1"), all at (1, 2). */
    abstract void tapMarkerBlankAndPoi();

    @Before
    public void createView() {
        JSLog.clear();
        view = newView();
        idle();
    }

    /** A map component as React Native makes it: its view, with the React tag as id, in a parent. */
    @SuppressWarnings("unchecked")
    View newView() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext rac = new ReactApplicationContext(app);
        for (ViewManager<?, ?> m : new XLXMapViewPackage().createViewManagers(rac)) {
            if (m.getName().equals(component())) {
                manager = (ViewManager<View, ?>) m;
            }
        }
        // The view gets a themed context, as React Native gives it. It sits in a FrameLayout
        // because fence() looks for the fence view among that parent's children as well as the
        // view's own.
        View v = manager.createView(new ThemedReactContext(rac, app));
        v.setId(TAG);
        root = new FrameLayout(app);
        root.addView(v);
        // Laid out at 1080 by 1920; the fence test checks the fitted radius against fractions of
        // that width.
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    /**
     * Runs the main looper over ten seconds of simulated time, long enough for queued map work and
     * a short playback to complete.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Props go through updateProperties as a React render would send them, then the looper runs.
     */
    void props(Object... keyValues) {
        manager.updateProperties(view, Arguments.makeNativeMap(map(keyValues)));
        idle();
    }

    /** A JS command; what the map does on the main thread afterwards is left waiting. */
    void send(String command, Object... args) {
        manager.receiveCommand(view, command, Arguments.makeNativeArray(Arrays.asList(args)));
    }

    /**
     * send plus idle, for steps whose results are checked right away.
     */
    void js(String command, Object... args) {
        send(command, args);
        idle();
    }

    /**
     * A LinkedHashMap keeps the keys in the order given.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> at(double lat, double lng) {
        return map("latitude", lat, "longitude", lng);
    }

    /**
     * One decimal place with Locale.ROOT, so the decimal point never turns into a comma.
     */
    static String fmt(double lat, double lng) {
        return String.format(java.util.Locale.ROOT, "%.1f,%.1f", lat, lng);
    }

    /** The events JS got from this view, by name. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Numbers in the event data come back as doubles, which is why the tests compare against
        // 1.0 and 2.0.
        for (JSLog.Entry e : JSLog.entries(JSLog.VIEW_EVENT)) {
            if (e.name.equals(name) && e.viewId == TAG) {
                list.add((Map<String, Object>) e.data);
            }
        }
        return list;
    }

    @Test
    public void locationMarkerSwitchedOnStaysShownWhenItMoves() {
        // A location param without a map places nothing.
        props("userLocation", null);
        // Switching the location on while giving a position shows the marker; the later move must
        // keep it visible and keep it the only marker.
        props("userLocation", at(30.5, 120.5), "showsUserLocation", true);
        props("userLocation", at(30.6, 120.6));
        assertEquals(Arrays.asList("30.6,120.6"), markers());
    }

    XLXFenceView fence() {
        // The fence is looked for among the parent's children first, then among the map view's
        // own.
        for (ViewGroup g : new ViewGroup[]{root, (ViewGroup) view}) {
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof XLXFenceView) {
                    return (XLXFenceView) g.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void markersAreAddedMergedAndRemoved() {
        js("addMarker", "a", at(30, 120));
        js("addMarker", "b", at(31, 121));
        // setMarker merges: longitude 120 from the add is kept while latitude and isHidden change.
        js("setMarker", "a", map("latitude", 30.5, "isHidden", true));
        // The unknown id sent along with b is ignored.
        js("delMarker", Arrays.asList("b", "unknown"));
        assertEquals(Arrays.asList("30.5,120.0 hidden"), markers());
    }

    @Test
    public void polylinesAndDotLines() {
        js("addPolyline", 1, map("points", Arrays.asList(at(1, 2), at(3, 4), at(5, 6)), "strokeColor", "#FF0000"));
        js("setPolyline", 1, map("points", Arrays.asList(at(1, 2), at(7, 8))));
        assertEquals(Arrays.asList("1.0,2.0 7.0,8.0"), lines());

        js("addPolyline", 2, map("drawType", 1, "points", Arrays.asList(at(1, 1), at(2, 2), at(3, 3))));
        js("setPolyline", 2, map("drawType", 1, "points", Arrays.asList(at(1, 1), at(2, 2), at(3, 3), at(4, 4))));
        js("delPolyline", Arrays.asList(1));
        assertEquals(Arrays.asList(), lines());
        assertEquals(Arrays.asList("1.0,1.0", "2.0,2.0", "3.0,3.0", "4.0,4.0"), markers());
        // Shrinking hides only the dots past the last point kept.
        js("setPolyline", 2, map("drawType", 1, "points", Arrays.asList(at(1, 1), at(2, 2), at(3, 3))));
        assertEquals(Arrays.asList("1.0,1.0", "2.0,2.0", "3.0,3.0", "4.0,4.0 hidden"), markers());
        // A dot has no marker id: tapping it tells JS nothing.
        tapMarkerBlankAndPoi();
        assertEquals(Arrays.asList(), events("onClickMarker"));

        // an empty list of dots clears them
        js("setPolyline", 2, map("drawType", 1, "points", Arrays.asList()));
        assertEquals(Arrays.asList(), markers());
    }

    @Test
    public void circlesAreAddedUpdatedAndRemoved() {
        js("addCircle", 5, map("position", at(10, 20), "radius", 500, "fillColor", "#3300FF00"));
        js("setCircle", 5, map("position", at(11, 21), "radius", 800));
        assertEquals(Arrays.asList("11.0,21.0 r=800"), circles());
        js("delCircle", Arrays.asList(5));
        assertEquals(Arrays.asList(), circles());
    }

    @Test
    public void fenceIsFittedOneZoomStepAtATimeAndRemoved() {
        // Starts well zoomed out, so the fit must raise the zoom until the fence radius falls
        // between 1080 / 8 and 1080 / 2 px.
        props("zoomLevel", 8.0);
        js("addFence", map("radius", 1000, "unit", "m"));
        XLXFenceView fence = fence();
        assertTrue(fence.getRadiusPx() >= 1080 / 8 && fence.getRadiusPx() <= 1080 / 2);
        assertFalse(fence.trackingEnabled);

        js("delFence");
        assertEquals(null, fence());

        // Removed while the re-check after its first zoom step waits: nothing is left to fit.
        send("addFence", map("radius", 100, "unit", "m"));
        // Only the first queued main-thread task runs before delFence is sent; idle then runs
        // whatever was left waiting.
        shadowOf(Looper.getMainLooper()).runOneTask();
        send("delFence");
        idle();
        assertEquals(null, fence());
    }

    @Test
    public void trackPlaybackMovesTheCurrentMarkerAndReportsToJs() {
        js("addMarker", "car", at(30, 120));
        js("setDeviceAnimMark", "car");
        js("setDeviceAnimData", Arrays.asList(at(30, 120), at(30.1, 120), at(30.1, 120.1)));
        // The ten seconds of idling inside js() play all three points through to the end.
        js("deviceAnimPlay");

        // The marker ends on the last point: latitude 30.1, longitude 120.1.
        assertEquals(Arrays.asList("30.1,120.1"), markers());
        List<Map<String, Object>> positions = new ArrayList<>();
        int ends = 0;
        for (Map<String, Object> e : events("onPathPlayEvent")) {
            if ("position".equals(e.get("event"))) {
                positions.add(e);
            } else if ("pause".equals(e.get("event"))) {
                ends++;
            }
        }
        // The end of playback reaches JS as one event named pause.
        assertEquals(1, ends);
        assertEquals(3, positions.size());
        Map<String, Object> last = positions.get(2);
        // x is the longitude, y the latitude and idx the point index, all as doubles.
        assertEquals(Arrays.asList(120.1, 30.1, 2.0), Arrays.asList(last.get("x"), last.get("y"), last.get("idx")));
        // The last leg runs due east, so its angle is about 90.
        assertEquals(90, (Double) last.get("angle"), 0.5);
    }

    @Test
    public void aMarkerFlaggedCurrentIsTheOnePlayed() {
        // There is no setDeviceAnimMark here: the isCurrentMarker flag alone chooses which marker
        // is played.
        js("addMarker", "car", map("latitude", 30.0, "longitude", 120.0, "isCurrentMarker", true));
        js("setDeviceAnimData", Arrays.asList(at(30, 120), at(30.1, 120)));
        js("deviceAnimPlay");
        assertEquals(Arrays.asList("30.1,120.0"), markers());
    }

    @Test
    public void mapEventsReachJs() {
        // Marker taps are switched on before the taps are made.
        props("markerClickable", true);
        js("addMarker", "m1", at(1, 2));
        tapMarkerBlankAndPoi();
        assertEquals(Arrays.asList(map("markerId", "m1")), events("onClickMarker"));
        assertEquals(Arrays.asList(map("latitude", 1.0, "longitude", 2.0)), events("onMapClickBlank"));
        assertEquals(map("latitude", 1.0, "longitude", 2.0, "name", "Park", "placeID", "p1"), events("onMapClickPOI").get(0));

        // Cleared so that only the camera move's events are read below.
        JSLog.clear();
        js("center", at(40, 116));
        Map<String, Object> status = events("onMapStatusChangeFinish").get(0);
        assertEquals(map("latitude", 40.0, "longitude", 116.0), status.get("center"));
        assertFalse(events("onMapStatusChange").isEmpty());
        // The camera come to rest is reported as a touch up too.
        List<Map<String, Object>> touches = events("onMapTouch");
        assertEquals(1.0, touches.get(touches.size() - 1).get("action"));
    }
}
