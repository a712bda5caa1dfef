/*
 * Static helpers set up the Umeng analytics SDK, and as a React package this class registers one
 * native module, UMMobClickModule, with no view managers. initUmeng grants policy consent,
 * initialises the SDK for phone devices and switches page collection to manual.
 */
package com.meltara.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XLXUMengPackage implements ReactPackage {
  public static void preInit(Context context, String appKey, String channel) {
    UMConfigure.preInit(context, appKey, channel);
  }

  public static void initUmeng(Context context, String appKey, String channel, String secret) {
    if (appKey == null) {
      try {
        // When no appKey is passed, the UMENG_APPKEY manifest meta-data is read and handed to
        // UMMobClickModule.config.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null) {
          String manifestKey = applicationInfo.metaData.getString("UMENG_APPKEY", "");
          UMMobClickModule.config(manifestKey);

          if (manifestKey == null) {
            return;
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        // If the package lookup fails, the module is configured with null and SDK initialisation
        // is skipped.
        UMMobClickModule.config(null);
        return;
      }
    }

    UMConfigure.submitPolicyGrantResult(context, true);
    UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, secret);
    // In manual mode, pages are recorded only through explicit page calls, not once per activity.
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
  }

  @Override
  public @NonNull
  List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new UMMobClickModule(reactContext));
    return modules;
  }

  @Override
  public @NonNull
  List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
