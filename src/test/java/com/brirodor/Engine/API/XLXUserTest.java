package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;

import com.brirodor.Engine.XLXEngineData;
import com.facebook.react.bridge.JSLog;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XLXUserTest {
    @Test
    public void sendEventReachesJSUnderItsName() throws Exception {
        JSLog.clear();
        XLXEngineData.getInstance().setReactContext(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        XLXUser.sendEvent(new JSONObject("{\"name\":\"jumpLink\",\"link\":\"https://a.b\",\"fromType\":2}"));

        List<JSLog.Entry> events = JSLog.entries(JSLog.EVENT);
        assertEquals(1, events.size());
        assertEquals("jumpLink", events.get(0).name);
        Map<?, ?> data = (Map<?, ?>) events.get(0).data;
        assertEquals("https://a.b", data.get("link"));
        assertEquals(2.0, data.get("fromType"));
    }
}
