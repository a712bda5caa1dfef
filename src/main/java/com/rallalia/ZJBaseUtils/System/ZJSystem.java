/*
 * Reads the app's identity from the package manager and the manifest: meta-data values, package
 * and process names, and the app and launcher labels. The meta-data helpers share getMetaData,
 * which never returns null, so a missing entry falls back to "" or 0 instead of failing.
 */
package com.rallalia.ZJBaseUtils.System;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

/**
 * 系统信息: 读取清单与包管理器中的应用信息
 */
public class ZJSystem {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no <meta-data> has a null metaData, so an empty Bundle is returned and
            // lookups simply miss.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    // The manifest's <meta-data> value as text ("" when absent); a number there comes back as its digits.
    public static String getMetaDataString(Context context, String name) {
        Object value = getMetaData(context).get(name);
        // The manifest stores a value such as 123 as an Integer, which toString turns into "123".
        return value == null ? "" : value.toString();
    }

    // The manifest's <meta-data> integer, 0 when absent or not an integer.
    public static int getMetaDataInt(Context context, String name) {
        // getInt with a default gives 0 both for a missing key and for a value of another type,
        // such as a string.
        return getMetaData(context).getInt(name, 0);
    }

    // The application id, which on Android is the package name.
    public static String getAppId(Context context) {
        return getPackageName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // The application's label.
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    // The label under the launcher icon: the launcher activity's own label, else the app's.
    public static String getAppNickName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Resolves this package's launcher activity; an app without one falls back to the
        // application label.
        ResolveInfo info = pm.resolveActivity(intent, 0);
        if (info == null) {
            return getAppName(context);
        }
        // loadLabel falls back to the application's label when the activity sets none of its own.
        return info.activityInfo.loadLabel(pm).toString();
    }

    // The name of the process this runs in, "" when the system does not list it.
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The entry whose pid matches ours names this process, for example a separate
                // :remote process.
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    // The application's process: android:process of <application> in the manifest, else the package name.
    public static String getMainProcessName(Context context) {
        String processName = context.getApplicationInfo().processName;
        return processName != null ? processName : context.getPackageName();
    }
}
