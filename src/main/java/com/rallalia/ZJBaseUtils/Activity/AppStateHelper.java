/*
 * Tracks the activity in front through application lifecycle callbacks. Each resume stores the
 * activity, its destruction clears it, and getCurrentActivity reads the stored one.
 */
package com.rallalia.ZJBaseUtils.Activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 应用状态: 记录前台的 Activity
 */
public class AppStateHelper {

    /**
     * The reference is weak, so holding it does not keep a finished activity in memory; get may
     * return null.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityStarted(Activity activity) {
        }

        // The last resumed activity is the one in front, until it is destroyed.
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
            // The activity is compared first, so destroying an activity in the background leaves
            // the one in front recorded.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }
    };

    // Called once when the application starts; getCurrentActivity is null until an activity resumes.
    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
