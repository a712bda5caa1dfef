/*
 * Hands React Native one XLXRNEngineManager and no view managers.
 */
package com.brirodor.Engine.RN;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Provides the engine's native module to React Native.
 */
public class XLXRNEngineManagerPackage implements ReactPackage {
    @Override
    public @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Constructing the module here makes it the static instance, so
        // XLXRNEngineManager.shared() afterwards returns this one with a React context instead of
        // building a context-free one.
        modules.add(new XLXRNEngineManager(reactContext));
        return modules;
    }

    @Override
    public @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
