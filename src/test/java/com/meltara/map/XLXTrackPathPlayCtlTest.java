/*
 * Tests XLXTrackPathPlayCtl's timing on the main looper. Play reports the current point at once,
 * then one point per STEP_MS scaled by the speed, and onPlayFinished comes one step after the last
 * point. Every callback is recorded as a string in heard, and after() advances the looper clock by
 * a set time and returns only what was heard in that time.
 */
package com.meltara.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.meltara.map.protocol.XLXTrackPathPlayCtlListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLXTrackPathPlayCtlTest {
    private static final long STEP = XLXTrackPathPlayCtl.STEP_MS;
    private final List<String> heard = new ArrayList<>();
    private final XLXTrackPathPlayCtl ctl = new XLXTrackPathPlayCtl(new XLXTrackPathPlayCtlListener() {
        @Override
        public void onPositionUpdate(double x, double y, double direction, int index) {
            // Recorded as index:x,y@direction rounded to whole numbers, with x the longitude and y
            // the latitude.
            heard.add(String.format(Locale.ROOT, "%d:%.0f,%.0f@%.0f", index, x, y, direction));
        }

        @Override
        public void onPlayFinished() {
            heard.add("end");
        }
    });

    /** Points as latitude, longitude pairs. */
    private void track(double... latLng) {
        List<Object> points = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) points.add(Map.of("latitude", latLng[i], "longitude", latLng[i + 1]));
        ctl.setData(Arguments.makeNativeArray(points));
    }

    /**
     * Clears heard first, so each call returns just the callbacks due within those milliseconds;
     * after(0) runs only what is already due.
     */
    private List<String> after(long ms) {
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return new ArrayList<>(heard);
    }

    @Test
    public void playsEachPointWithDirectionAndIndexThenFinishes() {
        track(0, 0, 1, 0, 1, 1);
        ctl.play();
        // x is the longitude; the first point heads to the second (north), the last came from the west
        assertEquals(List.of("0:0,0@0"), after(0));
        assertTrue(ctl.isPlaying());
        // Nothing arrives one millisecond short of a step; the next point lands exactly at STEP.
        assertEquals(List.of(), after(STEP - 1));
        assertEquals(List.of("1:0,1@0"), after(1));
        assertEquals(List.of("2:1,1@90"), after(STEP));
        assertEquals("the end a step after the last point", List.of("end"), after(STEP));
        assertFalse(ctl.isPlaying());
        ctl.play();
        assertEquals("again from the start", List.of("0:0,0@0"), after(0));
    }

    @Test
    public void pauseSeekAndSpeedKeepTheirPlace() {
        track(0, 0, 0, 1, 0, 2, 0, 3);
        ctl.play();
        after(0);
        ctl.pause();
        assertEquals(List.of(), after(5000));
        // The speed changes while paused, and play then emits the next point at once rather than
        // repeating the paused one.
        ctl.accelerate();
        ctl.play();
        assertEquals("resumes at the next point", List.of("1:1,0@90"), after(0));
        assertEquals("twice as fast", List.of("2:2,0@90"), after(STEP / 2));
        // seek reports its point straight away, which the next after() clears, so only the
        // following point, half a step later, is seen.
        ctl.seek(0);
        assertEquals(List.of("1:1,0@90"), after(STEP / 2));
        // Two calls take double speed down to half speed, so from the next step on the points are
        // STEP * 2 apart.
        ctl.slowDown();
        ctl.slowDown();
        assertEquals("the step already due keeps its time", List.of("2:2,0@90"), after(STEP / 2));
        assertEquals("half speed", List.of(), after(STEP * 2 - 1));
        assertEquals(List.of("3:3,0@90"), after(1));
        assertEquals(List.of("end"), after(STEP * 2));
        // Ten more calls would go far below a quarter, but the speed stops there, so one step
        // takes STEP * 4.
        for (int i = 0; i < 10; i++) ctl.slowDown();
        ctl.play();
        after(0);
        assertEquals("no slower than a quarter", List.of("1:1,0@90"), after(STEP * 4));
        // seek reports synchronously, so the last entry in heard is read without advancing the
        // clock; 99 is clamped to index 3.
        ctl.seek(99);
        assertEquals("seek stays inside the track", "3:3,0@90", heard.get(heard.size() - 1));
        ctl.reset();
        assertFalse(ctl.isPlaying());
        assertEquals(List.of(), after(5000));
    }
}
