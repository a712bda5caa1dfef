/*
 * Drives the first view manager that XLXMapViewPackage creates with a map view that only logs, to
 * show which protocol method each JS command and each prop reaches. FakeMap records every call as
 * a string. It is also the listener of its own XLXTrackPathPlayCtl, so playback commands show up
 * as position or finished entries. The command table runs row by row with the log cleared first;
 * then all props are applied in one update, and finally dropping the view is checked.
 */
package com.meltara.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.facebook.react.bridge.*;
import com.facebook.react.uimanager.ViewManager;
import com.meltara.map.module.XLXMapViewParamModel;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLXMapViewPackageTest {
    /** Logs each protocol call with its arguments. */
    static class FakeMap extends View implements XLXMapViewProtocol<Object>, XLXTrackPathPlayCtlListener {
        /**
         * One entry per call: the method label, then its arguments joined by spaces. Tests clear
         * it before each step they check.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Built with this view as its listener, so seek and reset on it log position entries here.
         */
        final XLXTrackPathPlayCtl ctl = new XLXTrackPathPlayCtl(this);

        FakeMap(Context context) { super(context); }
        /**
         * Maps and arrays are turned into Java collections before printing, so bridge numbers show
         * as doubles: the int 1 in a map logs as {a=1.0} and list element 2 as [2.0]. A null
         * argument logs as null.
         */
        private void log(Object... parts) {
            StringJoiner s = new StringJoiner(" ");
            for (Object p : parts) s.add(String.valueOf(p instanceof ReadableMap ? ((ReadableMap) p).toHashMap()
                    : p instanceof ReadableArray ? ((ReadableArray) p).toArrayList() : p));
            calls.add(s.toString());
        }
        @Override public void setupParamInfo(XLXMapViewParamModel p) {
            int t = p.getType();
            // Picks the getter by type number: up to 1 an int, 8 a float, 10, 12 and 13 a map, and
            // every other type a boolean.
            log("param" + t, t <= 1 ? p.getIntValue() : t == 8 ? p.getFloatValue() : t == 10 || t >= 12 && t <= 13 ? p.getMapValue() : p.getBoolValue());
        }
        @Override public void clearMap() { log("clearMap"); }
        @Override public void setMarker(String id, ReadableMap m) { log("setMarker", id, m); }
        @Override public void removeCircles(ReadableArray ids) { log("removeCircles", ids); }
        @Override public void setPolyline(int id, ReadableMap m) { log("setPolyline", id, m); }
        @Override public void removePolylines(ReadableArray ids) { log("removePolylines", ids); }
        @Override public void removeMarkers(ReadableArray ids) { log("removeMarkers", ids); }
        @Override public void setCircle(int id, ReadableMap m) { log("setCircle", id, m); }
        @Override public void sendPathPlayEvent(WritableMap m) { log("sendPathPlayEvent"); }
        @Override public XLXTrackPathPlayCtl getTrackPlayCtl() { return ctl; }
        @Override public boolean updateFence(ReadableMap m) { log("updateFence", m); return true; }
        @Override public void addFence(ReadableMap m) { log("addFence", m); }
        @Override public void setCurrentMarker(String type) { log("setCurrentMarker", type); }
        @Override public void removeFence() { log("removeFence"); }
        @Override public void sendMapInfo(WritableMap m) { log("sendMapInfo", m); }
        @Override public Point toScreenLocation(double lat, double lng) { return null; }
        @Override public void pauseMap() { log("pauseMap"); }
        @Override public void resumeMap() { log("resumeMap"); }
        @Override public void onPositionUpdate(double x, double y, double direction, int index) { log("position", index); }
        @Override public void onPlayFinished() { log("finished"); }
    }

    /**
     * Builds a bridge array the way JS command arguments arrive.
     */
    private static ReadableArray args(Object... values) {
        return Arguments.makeNativeArray(Arrays.asList(values));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void propsAndCommandsReachTheMethodThatDoesThem() {
        Application app = RuntimeEnvironment.getApplication();
        // The package's first manager is taken as the map component under test; its type arguments
        // are unchecked, hence the suppression.
        ViewManager<View, ?> m = new XLXMapViewPackage().createViewManagers(new ReactApplicationContext(app)).get(0);
        FakeMap map = new FakeMap(app);
        Map<String, Object> a = Map.of("a", 1), pt = Map.of("latitude", 1, "longitude", 2);
        Object[][] table = {
                {"center", args(a), "param10 {a=1.0}"}, {"zoom", args(15), "param8 15.0"},
                {"requestMapInfo", args(), "sendMapInfo null"}, {"mapResume", args(), "resumeMap"}, {"mapPause", args(), "pauseMap"},
                {"addMarker", args("m", a), "setMarker m {a=1.0}"}, {"setMarker", args("m", a), "setMarker m {a=1.0}"},
                {"delMarker", args(List.of("m")), "removeMarkers [m]"},
                {"addPolyline", args(2, a), "setPolyline 2 {a=1.0}"}, {"setPolyline", args(2, a), "setPolyline 2 {a=1.0}"},
                {"delPolyline", args(List.of(2)), "removePolylines [2.0]"},
                {"addCircle", args(3, a), "setCircle 3 {a=1.0}"}, {"setCircle", args(3, a), "setCircle 3 {a=1.0}"},
                {"delCircle", args(List.of(3)), "removeCircles [3.0]"},
                {"addFence", args(a), "addFence {a=1.0}"}, {"updateFence", args(a), "updateFence {a=1.0}"},
                {"delFence", args(), "removeFence"}, {"setDeviceAnimMark", args("m"), "setCurrentMarker m"},
                {"setDeviceAnimData", args(List.of(pt, pt)), null}, {"deviceAnimSeek", args(1), "position 1"},
                {"deviceAnimReset", args(), "position 0"}, {"19", args(), null}, // deviceAnimPlay by id
        };
        // Each row holds the command name, its arguments, and the single log entry expected, or
        // null when the command must log nothing. The command name doubles as the assertion
        // message.
        for (Object[] row : table) {
            map.calls.clear();
            m.receiveCommand(map, (String) row[0], (ReadableArray) row[1]);
            // requestMapInfo is expected to pass a null map to sendMapInfo, and setDeviceAnimData
            // logs nothing. deviceAnimSeek and deviceAnimReset log through the controller's
            // listener, giving position 1 and position 0.
            assertEquals((String) row[0], row[2] == null ? List.of() : List.of(row[2]), map.calls);
        }
        // The command sent by its string id "19" left playback running on the two points given to
        // setDeviceAnimData.
        assertTrue(map.ctl.isPlaying());
        // The int overload of receiveCommand takes the numeric command id directly.
        m.receiveCommand(map, 20, args());
        assertTrue("deviceAnimPause by int id", !map.ctl.isPlaying());
        // The commands map has 26 entries, more than this test sends, so adding or removing a
        // command changes this count.
        assertEquals(26, m.getCommandsMap().size());

        map.calls.clear();
        // All sixteen props go in one update, and each must produce exactly one setupParamInfo
        // call.
        m.updateProperties(map, Arguments.makeNativeMap(Map.ofEntries(Map.entry("mapMode", 4), Map.entry("mapType", 2),
                Map.entry("trafficEnabled", true), Map.entry("scaleControlsEnabled", true), Map.entry("zoomControlsEnabled", true),
                Map.entry("heatMapEnabled", true), Map.entry("zoomGesturesEnabled", true), Map.entry("scrollGesturesEnabled", true),
                Map.entry("zoomLevel", 12.5), Map.entry("showMapPoi", true), Map.entry("center", a), Map.entry("showsUserLocation", true),
                Map.entry("userLocation", a), Map.entry("userLocationStyle", a), Map.entry("markerClickable", true),
                Map.entry("recycleMarkers", true))));
        // Sorted so the check does not depend on the order in which the manager applies props. The
        // sort is by string, so param10 to param15 fall between param1 and param2.
        Collections.sort(map.calls);
        assertEquals(List.of("param0 4", "param1 2", "param10 {a=1.0}", "param11 true", "param12 {a=1.0}", "param13 {a=1.0}",
                "param14 true", "param15 true", "param2 true", "param3 true", "param4 true", "param5 true", "param6 true",
                "param7 true", "param8 12.5", "param9 true"), map.calls);
        map.calls.clear();
        // Dropping the view clears the map and does nothing else to it.
        m.onDropViewInstance(map);
        assertEquals(List.of("clearMap"), map.calls);
    }
}
