/*
 * Checks ZJCrashMonitor's crash-loop detection and how it hands uncaught exceptions to the handler
 * that was the default when it was built. start2 takes a window in seconds and a threshold, and it
 * returns true once launches inside the window exceed that threshold. The tests drive the window
 * with the main looper's clock and with activity lifecycles. setUp rebuilds the singletons before
 * every test.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZJCrashMonitorTest {
    private Application app;
    private ZJCrashMonitor monitor;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared by reflection so getInstance builds new objects and no count
        // or handler from an earlier test survives.
        for (Class<?> type : new Class<?>[]{ZJUserStorage.class, ZJCrashMonitor.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        ZJUserStorage.getDefaultInstance().initialize(app);
        monitor = ZJCrashMonitor.getInstance();
    }

    @Test
    public void anUncaughtExceptionGoesOnToTheSystemHandler() throws Exception {
        List<Throwable> passed = new ArrayList<>();
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passed.add(ex));
        try {
            // setUp runs again after the recording handler is installed, so the new monitor is
            // built while that handler is the default; the crash must then reach it unchanged.
            setUp();
            RuntimeException crash = new RuntimeException("boom");
            ZJCrashMonitor.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), passed);
        } finally {
            // The original default handler is put back even when the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    @Test
    public void aSecondLaunchInsideTheWindowIsACrashLoop() {
        assertFalse(monitor.start2(app, 8f, 1));
        // With threshold 1 the first launch gives a count of 1 and is fine; the second makes 2 and
        // is a loop.
        assertTrue(monitor.start2(app, 8f, 1));
    }

    @Test
    public void onlyLaunchesPastTheThresholdCountAndBadValuesKeepTheDefault() {
        // threshold 0 is refused, so the default of 3 stays
        assertFalse(monitor.start2(app, 8f, 0));
        assertFalse(monitor.start2(app, 8f, 0));
        assertFalse(monitor.start2(app, 8f, 0));
        // The fourth launch is the first one above 3.
        assertTrue(monitor.start2(app, 8f, 0));
    }

    @Test
    public void theCountIsResetWhenTheWindowEnds() {
        assertFalse(monitor.start2(app, 2f, 1));
        // After 2 s the 2 s window has ended and the count restarts, so this launch is false; 1 s
        // later the next one is still inside the new window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(monitor.start2(app, 2f, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(monitor.start2(app, 2f, 1));
    }

    @Test
    public void theCountIsResetWhenTheLastActivityStops() {
        assertFalse(monitor.start2(app, 8f, 1));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Stopping one of two started activities keeps the count, so the second launch is a loop;
        // stopping the last one resets it.
        first.pause().stop();
        assertTrue(monitor.start2(app, 8f, 1));
        second.pause().stop();
        assertFalse(monitor.start2(app, 8f, 1));
    }
}
