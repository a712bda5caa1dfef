/*
 * Tests MarkerInfo, which holds a marker's props. builder merges new props into the existing info,
 * and position and angle convert to each map SDK's types. The icon bitmap is rebuilt only after
 * the icon or title changes, and the SerializableMap helpers return an instance only when it is a
 * MarkerInfo.
 */
package com.meltara.map.model;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.meltara.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarkerInfoTest {
    /**
     * Alternating keys and values go into a HashMap; an odd trailing key would run past the array.
     */
    static HashMap<String, Object> props(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void mergeKeepsWhatTheNewPropsLeaveOut() {
        MarkerInfo info = new MarkerInfo("car", props("latitude", 30.5, "longitude", 114.25, "rotate", 90.0,
                "zIndex", 3.0, "anchor", Map.of("x", 0.25, "y", 1.0), "isCurrentMarker", true)).builder();
        info.mapRotation = 30;
        info.isHidden = true;
        // Only latitude and the anchor's y are given, so longitude, rotate, zIndex, the anchor's x
        // and the current flag keep their values; the anchor is merged key by key rather than
        // replaced.
        assertSame(info, info.builder(props("latitude", 31.0, "anchor", Map.of("y", 0.5))));
        assertEquals("car 31.0,114.25 0.25,0.5 r90.0 z3 current", String.format("%s %s,%s %s,%s r%s z%s%s", info.tagId,
                info.position.latitude, info.position.longitude, info.anchor.x, info.anchor.y, info.rotate, info.zIndex,
                info.isCurrentMarker ? " current" : ""));
        // mapRotation and isHidden, set directly on the info, survive a merge whose props leave
        // them out, but a prop that names isHidden does replace it.
        assertEquals("set on the info, not in the props", 30f, info.mapRotation, 0);
        assertTrue(info.isHidden);
        assertFalse(info.builder(props("isHidden", false)).isHidden);
    }

    @Test
    public void positionAndAngleInTheTermsOfTheMapAsked() {
        MarkerInfo info = new MarkerInfo("car", props("latitude", 30.5, "longitude", 114.25, "rotate", 90.0)).builder();
        assertEquals(114.25, info.position.latLng(com.amap.api.maps.model.LatLng.class).longitude, 0);
        assertEquals(30.5, info.position.latLng(com.baidu.mapapi.model.LatLng.class).latitude, 0);
        assertEquals(114.25, info.position.latLng(com.google.android.gms.maps.model.LatLng.class).longitude, 0);
        info.mapRotation = 120;
        com.amap.api.maps.model.Marker amap = new com.amap.api.maps.model.Marker(new java.util.ArrayList<>(),
                new com.amap.api.maps.model.MarkerOptions());
        // Only the AMap marker is passed; the other two SDKs' markers are null.
        info.updateAngle(null, null, amap);
        assertEquals("90 less 120, counter-clockwise", 30f, amap.getRotateAngle(), 0);
    }

    @Test
    public void iconRedrawnOnlyWhenIconOrTitleChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View markerView = LayoutInflater.from(app).inflate(R.layout.device_marker, null);
        MarkerInfo info = new MarkerInfo("me", props("icon", "Icon_blue_passenger")).builder();
        // A new info counts as changed, so its first icon gets drawn.
        assertTrue(info.isDiffImage());
        assertEquals("the asset alone without the view", 48, info.iconBitmapDescriptor(app, null).getHeight());
        assertFalse(info.builder(props("rotate", 10.0)).isDiffImage());
        assertTrue(info.builder(props("title", "A1")).isDiffImage());
        assertTrue("title above the icon", info.iconBitmapDescriptor(app, markerView).getHeight() > 48);
        // Drawing the icon clears the changed flag.
        assertFalse(info.isDiffImage());
        // With no icon and no title the result is null, even when a view is given.
        assertNull("nothing to draw", new MarkerInfo("x", props()).builder().iconBitmapDescriptor(app, markerView));

        File file = new File(app.getFilesDir(), "pin.png");
        try (InputStream in = app.getAssets().open("Icon_blue_passenger.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        MarkerInfo fromFile = new MarkerInfo("f", props("icon", "file://" + file.getAbsolutePath())).builder();
        assertEquals("a file URI with an absolute path", 48, fromFile.iconBitmapDescriptor(app, null).getHeight());
    }

    @Test
    public void storedInfoIsReadBackOnlyAsItsClass() {
        MarkerInfo info = new MarkerInfo("car", props()).builder();
        // fromObject returns the object itself when it is the class asked for and null otherwise,
        // and fromBundle reads back the very same instance.
        assertSame(info, SerializableMap.fromObject(MarkerInfo.class, info));
        assertNull(SerializableMap.fromObject(MarkerInfo.class, "car"));
        assertSame(info, SerializableMap.fromBundle(MarkerInfo.class, info.toBundle()));
        assertNull(SerializableMap.fromBundle(MarkerInfo.class, new Bundle()));
        assertNull(SerializableMap.fromBundle(MarkerInfo.class, null));
    }
}
