/*
 * Shows a full-screen opening ad in its own activity. Its static methods, reached reflectively by
 * the ad manager, set up the ad SDK and load and show interstitials on whichever activity is
 * current. The interstitial state is static and shared across calls: canShowInterstitial blocks
 * new loads while one is displayed, and interstitialAd holds the single pending ad. That ad is
 * destroyed before each new request and released on failure or close. The splash side loads after
 * layout so the container has a size, hides the loading dialog once an ad loads or fails, and
 * finishes only after both a dismissal and a resume.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.rallalia.ZJBaseUtils.Activity.AppStateHelper;
import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.SpreadLoadListener;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.ydsdk.YdInterstitial;
import com.fl.saas.ydsdk.YdSpread;
import com.fl.saas.ydsdk.manager.YdConfig;
import com.brirodor.R;
import com.brirodor.SplashScreen.SplashScreen;
import com.brirodor.utils.XLXNoObscure;

public class SplashActivity extends AppCompatActivity {
    private FrameLayout adContainer = null;
    private YdSpread spreadAd = null;
    private boolean resumed = false;

    /**
     * 插屏广告
     */
    private static YdInterstitial interstitialAd = null;
    /**
     * False from display until close or failure, so loadInterstitial does nothing while an
     * interstitial is on screen.
     */
    private static boolean canShowInterstitial = true;

    /**
     * Public, static and taking one Context, matching the manager's reflective getMethod lookup by
     * name with a Context parameter; the same holds for interstitial and splash.
     */
    @XLXNoObscure
    public static void config(Context context){
        YdConfig config = YdConfig.getInstance();
        config.init(context,"YOUR_YD_APP_ID");
    }

    @XLXNoObscure
    public static void interstitial(Context context){
        loadInterstitial();
    }

    private static void loadInterstitial(){
        if(!canShowInterstitial)
            return;

        // The current foreground activity is needed to build and size the ad; with none, nothing
        // is requested.
        final Activity activity = AppStateHelper.getCurrentActivity();
        if(activity == null)
            return;

        //先销毁
        destroyInterstitial(false);

        // Sized to the current window's decor view. The previous ad was destroyed synchronously
        // just before this, so only one interstitial is held at a time.
        interstitialAd = new YdInterstitial.Builder(activity)
                .setKey("YOUR_INTERSTITIAL_KEY")
                .setWidth(activity.getWindow().getDecorView().getWidth())
                .setHeight(activity.getWindow().getDecorView().getHeight())
                .setInterstitialListener(new AdViewInterstitialListener() {
                    @Override
                    public void onAdFailed(YdError error) {
                        // Failure releases the ad on a background thread and allows loading again.
                        releaseInterstitial(true);

                        canShowInterstitial = true;
                    }

                    @Override
                    public void onAdReady() {
                        // Readiness triggers an immediate show rather than keeping the ad for
                        // later.
                        onInterstitialReady();
                    }

                    @Override
                    public void onAdClick(String url) { }

                    @Override
                    public void onAdDisplay() {
                        canShowInterstitial = false;
                    }

                    @Override
                    public void onAdClosed() {
                        releaseInterstitial(true);

                        canShowInterstitial = true;
                    }
                }).build();

        interstitialAd.requestInterstitial();
    }

    static void onInterstitialReady(){
        showInterstitial();
    }

    private static void showInterstitial(){
        Activity activity = AppStateHelper.getCurrentActivity();

        // By the time the callback fires, the current activity may be gone or the ad may be
        // missing or not ready; in any of these cases the ad is released instead of shown.
        if(activity == null || interstitialAd == null || !interstitialAd.isReady()){
            releaseInterstitial(true);

            return;
        }

        interstitialAd.show(activity);
    }

    //是否异步销毁
    static void releaseInterstitial(boolean gc){
        // Passing true destroys on a new thread; passing false destroys in place.
        destroyInterstitial(gc);
    }

    //是否异步销毁
    private static void destroyInterstitial(boolean gc){
        if(gc){
            // The destroy runs on a new thread, off the listener callback that requested it. It
            // takes the ad of this call, so a newer request's ad is neither destroyed nor cleared.
            final YdInterstitial ad = interstitialAd;
            interstitialAd = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(ad != null){
                        ad.destroy();
                    }
                }
            }).start();
        }
        else {
            // Synchronous path, used before building a new request.
            if(interstitialAd != null){
                interstitialAd.destroy();
                interstitialAd = null;
            }
        }
    }

    @XLXNoObscure
    public static void splash(Context context) {

        // NEW_TASK is needed because the context passed in may not be an activity.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZJScreen.setDisplayInCutout(getWindow()); //显示在刘海
        setContentView(R.layout.ads_splash_activity);
        adContainer = (FrameLayout) this.findViewById(R.id.ads_container);

        // Without the container there is nowhere to render the ad, so the loading dialog is hidden
        // and no ad is requested.
        if (adContainer == null) {
            SplashScreen.hideDialog();
            return;
        }

        // Posted so the request runs after layout, when adContainer has a measured width and
        // height for setAcceptedSize.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadSpreadAd();
            }
        });
    }

    private void closeActivity(){
        finish();
    }

    /**
     * Runs on close or failure. It finishes at once if the activity is resumed; otherwise it sets
     * resumed so the next onResume finishes the activity.
     */
    private void onAdDismissed() {
        if (resumed) {
            closeActivity();
        } else {
            resumed = true;
        }
    }

    private void loadSpreadAd(){
        // Requests an ad sized to the container, with a timeout of 5 passed to the builder.
        spreadAd = new YdSpread.Builder(this)
                    .setKey("YOUR_SPLASH_KEY")//广告位key
                    .setTimeOut(5)//广告超时时间
                    .setAcceptedSize(adContainer.getWidth(), adContainer.getHeight())
                    .setSpreadLoadListener(new SpreadLoadListener(){
                        @Override
                        public void onADLoaded(SpreadAd spreadAd) {
                            // A loaded ad hides the loading dialog first, then renders into the
                            // container.
                            SplashScreen.hideDialog();
                            spreadAd.show(adContainer);
                        }
                    })
                    .setSpreadListener(new AdViewSpreadListener() {
                        //广告关闭（消失）的时候调用
                        @Override
                        public void onAdClose() {
                            onAdDismissed();
                        }

                        //广告加载失败的时候调用
                        @Override
                        public void onAdFailed(YdError error) {
                            String msg="SplashAD---->onAdFailed: "+error.toString();
                            // On failure the dialog is hidden and the activity closes through the
                            // same dismissal path as a normal close.
                            SplashScreen.hideDialog();
                            onAdDismissed();
                        }

                        //广告显示的时候调用
                        @Override
                        public void onAdDisplay() {

                        }
                        //	广告点击的时候调用
                        @Override
                        public void onAdClick(String url) {

                        }
                    }).build();

        spreadAd.requestSpread();
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so neither key leaves the ad screen through this handler.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a dismissal arriving in the background defers closing to the next
        // onResume.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if a dismissal arrived while the activity was paused, so it finishes on
        // return.
        if (resumed) {
            closeActivity();
        }
        this.resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the splash ad is destroyed with the activity; the static interstitial state is left
        // as it is.
        if (spreadAd != null) {
            spreadAd.destroy();
        }
    }

}
