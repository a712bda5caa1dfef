// Stand-in for the JPush SDK's entry point (the push server cannot be reached here): starting
// push connects to nothing, and the notification permission needs no asking on this host.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
  /**
   * No push service starts and the context is not kept, unlike the SDK.
   */
  public static void init(Context context) {
  }

  public static void requestPermission(Context context) {
  }
}
