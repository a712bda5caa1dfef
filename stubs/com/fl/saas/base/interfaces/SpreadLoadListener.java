// Stand-in for the YD ad SDK's splash load listener (com.fl.saas): told when the ad is loaded.
package com.fl.saas.base.interfaces;

import android.view.ViewGroup;

public interface SpreadLoadListener {
    void onADLoaded(SpreadAd spreadAd);

    interface SpreadAd {
        void show(ViewGroup container);
    }
}
