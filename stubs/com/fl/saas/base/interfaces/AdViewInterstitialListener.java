// Stand-in for the YD ad SDK's interstitial ad listener (com.fl.saas).
package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewInterstitialListener {
    void onAdFailed(YdError error);

    void onAdReady();

    void onAdClick(String url);

    void onAdDisplay();

    void onAdClosed();
}
