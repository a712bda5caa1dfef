// Stand-in for the YD ad SDK's set-up (com.fl.saas, an ad service that cannot be reached here):
// keeps the app id it is given; ads are served only after it.
package com.fl.saas.ydsdk.manager;

import android.content.Context;

public class YdConfig {
    private static final YdConfig instance = new YdConfig();
    private String appId;

    public static YdConfig getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public boolean isInitialized() {
        return appId != null && appId.length() > 0;
    }
}
