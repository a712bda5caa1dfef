// Stand-in for the Baidu map SDK's start-up (the SDK cannot run here): there is no key to check and no native
// library to load, so starting needs no work.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void setAgreePrivacy(Context context, boolean agreed) {
    }

    /**
     * This does nothing here, unlike the Baidu SDK, which loads its native library and checks the
     * key.
     */
    public static void initialize(Context context) {
    }
}
