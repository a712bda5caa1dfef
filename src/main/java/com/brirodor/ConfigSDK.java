/*
 * Forwards activity lifecycle events to the shared ad manager: onPaused stamps the time, and
 * onResumed shows an interstitial once the app was away for at least the manager's interval, in
 * seconds.
 */
package com.brirodor;

import android.app.Activity;
import android.content.Context;

import com.brirodor.SplashScreen.XLXAdsManager;

import java.util.Date;

public class ConfigSDK {
    private Context context = null;
    private long backgroundTime = 0;

    public ConfigSDK(Context context) {
        super();
        this.context = context;
    }

    void onCreated(Activity activity){

    }

    void onStopped(Activity activity){

    }

    void onPaused(Activity activity){
        backgroundTime = new Date().getTime();
    }

    void onResumed(Activity activity){
        // A value of zero means no pause was recorded. With the default 1800 s interval, an
        // absence of 30 minutes or more qualifies.
        if(backgroundTime > 0 && new Date().getTime() - backgroundTime >= XLXAdsManager.getInstance().interstitialInterval * 1000){
            /**
             * 插屏广告
             */
            XLXAdsManager.getInstance().showInterstitial(activity);
        }

        // Reset so that a later resume without a pause shows nothing.
        backgroundTime = 0;
    }

    public void showSplash(Activity activity, boolean config){
        if(config)
            XLXAdsManager.getInstance().showSplash(activity);
    }

    public void init(){
        XLXAdsManager.getInstance().init(context);
    }

    //主动退出
    public void onExit(){

    }

    //app进入后台
    public void onBackground(){

    }
}
