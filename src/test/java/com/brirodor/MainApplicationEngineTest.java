/*
 * Exercises the engine through the ReactInstanceManager of the running MainApplication, so calls
 * pass through the same module registration the app uses. setUp clears JSLog and resets
 * XLXEngineData.ready, so the first test can watch createReactContextInBackground set it again.
 * The second test calls XLXUser.confirmAgreement twice, idles the main looper, and then polls for
 * a push registration id set on another thread.
 */
package com.brirodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.XLXEngineData;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.ReactContext;
import com.ffly.libjpush.JPushModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The engine as the real MainApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationEngineTest {
    private ReactInstanceManager manager;

    @Before
    public void setUp() {
        JSLog.clear();
        // ready lives in XLXEngineData and outlasts a single test. Without this reset, a context
        // built earlier would already have set it.
        XLXEngineData.getInstance().ready = false;
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void reactContextAndReadyAreSetOnceTheContextIsUp() {
        // The assertions that follow rely on the context being up by the time this returns.
        manager.createReactContextInBackground();
        assertTrue(XLXEngineData.getInstance().ready);
        assertSame(manager.getCurrentReactContext(), XLXEngineData.getInstance().getContext());
    }

    @Test
    public void confirmAgreementReachesMainApplicationAndEveryCallIsAnswered() throws InterruptedException {
        // Cleared so that the wait below only ends on an id set by this test's registration.
        JPushModule.jpushRegID = null;
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();
        // The engine module is taken from the live context, so XLXUser resolves to the delegate
        // MainApplication registered.
        XLXRNEngineManager engine = context.getNativeModule(XLXRNEngineManager.class);
        engine.invokeWithJson("XLXUser.confirmAgreement", "{}", JSLog.promise("first"));
        engine.invokeWithJson("XLXUser.confirmAgreement", "{}", JSLog.promise("second"));
        // Idling the main looper runs the work the calls posted there before the replies are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        // The SDKs start once; the second call is answered all the same.
        List<JSLog.Entry> resolves = JSLog.entries(JSLog.RESOLVE);
        assertEquals(2, resolves.size());
        assertEquals("first", resolves.get(0).name);
        assertEquals("second", resolves.get(1).name);
        assertTrue(JSLog.entries(JSLog.REJECT).isEmpty());
        // Push starts on a thread of its own and registers with the app key.
        for (int i = 0; i < 500 && JPushModule.jpushRegID == null; i++) {
            // Polls every 10 ms for up to 500 rounds, which is about five seconds.
            Thread.sleep(10);
        }
        assertNotNull(JPushModule.jpushRegID);
    }
}
