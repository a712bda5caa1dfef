/*
 * Runs the shared map view tests against XLXGoogleMapView, which is itself the view and keeps its
 * GoogleMap in a field. markers, lines and circles call shapes with one class, which formats only
 * that kind of the map's shapes, in order, for the base class to compare. tapMarkerBlankAndPoi
 * calls the view's click callbacks directly. The extra test sends commands and props before the
 * map exists and checks that they all take effect once the looper runs.
 */
package com.meltara.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSLog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XLXGoogleMapViewTest extends MapViewTestBase {
    @Override
    String component() {
        return "XLXGoogleMapView";
    }

    private GoogleMap map() {
        // googleMap stays null until the map is ready, which the replay test asserts before
        // idling.
        return ((XLXGoogleMapView) view).googleMap;
    }

    private List<String> shapes(Class<?> kind) {
        List<String> list = new ArrayList<>();
        for (Object o : map().getShapes()) {
            if (o instanceof Marker && kind == Marker.class) {
                Marker m = (Marker) o;
                list.add(fmt(m.getPosition().latitude, m.getPosition().longitude) + (m.isVisible() ? "" : " hidden"));
            } else if (o instanceof Polyline && kind == Polyline.class) {
                StringBuilder points = new StringBuilder();
                for (LatLng p : ((Polyline) o).getPoints()) {
                    points.append(points.length() > 0 ? " " : "").append(fmt(p.latitude, p.longitude));
                }
                list.add(points.toString());
            } else if (o instanceof Circle && kind == Circle.class) {
                Circle c = (Circle) o;
                // The radius is cut to an int, so a 100 m circle at (3,4) reads "3.0,4.0 r=100".
                list.add(fmt(c.getCenter().latitude, c.getCenter().longitude) + " r=" + (int) c.getRadius());
            }
        }
        return list;
    }

    @Override
    List<String> markers() {
        return shapes(Marker.class);
    }

    @Override
    List<String> lines() {
        return shapes(Polyline.class);
    }

    @Override
    List<String> circles() {
        return shapes(Circle.class);
    }

    @Override
    void tapMarkerBlankAndPoi() {
        XLXGoogleMapView google = (XLXGoogleMapView) view;
        // The first shape has to be a marker or the cast fails.
        google.onMarkerClick((Marker) map().getShapes().get(0));
        google.onMapClick(new LatLng(1, 2));
        google.onPoiClick(new PointOfInterest(new LatLng(1, 2), "p1", "Park"));
    }

    @Test
    public void callsBeforeTheMapIsReadyAreReplayedOnceItIs() {
        JSLog.clear();
        view = newView();
        send("addMarker", "a", at(1, 2));
        send("addPolyline", 1, map("points", Arrays.asList(at(1, 2), at(3, 4))));
        send("addCircle", 5, map("position", at(3, 4), "radius", 100));
        send("addFence", map("radius", 1000));
        manager.updateProperties(view, Arguments.makeNativeMap(map("mapMode", 4, "zoomLevel", 8.0)));
        // No map exists yet, so the three shapes, the fence and the props above can only have been
        // held back.
        assertNull(map());

        idle();
        assertEquals(Arrays.asList("1.0,2.0"), markers());
        assertEquals(Arrays.asList("1.0,2.0 3.0,4.0"), lines());
        assertEquals(Arrays.asList("3.0,4.0 r=100"), circles());
        XLXFenceView fence = fence();
        // The fence's pixel radius must land between 1080/8 = 135 and 1080/2 = 540, showing the
        // 1000 m fence was given a pixel size after the replay.
        assertEquals(true, fence.getRadiusPx() >= 1080 / 8 && fence.getRadiusPx() <= 1080 / 2);
        assertEquals(4, ((XLXGoogleMapView) view).mapMode);
        // Exactly one onMapReady event is sent, even with calls waiting.
        assertEquals(1, events("onMapReady").size());
    }
}
