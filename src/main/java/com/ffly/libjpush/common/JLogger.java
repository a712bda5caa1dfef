/*
 * Writes debug messages to Logcat under the fixed tag JPush.
 */
package com.ffly.libjpush.common;

import android.util.Log;

public class JLogger {
  private static final String TAG = "JPush";

  public static void d(String msg) {
    Log.d(TAG, msg);
  }
}
