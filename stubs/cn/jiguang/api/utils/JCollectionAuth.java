// Stand-in for the JCore SDK's data-collection consent switch: nothing is collected here, so the
// consent needs no keeping.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
  /**
   * The flag is dropped here, so no later call can read it back.
   */
  public static void setAuth(Context context, boolean auth) {
  }
}
