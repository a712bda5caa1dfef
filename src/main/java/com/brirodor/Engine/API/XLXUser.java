/*
 * Registers the WeChat SDK with the app id from the WX_APPID meta-data and forwards events to JS
 * through the shared XLXRNEngineManager.
 */
package com.brirodor.Engine.API;

import android.content.Context;

import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirodor.Engine.RN.XLXRNEngineManager;

import org.json.JSONObject;

/**
 * User-level services of the engine: the WeChat SDK and events to JS.
 */
public class XLXUser {

    // 使用WX_APPID注册微信SDK
    public static void initWXSDK(Context context) {
        String appId = ZJSystem.getMetaDataString(context, "WX_APPID");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    // 向JS发送事件, 事件名为对象的name字段
    public static void sendEvent(JSONObject data) {
        // The whole object is sent as the payload; a missing name gives optString's default
        // instead of throwing.
        XLXRNEngineManager.shared().sendEvent(data.optString("name"), data);
    }
}
