// Stand-in for the YD ad SDK's splash ad listener (com.fl.saas).
package com.fl.saas.base.interfaces;

import com.fl.saas.config.exception.YdError;

public interface AdViewSpreadListener {
    void onAdClose();

    void onAdFailed(YdError error);

    void onAdDisplay();

    void onAdClick(String url);
}
