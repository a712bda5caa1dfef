// Stand-in for React Native's ReactContext (the JS engine cannot run here): holds the native
// modules and the current activity, and hands out the JS modules through which native code
// sends events, which JSLog records for the JS side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
  private Activity currentActivity;
  private List<NativeModule> nativeModules = new ArrayList<>();

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * React Native's method takes a CatalystInstance; this stub takes the module list directly, and
   * getNativeModule searches it.
   */
  public void initializeWithInstance(List<NativeModule> modules) {
    nativeModules = modules;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy() {
    currentActivity = null;
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : nativeModules) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    if (jsInterface == RCTEventEmitter.class) {
      RCTEventEmitter emitter = (targetTag, eventName, event) ->
          JSLog.record(JSLog.VIEW_EVENT, eventName, targetTag, event);
      return jsInterface.cast(emitter);
    }
    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) ->
          JSLog.record(JSLog.EVENT, eventName, -1, data);
      return jsInterface.cast(emitter);
    }
    // React Native builds a proxy for any JavaScriptModule interface; this stub serves only these
    // two emitters and throws for every other one.
    throw new IllegalArgumentException("No JS module " + jsInterface.getName());
  }
}
