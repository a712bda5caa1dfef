/*
 * Returns empty lists for both native modules and view managers, so adding this package to the
 * React host registers nothing.
 */
package com.ffly.captcha;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * React package of this library. Nothing in the app calls a native module or a view of it, so it
 * adds none.
 */
public class IFYCaptchaPackage implements ReactPackage {
  @Override
  public @NonNull List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Collections.emptyList is shared and immutable, so adding to the returned list throws.
    return Collections.emptyList();
  }

  @Override
  public @NonNull List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
