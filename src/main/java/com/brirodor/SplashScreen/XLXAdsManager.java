/*
 * Holds app-wide ad settings and gates splash and interstitial ads by an ad type flag and by a day
 * count measured from a stored start time. init keeps the context and finds the ad screen class by
 * package name through reflection. Later calls reach that class's static config, splash and
 * interstitial methods through invokeSplashMethod, and config runs once before the first ad.
 * updateConfig fills the interval and start days from a React Native map and persists the splash
 * start day and the first start time in user storage.
 */
package com.brirodor.SplashScreen;

import android.app.Activity;
import android.content.Context;

import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.facebook.react.bridge.ReadableMap;
import com.brirodor.AppData;
import com.brirodor.Engine.Tool.RNTool;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

public class XLXAdsManager {


    private static XLXAdsManager instance;

    private Context context = null;
    /**
     * Set on the first ad request, so the static config method runs only once for this shared
     * instance.
     */
    private boolean configured = false; //广告配置标志
    private Class<?> splashActivityClass = null;

    //插屏广告间隔时间,单位:秒(s)
    public int interstitialInterval = 1800;

    //插屏广告开始天数
    public int interstitialStartDay = 0;

    /**
     * Only ad types 1 and 2 enable ads; any other value turns off both splash and interstitial
     * ads.
     */
    private boolean isAdEnabled() {
        int adType = AppData.getInstance().adType;
        return adType == 1 || adType == 2;
    }

    private void initConfig(Activity activity){
        if(!configured && activity != null) {
            configured = true;
            invokeSplashMethod("config");
        }
    }

    /**
     * Created lazily under the class lock, so every caller shares one settings object and its
     * state.
     */
    public static synchronized XLXAdsManager getInstance() {
        if (instance == null)
            instance = new XLXAdsManager();
        return instance;
    }

    //通过反射调用广告页的静态方法
    private boolean invokeSplashMethod(String func){
        // Returns false when init has not found the class or context, or when the method is
        // missing or throws. showSplash uses false to fall back to the default start screen.
        try {
            if(splashActivityClass != null && context != null) {
                splashActivityClass.getMethod(func, Context.class).invoke(splashActivityClass, context);
                return true;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    public long getAdStartTime(){
        long adStartTime = ZJUserStorage.getDefaultInstance().getLong("kAdStartTime", 0L);
        // Without a stored start, the result is now plus 60 in epoch seconds, so isDaysElapsed(0)
        // stays false until a start is stored.
        if(adStartTime <= 0){
            adStartTime = new Date().getTime() / 1000 + 60;
        }

        return adStartTime;
    }

    public void showInterstitial(Activity activity){
        // Interstitials are skipped while SplashScreen.hidden is false.
        if(!SplashScreen.hidden)
            return;

        if(splashActivityClass == null || !isAdEnabled() || !isDaysElapsed(interstitialStartDay))
            return;

        initConfig(activity);

        invokeSplashMethod("interstitial");
    }

    public boolean updateConfig(ReadableMap config){
        // A null or empty map sets both start days to -1, which isDaysElapsed treats as never, so
        // splash and interstitial ads stay off.
        if(config == null || config.toHashMap().size() == 0){
            setSplashStartDay(-1);
            interstitialStartDay = -1;
            return false;
        }

        //广告开始时间，仅在首次记录
        setAdStartTime(new Date().getTime() / 1000);

        //启动页广告的开始天数
        setSplashStartDay(RNTool.getInt(config, "adSplashStartDay"));

        //插屏广告间隔时间
        interstitialInterval = RNTool.getInt(config, "adInterstitialInterval");

        //插屏间隔开始天数
        interstitialStartDay = RNTool.getInt(config, "adInterstitialStartDay");

        //信息流开始天数
        RNTool.getInt(config, "adStreamStartDay");

        // A non-positive interval from the map becomes 60 seconds.
        if(interstitialInterval <= 0)
            interstitialInterval = 60;

        return true;
    }

    public long getSplashStartDay(){
        return ZJUserStorage.getDefaultInstance().getLong("kAdSplashStartDay", 0L);
    }

    public void setSplashStartDay(int day){
        ZJUserStorage.getDefaultInstance().putLong2("kAdSplashStartDay", day);
    }

    public void setAdStartTime(long time){
        long storedTime = ZJUserStorage.getDefaultInstance().getLong("kAdStartTime", 0L);
        // A positive time never replaces a stored positive one, so the first start is kept. A time
        // of 0 or less always overwrites.
        if(time > 0 && storedTime > 0)
            return;

        ZJUserStorage.getDefaultInstance().putLong2("kAdStartTime", time);
    }

    //day:从广告开始时间起的天数
    public boolean isDaysElapsed(long day){
        if(day < 0){
            return false;
        }

        long adStartTime = getAdStartTime();

        //广告天数之后的时间戳
        long targetTime = adStartTime + day * 24 * 3600;
        // Example: with start 1000 and day 2, the target is 1000 + 172800 = 173800, and the check
        // is true once the current second reaches it.
        if((new Date().getTime()) / 1000 - targetTime >= 0){
            return true;
        }

        return false;
    }


    public void init(Context context) {
        if(context == null)
            return;

        this.context = context;

        try {
            // If no class with this name exists, splashActivityClass stays null. Splash then falls
            // back to the default screen, and interstitial calls return early.
            splashActivityClass = Class.forName(ZJSystem.getPackageName(context) + ".ads.SplashActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showSplash(Activity activity) {
        //未配置、未开启或未到开始天数
        if(splashActivityClass == null || !isAdEnabled() || !isDaysElapsed(getSplashStartDay())){
            SplashScreen.show(activity, SplashDialog.Type.start.getValue());
            return;
        }

        initConfig(activity);

        // False means the reflective call could not run, so the default start screen is shown
        // instead.
        if(!invokeSplashMethod("splash")){

            //展示默认启动页
            SplashScreen.show(activity, SplashDialog.Type.start.getValue());
        }

    }

    public boolean isSplashAvailable() {
        if (splashActivityClass != null)
            return true;
        else
            return false;
    }

}
