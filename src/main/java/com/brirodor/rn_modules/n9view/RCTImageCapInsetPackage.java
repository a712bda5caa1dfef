/*
 * Exposes one view manager, RCTImageCapInsetViewManager, and no native modules to React Native.
 */
package com.brirodor.rn_modules.n9view;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RCTImageCapInsetPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager is built on each call; the list is immutable with that single entry.
        return Collections.<ViewManager>singletonList(new RCTImageCapInsetViewManager());
    }
}
