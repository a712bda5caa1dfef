/*
 * Runs the shared map view tests of MapViewTestBase against the XLXBaiduMapView component and
 * turns the Baidu map's overlays into strings the base class compares. markers, lines and circles
 * each call overlays with one overlay class, which walks the map's overlays in order and formats
 * only that kind. tapMarkerBlankAndPoi fetches the component stored as a view tag and calls its
 * click callbacks directly in place of real taps.
 */
package com.meltara.map.view;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.meltara.map.R;
import com.meltara.map.XLXMapRegister;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class XLXBaiduMapViewTest extends MapViewTestBase {
    @Override
    String component() {
        return "XLXBaiduMapView";
    }

    /**
     * The view under test is a TextureMapView, so the BaiduMap is taken from it rather than from
     * the component.
     */
    private BaiduMap map() {
        return ((TextureMapView) view).getMap();
    }

    /**
     * A marker gives its position plus " hidden" when invisible, a polyline its points separated
     * by single spaces, and a circle its centre then " r=" and the radius; overlays of any other
     * kind are skipped.
     */
    private List<String> overlays(Class<? extends Overlay> kind) {
        List<String> list = new ArrayList<>();
        for (Overlay o : map().getOverlays()) {
            if (o instanceof Marker && kind == Marker.class) {
                Marker m = (Marker) o;
                list.add(fmt(m.getPosition().latitude, m.getPosition().longitude) + (m.isVisible() ? "" : " hidden"));
            } else if (o instanceof Polyline && kind == Polyline.class) {
                StringBuilder points = new StringBuilder();
                for (LatLng p : ((Polyline) o).getPoints()) {
                    // The space goes in only once the builder already holds a point, so the string
                    // never starts with a separator.
                    points.append(points.length() > 0 ? " " : "").append(fmt(p.latitude, p.longitude));
                }
                list.add(points.toString());
            } else if (o instanceof Circle && kind == Circle.class) {
                Circle c = (Circle) o;
                list.add(fmt(c.getCenter().latitude, c.getCenter().longitude) + " r=" + c.getRadius());
            }
        }
        return list;
    }

    @Override
    List<String> markers() {
        return overlays(Marker.class);
    }

    @Override
    List<String> lines() {
        return overlays(Polyline.class);
    }

    @Override
    List<String> circles() {
        return overlays(Circle.class);
    }

    @Override
    void tapMarkerBlankAndPoi() {
        XLXBaiduMapView baidu = (XLXBaiduMapView) view.getTag(R.id.view_tag_baiduMap);
        // This works only when the base class has added a marker as the first overlay; any other
        // kind fails the cast.
        baidu.onMarkerClick((Marker) map().getOverlays().get(0));
        baidu.onMapClick(new LatLng(1, 2));
        baidu.onMapPoiClick(new MapPoi("Park", new LatLng(1, 2), "p1"));
    }

    @Test
    public void mapInfoNamesThePartnerByLanguageWithTheApprovalNumber() {
        List<String> labels = new ArrayList<>();
        for (String language : new String[]{null, "zh", "en"}) {
            XLXMapRegister.getInstance().language = language;
            js("requestMapInfo");
        }
        // The language is put back to null so later tests see the default; null and "zh" both give
        // the Chinese label, "en" the English one, each followed by the approval number in
        // parentheses.
        XLXMapRegister.getInstance().language = null;
        for (Map<String, Object> info : events("onMapInfo")) {
            labels.add((String) info.get("mapReviewNo"));
        }
        String number = "(" + map().getMapApprovalNumber() + ")";
        assertEquals(Arrays.asList("地图合作方：百度" + number, "地图合作方：百度" + number, "Map Partner: Baidu" + number), labels);
        // mapId must arrive as a Double equal to the component's hashCode for the assertion to
        // pass.
        assertEquals((double) view.getTag(R.id.view_tag_baiduMap).hashCode(), events("onMapInfo").get(0).get("mapId"));
    }
}
