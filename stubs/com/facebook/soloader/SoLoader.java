// Stand-in for Facebook's SoLoader: there are no native libraries to load here.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  /**
   * Does nothing, unlike Facebook's SoLoader, which sets up native library loading here.
   */
  public static void init(Context context, boolean nativeExopackage) {
  }
}
