// Stand-in for the Umeng common SDK's configuration (the analytics service cannot be reached
// here): there is no service to start, so the calls do nothing; MobclickAgent keeps the reports.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;

  public static void preInit(Context context, String appKey, String channel) {
  }

  public static void submitPolicyGrantResult(Context context, boolean granted) {
  }

  public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
  }
}
