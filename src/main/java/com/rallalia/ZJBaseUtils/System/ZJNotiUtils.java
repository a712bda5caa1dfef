/*
 * Reports whether the app may post notifications by reaching hidden platform methods through
 * reflection: on Android 8.0 and later it asks the notification service about this package and
 * uid, and earlier it checks the OP_POST_NOTIFICATION app op. Both paths return true when
 * reflection fails, so a failure reads as allowed.
 */
package com.rallalia.ZJBaseUtils.System;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 手机推送工具
 */
public class ZJNotiUtils {

    // 处理 Android 8.0 以下手机的通知栏开关
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotificationAllowedLegacy(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class<?> appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object argument to get is ignored and the op code is
            // read.
            int value = (int) opPostNotification.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED, gives false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static boolean isNotificationAllowedApi26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class<?> notificationManagerClass = notificationManager.getClass();
            // getService is not public, so it is looked up on the manager's own class and made
            // accessible before invoking it to get the underlying service object.
            Method getService = notificationManagerClass.getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object iNotificationManager = getService.invoke(notificationManager);
            //areNotificationsEnabledForPackage是hide方法 需要反射调用
            Method method = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
            method.setAccessible(true);
            // The package name and the app's own uid are passed.
            return (boolean) method.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean areNotificationsEnabled(Context context) {
        // SDK_INT 26 (O) and above take the notification-service path; below that the app-op path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isNotificationAllowedApi26(context);
        } else {
            return isNotificationAllowedLegacy(context);
        }
    }
}
