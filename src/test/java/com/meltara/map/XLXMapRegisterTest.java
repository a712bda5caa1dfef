/*
 * Checks the shared XLXMapRegister singleton. Init agrees to the AMap privacy terms and takes the
 * language from the "en" locale even with no network. Registration waits until there is both a
 * project id and an active network, and a later register call with an empty project id leaves it
 * unregistered.
 */
package com.meltara.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.maps.MapsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en")
public class XLXMapRegisterTest {
    /**
     * The singleton, so the project id, language and registered flag set here carry over into any
     * other test in the same process.
     */
    private final XLXMapRegister register = XLXMapRegister.getInstance();

    @Test
    public void registersOnceProjectAndNetworkAreThere() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, init cannot register yet.
        shadowOf(cm).setActiveNetworkInfo(null);
        register.setProjectId("demo");
        register.init(app);
        assertTrue(MapsInitializer.privacyAgreed);
        assertEquals("en", register.language);
        assertFalse("offline", register.registered);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        register.register(app);
        assertTrue("network back", register.registered);
        register.setProjectId("");
        register.register(app);
        assertFalse("no project", register.registered);
    }
}
