// Stand-in for the YD ad SDK's splash ("spread") ad (com.fl.saas, an ad service that cannot be
// reached here): once YdConfig is set up, it serves a blank view as the ad, sized as accepted, and
// closes it after its time-out; before that, the request fails.
package com.fl.saas.ydsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.ydsdk.manager.YdConfig;

public class YdSpread {
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View adView;

    private YdSpread(Builder builder) {
        this.builder = builder;
    }

    public void requestSpread() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!YdConfig.getInstance().isInitialized()) {
                    builder.spreadListener.onAdFailed(new YdError("YdConfig not initialised"));
                    return;
                }
                builder.loadListener.onADLoaded(new SpreadLoadListener.SpreadAd() {
                    @Override
                    public void show(ViewGroup container) {
                        adView = new View(builder.context);
                        container.addView(adView, new ViewGroup.LayoutParams(builder.width, builder.height));
                        builder.spreadListener.onAdDisplay();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                removeAdView();
                                builder.spreadListener.onAdClose();
                            }
                        }, builder.timeOut * 1000L);
                    }
                });
            }
        });
    }

    private void removeAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAdView();
    }

    public static class Builder {
        private final Context context;
        private String key;
        private int timeOut;
        private int width;
        private int height;
        private SpreadLoadListener loadListener;
        private AdViewSpreadListener spreadListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setTimeOut(int seconds) {
            this.timeOut = seconds;
            return this;
        }

        public Builder setAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSpreadLoadListener(SpreadLoadListener listener) {
            this.loadListener = listener;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener listener) {
            this.spreadListener = listener;
            return this;
        }

        public YdSpread build() {
            return new YdSpread(this);
        }
    }
}
