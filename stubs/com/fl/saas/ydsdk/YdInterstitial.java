// Stand-in for the YD ad SDK's interstitial ad (com.fl.saas, an ad service that cannot be reached
// here): once YdConfig is set up, a request gets a blank ad ready; shown, it covers the activity's
// content and closes after its time-out (5 s). Before set-up, the request fails.
package com.fl.saas.ydsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.ydsdk.manager.YdConfig;

public class YdInterstitial {
    private static final int TIME_OUT = 5;

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;
    private View adView;

    private YdInterstitial(Builder builder) {
        this.builder = builder;
    }

    public void requestInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!YdConfig.getInstance().isInitialized()) {
                    builder.listener.onAdFailed(new YdError("YdConfig not initialised"));
                    return;
                }
                ready = true;
                builder.listener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        adView = new View(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(adView, new ViewGroup.LayoutParams(builder.width, builder.height));
        builder.listener.onAdDisplay();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAdView();
                builder.listener.onAdClosed();
            }
        }, TIME_OUT * 1000L);
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    // May be called from any thread: the view goes on the main thread.
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeAdView();
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private String key;
        private int width;
        private int height;
        private AdViewInterstitialListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setInterstitialListener(AdViewInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public YdInterstitial build() {
            return new YdInterstitial(this);
        }
    }
}
