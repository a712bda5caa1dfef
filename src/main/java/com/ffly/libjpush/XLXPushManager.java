/*
 * One shared instance holds the application context and the enabled flag; init must run with
 * enabled true before register starts JPush, while converting extras needs neither.
 */
package com.ffly.libjpush;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Process-wide push manager: init keeps the context and whether push is used on this server site,
 * register starts the push service, and the extras of a tapped notification are read as strings.
 */
public class XLXPushManager {
  private static XLXPushManager instance;
  private Context context;
  private boolean enabled;

  public static synchronized XLXPushManager shared() {
    if (instance == null) {
      instance = new XLXPushManager();
    }
    return instance;
  }

  public static XLXPushManager shared(Context context) {
    XLXPushManager manager = shared();
    // Each call replaces the stored context with the application context, never the passed
    // activity, so no activity is held.
    manager.context = context.getApplicationContext();
    return manager;
  }

  public void init(Context context, boolean enabled) {
    this.context = context.getApplicationContext();
    this.enabled = enabled;
  }

  // Starts the push service, on the server site that uses it, once a context is known.
  public void register() {
    // Disabled or without a context, nothing starts and no error is raised.
    if (enabled && context != null) {
      JPushInterface.init(context);
    }
  }

  // The extras of a push notification, each non-null value as a string.
  public Map<String, String> convertNotiExtraInfo(Bundle bundle) {
    Map<String, String> info = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      // Null values are dropped: extras id=5 and url=null give a map with just id → "5".
      if (value != null) {
        info.put(key, value.toString());
      }
    }
    return info;
  }
}
