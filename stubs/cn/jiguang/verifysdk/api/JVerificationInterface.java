// Stand-in for the JVerification one-click sign-in SDK (a carrier service that cannot be reached
// here): there is no carrier to set up or pre-fetch a number from, so the calls do nothing.
package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * preLogin takes an Object and never calls it, while the SDK's preLogin reports its result to a
 * listener.
 */
public class JVerificationInterface {
  public static void init(Context context) {
  }

  public static void setDebugMode(boolean debug) {
  }

  // The app passes no listener.
  public static void preLogin(Context context, int timeout, Object listener) {
  }
}
