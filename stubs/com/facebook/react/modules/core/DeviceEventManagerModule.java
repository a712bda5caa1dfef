// Stand-in for React Native's device event module: its JS side receives events by name.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * In React Native this class is itself a native module; this stub only holds the emitter
 * interface.
 */
public class DeviceEventManagerModule {
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
