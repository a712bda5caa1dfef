// Stand-in for React Native's activity delegate: creates the root view and starts the main
// component in it with the launch options; passes resume, destroy and back to the host.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected Bundle getLaunchOptions() {
    return null;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(getContext());
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mainComponentName != null) {
      loadApp(mainComponentName);
    }
  }

  protected void loadApp(String appKey) {
    // A second call replaces the root view without complaint, whereas React Native throws when an
    // app is already running.
    reactRootView = createRootView();
    reactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
    activity.setContentView(reactRootView);
  }

  protected void onResume() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostResume(activity);
    }
  }

  protected void onDestroy() {
    if (reactRootView != null) {
      reactRootView.unmountReactApplication();
      reactRootView = null;
    }
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onHostDestroy(activity);
    }
  }

  /** With a live React context, back goes to JS as "hardwareBackPress" and true is returned. */
  public boolean onBackPressed() {
    if (getReactNativeHost().hasInstance()) {
      ReactContext context = getReactInstanceManager().getCurrentReactContext();
      // With an instance but no context yet, this returns false, so the activity handles back
      // itself. React Native's delegate returns true whenever an instance exists.
      if (context != null) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        return true;
      }
    }
    return false;
  }

  protected Context getContext() {
    return activity;
  }
}
