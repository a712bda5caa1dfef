/*
 * Exposes page-start and page-end tracking to JS as a native module named UMMobClickModule. Each
 * call is forwarded to MobclickAgent only after config has set a non-empty app key.
 */
package com.meltara.umeng;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics for JS. Pages are collected manually (see XLXUMengPackage.initUmeng), so JS
 * reports each page's start and end; they reach MobclickAgent once an app key is configured.
 */
public class UMMobClickModule extends ReactContextBaseJavaModule {
  /**
   * The key is static, so a key set by config before any module exists applies to every instance.
   * Until then, or with an empty key, page calls are dropped.
   */
  private static String appKey = null;

  public UMMobClickModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  public static void config(String appKey) {
    UMMobClickModule.appKey = appKey;
  }

  @Override
  public @NonNull String getName() {
    return "UMMobClickModule";
  }

  @ReactMethod
  public void onPageStart(String pageName) {
    if (!TextUtils.isEmpty(appKey)) {
      MobclickAgent.onPageStart(pageName);
    }
  }

  @ReactMethod
  public void onPageEnd(String pageName) {
    if (!TextUtils.isEmpty(appKey)) {
      MobclickAgent.onPageEnd(pageName);
    }
  }
}
