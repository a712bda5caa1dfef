/*
 * Checks that ZJNotiUtils.areNotificationsEnabled returns what the notification service answers
 * for this app's package and uid. useService registers a binder service with Robolectric's service
 * manager and clears NotificationManager's cached service, so the next lookup sees the new one.
 * tearDown puts back a null proxy after each test.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZJNotiUtilsTest {
    // Robolectric's own notification service answers false to every question.
    private static void useService(INotificationManager service) {
        ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, INotificationManager.class, service);
        ReflectionHelpers.setStaticField(NotificationManager.class, "sService", null); // NotificationManager caches it
    }

    @After
    public void tearDown() {
        // A null proxy answers every call with a default value, so later tests are not served by
        // this test's switches.
        useService(ReflectionHelpers.createNullProxy(INotificationManager.class));
    }

    @Test
    public void areNotificationsEnabledAsksTheNotificationServiceAboutThisApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A notification service answering from the switches set per package and uid.
        Map<String, Boolean> switches = new HashMap<>();
        // Every call is answered by looking up the string form of its arguments; any argument list
        // not in the map answers true.
        useService((INotificationManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{INotificationManager.class}, (proxy, method, args) ->
                        switches.getOrDefault(Arrays.toString(args), true)));
        // Built with the same Arrays.toString, so it matches a call whose arguments are exactly
        // the package name, then the uid.
        String thisApp = Arrays.toString(new Object[]{app.getPackageName(), app.getApplicationInfo().uid});

        switches.put(thisApp, false);
        assertFalse(ZJNotiUtils.areNotificationsEnabled(app));
        switches.put(thisApp, true);
        // Flipping the switch flips the result, so the answer comes from that call and not from a
        // default.
        assertTrue(ZJNotiUtils.areNotificationsEnabled(app));
    }
}
