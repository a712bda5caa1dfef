/*
 * Takes JS calls as an API name plus a map or a JSON string and hands them, with the React context
 * and the promise, to XLXEngineBridge. Replies return through sendEventMsg, which settles the
 * promise when there is one and otherwise emits an event; free events go through sendEvent.
 * Outgoing org.json and Map values are first made plain Java maps and lists, then React Native
 * native maps or arrays.
 */
package com.brirodor.Engine.RN;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineBridge.XLXECallbackType;
import com.brirodor.Engine.XLXEngineData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The native module through which JS calls "module.method" on the engine, and through which the
 * replies and events go back to JS.
 */
public class XLXRNEngineManager extends ReactContextBaseJavaModule {
    /**
     * Last instance constructed; the module React Native builds replaces any context-free one that
     * shared() made earlier.
     */
    private static XLXRNEngineManager instance = null;

    // 获取实例, 未由RN创建时创建一个无上下文的实例(回复使用调用方的上下文)
    public static synchronized XLXRNEngineManager shared() {
        if (instance == null) {
            instance = new XLXRNEngineManager(null);
        }
        return instance;
    }

    public XLXRNEngineManager(ReactApplicationContext reactContext) {
        super(reactContext);
        instance = this;
    }

    @Override
    public String getName() {
        return "XLXRNEngineManager";
    }

    @ReactMethod
    public void invokeWithMap(String apiName, ReadableMap params, Promise promise) {
        // params must be non-null because it is turned into a HashMap here before the bridge sees
        // it.
        XLXEngineBridge.invokeWithMap(getReactApplicationContext(), apiName, params.toHashMap(), promise);
    }

    @ReactMethod
    public void invokeWithJson(String apiName, String params, Promise promise) {
        XLXEngineBridge.invokeWithJson(getReactApplicationContext(), apiName, params, promise);
    }

    // 回复JS: 有promise时resolve/reject, 否则以onSuccess/onFail为事件名发送
    public void sendEventMsg(XLXEngineBridge bridge, Object data, XLXECallbackType type) {
        // A promise wins over events: the event names onSuccess and onFail are not used when a
        // promise is present.
        if (bridge.promise != null) {
            if (type == XLXECallbackType.Success) {
                bridge.promise.resolve(toJS(data));
            } else {
                // Any type other than Success rejects, with the data as text for the code and the
                // bridge's description of its integer value as the message.
                bridge.promise.reject(String.valueOf(data), bridge.describeError(bridge.toInt(data)));
            }
            return;
        }
        String eventName = type == XLXECallbackType.Success ? bridge.onSuccess : bridge.onFail;
        // With no promise, no event name for this outcome or no React context on the bridge, the
        // reply is dropped silently.
        if (eventName != null && bridge.reactContext != null) {
            emit(bridge.reactContext, eventName, data);
        }
    }

    // 向JS发送事件
    public void sendEvent(String eventName, Object data) {
        Object context = XLXEngineData.getInstance().getContext();
        // Events use the context stored in XLXEngineData, not this module's own, and are dropped
        // when that is not a ReactContext.
        if (context instanceof ReactContext) {
            emit((ReactContext) context, eventName, data);
        }
    }

    private static void emit(ReactContext context, String eventName, Object data) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, toJS(data));
    }

    // JSON/Map/List转换为RN可传递的对象
    @SuppressWarnings("unchecked")
    private static Object toJS(Object data) {
        Object value = toJava(data);
        if (value instanceof Map) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        }
        if (value instanceof List) {
            return Arguments.makeNativeArray((List<?>) value);
        }
        return value;
    }

    private static Object toJava(Object value) {
        // Recursive: a JSONObject {"a":[1,{"b":null}]} becomes a HashMap a → [1, {b → null}],
        // since JSONObject.NULL is mapped to null below.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into strings with String.valueOf, so a key 1 becomes
                // "1".
                map.put(String.valueOf(entry.getKey()), toJava(entry.getValue()));
            }
            return map;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
