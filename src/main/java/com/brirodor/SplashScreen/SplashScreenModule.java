/*
 * Exposes launch-screen control to JavaScript under the name "SplashScreen", forwarding each call
 * to the static SplashScreen helpers together with the current activity.
 */
package com.brirodor.SplashScreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    @ReactMethod
    public void enableFront(boolean enabled) {
        SplashScreen.setFrontEnabled(enabled);
    }

    @ReactMethod
    public void hide() {
        SplashScreen.hideDialog();
    }

    @ReactMethod
    public void show(int type){
        // 0 means no type was given and is mapped to the front type, which makes the call subject
        // to enableFront.
        if (type == 0) {
            type = SplashDialog.Type.front.getValue();
        }
        SplashScreen.show(getCurrentActivity(), type);
    }

    @ReactMethod
    public void exit() {

    }
}
