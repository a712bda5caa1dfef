/*
 * Covers three behaviours of XLXRNEngineManager: how module names are resolved, which error codes
 * come back for each kind of failed call, and where replies go when no promise is given. setUp
 * clears JSLog and builds a fresh manager before every test, so each test counts and indexes only
 * its own resolves, rejects and events. The last test relies on a delegate registered in
 * XLXEngineData, which the manager consults for the XLXUser module.
 */
package com.brirodor.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirodor.Engine.Imp.XLXUserImp;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** JS calls "module.method" through XLXRNEngineManager and reads the replies from JSLog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XLXEngineBridgeTest {
    private XLXRNEngineManager engine;

    /**
     * Delegate for the XLXUser module. Its confirmAgreement answers at once with a success
     * carrying null, which the last test expects to arrive as an empty map on the onSuccess event.
     */
    public static class User implements XLXUserImp {
        @Override
        public void confirmAgreement(XLXEngineBridge bridge) {
            bridge.sendSuccess(null);
        }
    }

    @Before
    public void setUp() {
        // JSLog is static, so entries left by an earlier test would shift the counts and indexes
        // asserted below.
        JSLog.clear();
        engine = new XLXRNEngineManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unknownModuleMethodOrFailingCallIsRejectedWithInterfaceNotExist() {
        String code = String.valueOf(XLXEngineErrType.InterfaceNotExist.getCode());
        // An unknown module, an unknown method on a known module and a method that throws are
        // three different failures, and all three share the InterfaceNotExist code.
        engine.invokeWithJson("XLXNoSuchModule.run", "{}", JSLog.promise("module"));
        engine.invokeWithJson("XLXTestApplet.missing", "{}", JSLog.promise("method"));
        engine.invokeWithJson("XLXTestApplet.broken", "{}", JSLog.promise("throws"));
        List<JSLog.Entry> rejects = JSLog.entries(JSLog.REJECT);
        assertEquals(3, rejects.size());
        for (JSLog.Entry reject : rejects) {
            // A reject's data is a list whose first item is the error code as a string.
            assertEquals(code, ((List<?>) reject.data).get(0));
        }
        // Params that are not JSON are rejected too, with their own code.
        engine.invokeWithJson("XLXTestApplet.echo", "{text", JSLog.promise("json"));
        // get(3) is this fourth reject, which comes after the three above.
        assertEquals(String.valueOf(XLXEngineErrType.ParamInvalid.getCode()),
            ((List<?>) JSLog.entries(JSLog.REJECT).get(3).data).get(0));
        // None of these calls may resolve as well as reject.
        assertTrue(JSLog.entries(JSLog.RESOLVE).isEmpty());
    }

    @Test
    public void appletIsRegisteredOnFirstCallAndAnswers() {
        WritableMap param = Arguments.createMap();
        param.putString("text", "hi");
        WritableMap params = Arguments.createMap();
        // The method's argument sits under the "param" key, and echo resolves with that inner map
        // unchanged.
        params.putMap("param", param);
        // All three spellings are expected to reach the same XLXTestApplet module.
        engine.invokeWithMap("xlx_test_applet.echo", params, JSLog.promise("snake"));
        engine.invokeWithMap("XLXTestApplet.echo", params, JSLog.promise("echo"));
        // One-letter parts are appended like the others.
        engine.invokeWithMap("x_l_x_test_applet.echo", params, JSLog.promise("letters"));

        List<JSLog.Entry> resolves = JSLog.entries(JSLog.RESOLVE);
        assertEquals(resolves.toString(), 3, resolves.size());
        for (JSLog.Entry resolve : resolves) {
            assertEquals(Collections.singletonMap("text", "hi"), resolve.data);
        }
        // After the first call the applet's info lists its methods, including broken, which no
        // call in this test used.
        assertTrue(XLXEngineData.getInstance().getAppletInfo("XLXTestApplet").methods
            .containsAll(Arrays.asList("echo", "broken")));
    }

    @Test
    public void withoutPromiseRepliesGoToTheOnSuccessAndOnFailNames() {
        // Registering this delegate routes xlx_user.confirmAgreement to the User class above.
        XLXEngineData.getInstance().registerDelegate(new User());
        // With a null promise, onSuccess and onFail name the events that carry the reply. The
        // param value is passed through, and User does not read it.
        String callbacks = "{\"onSuccess\":\"cb_ok\",\"onFail\":\"cb_fail\",\"param\":[1]}";
        engine.invokeWithJson("xlx_user.confirmAgreement", callbacks, null);
        engine.invokeWithJson("XLXUser.noSuchMethod", callbacks, null);

        List<JSLog.Entry> events = JSLog.entries(JSLog.EVENT);
        assertEquals(2, events.size());
        assertEquals("cb_ok", events.get(0).name);
        assertEquals(Collections.emptyMap(), events.get(0).data);
        assertEquals("cb_fail", events.get(1).name);
        // A failure sent this way carries the error code string on its own, not wrapped in a list
        // as in a reject.
        assertEquals(String.valueOf(XLXEngineErrType.InterfaceNotExist.getCode()), events.get(1).data);
    }
}
