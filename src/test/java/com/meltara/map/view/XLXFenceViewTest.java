/*
 * Checks how XLXFenceView draws itself and how its zoom sample filter answers, under Robolectric.
 * paint hands the fence a Canvas whose circle, line and text calls are recorded as strings, so
 * geometry and colours can be compared without rendering. One test applies props and draws before
 * and after layout; the other feeds filterSample a direction and a radius per step and checks the
 * code it returns.
 */
package com.meltara.map.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.react.bridge.Arguments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLXFenceViewTest {
    private final XLXFenceView fence = new XLXFenceView(RuntimeEnvironment.getApplication());

    /** What the fence paints: circles, the radius line and the label. */
    static List<String> paint(XLXFenceView fence) {
        List<String> drawn = new ArrayList<>();
        fence.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float r, Paint p) {
                // Colour is written as eight hex digits in ARGB order, so "#FF0000" shows as
                // ffff0000 and "3300FF00" as 3300ff00.
                drawn.add(String.format(Locale.ROOT, "circle %.0f,%.0f r%.0f %08x %s", cx, cy, r, p.getColor(), p.getStyle()));
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
                drawn.add(String.format(Locale.ROOT, "line %.0f,%.0f-%.0f,%.0f", x1, y1, x2, y2));
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
                drawn.add(String.format(Locale.ROOT, "text %s x%.0f", text, x));
            }
        });
        return drawn;
    }

    @Test
    public void drawsTheFenceAroundTheCentre() {
        // The first props change the fence and return true; repeating the same radius returns
        // false.
        assertTrue(fence.applyProps(Arguments.makeNativeMap(Map.of("radius", 500, "strokeWidth", 2,
                "strokeColor", "#FF0000", "fillColor", "3300FF00", "unit", "m"))));
        assertFalse("same radius", fence.applyProps(Arguments.makeNativeMap(Map.of("radius", 500))));
        fence.setRadiusPx(100);
        fence.bounds = new Rect(0, 100, 400, 500);
        // Without layout the centre comes from bounds: x = (0+400)/2 = 200 and y = (100+500)/2 =
        // 300; the fill circle is one pixel under the 100 px radius.
        assertEquals("centre from the bounds before layout", "circle 200,300 r99 3300ff00 FILL", paint(fence).get(0));

        fence.layout(0, 0, 400, 300);
        // After a 400x300 layout the centre is 200,150: fill at r99, red outline at r100, a red
        // dot at r8, a line from just right of the centre out to 300, and the label at x250,
        // halfway along that line.
        assertEquals(List.of("circle 200,150 r99 3300ff00 FILL", "circle 200,150 r100 ffff0000 STROKE",
                "circle 200,150 r8 ffff0000 FILL", "line 201,150-300,150", "text 500m x250"), paint(fence));
    }

    @Test
    public void zoomStepsStopWhenTheyGoBackAndForthOrTheRadiusStays() {
        assertEquals("not tracking", 0, fence.filterSample(1, 90));
        fence.trackingEnabled = true;
        assertEquals(0, fence.filterSample(-1, 300));
        assertEquals(0, fence.filterSample(1, 90));
        // Trace: out, in, out returns 0; the next in makes in, out, in and returns 2; repeating
        // radius 90 returns 1; a flip to in at the unchanged radius 300 meets both conditions and
        // returns 3.
        assertEquals("out, in, out does not count", 0, fence.filterSample(-1, 300));
        assertEquals("in, out, in", 2, fence.filterSample(1, 90));
        assertEquals("radius unchanged", 1, fence.filterSample(1, 90));
        assertEquals(0, fence.filterSample(-1, 300));
        assertEquals("both", 3, fence.filterSample(1, 300));
    }
}
