/*
 * Starts turn-by-turn navigation to a coordinate in one of four third-party map apps, or opens
 * that app's store listing when it is not installed, and reports which of those apps are present.
 * Each navigate method checks installation first. Where the app expects a different datum, it
 * converts the coordinate through XLXGpsUtils, then builds the app's URI scheme and starts it as a
 * new task. A method returns true only when the navigation activity was started; a store redirect
 * or a URI that fails to parse both yield false.
 */
package com.meltara.map.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class XLXMapNavUtils {
    public static boolean navigateByGoogle(Context context, LatLng position) {
        if (isPackageInstalled(context, "com.google.android.apps.maps")) {
            try {
                // The position is used as given, latitude then longitude, and
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such
                // as the application.
                Intent intent = Intent.parseUri("google.navigation:q="+position.latitude+","+position.longitude, Intent.URI_ALLOW_UNSAFE);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the package keeps another app that also handles the google.navigation
                // scheme from taking the intent.
                intent.setPackage("com.google.android.apps.maps");
                context.startActivity(intent);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            // With the app absent the user lands on its store listing, and false tells the caller
            // that no navigation started.
            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
    }

    public static boolean navigateByBaidu(Context context, LatLng position) {
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            // Baidu expects BD-09 coordinates, matching coord_type=bd09ll in the URI; the
            // converted array is read as latitude at index 0 and longitude at index 1.
            double[] bDLatitudeAndLongitude = XLXGpsUtils.convertToBd09(position.latitude, position.longitude);
            try {
                Intent intent = Intent.parseUri("baidumap://map/navi?location="+bDLatitudeAndLongitude[0]+","+bDLatitudeAndLongitude[1]+"&coord_type=bd09ll&type=BLK&src=com.meltara.gps", Intent.URI_ALLOW_UNSAFE);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intent);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
    }

    public static boolean navigateByGaode(Context context, LatLng position) {
        if (isPackageInstalled(context, "com.autonavi.minimap")) {
            // Gaode, like Tencent below, takes GCJ-02, so the position is converted before it is
            // placed in the lat and lon parameters.
            double[] GCJLatitudeAndLongitude = XLXGpsUtils.convertToGcj02(position.latitude, position.longitude);
            try {
                Intent intent = Intent.parseUri("androidamap://navi?sourceApplication=&poiname=我的目的地&lat="+GCJLatitudeAndLongitude[0]+"&lon="+GCJLatitudeAndLongitude[1]+"&dev=0", Intent.URI_ALLOW_UNSAFE);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intent);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
    }

    public static boolean navigateByTencent(Context context, LatLng position) {
        if (isPackageInstalled(context, "com.tencent.map")) {
            double[] GCJLatitudeAndLongitude = XLXGpsUtils.convertToGcj02(position.latitude, position.longitude);

            try {
                // Only the destination coordinate is filled in; the from, fromcoord, to and
                // referer fields are sent empty.
                Intent intent = Intent.parseUri("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=&tocoord="+GCJLatitudeAndLongitude[0]+","+GCJLatitudeAndLongitude[1]+"&policy=1&referer=", Intent.URI_ALLOW_UNSAFE);
                intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intent);
                return true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            Uri uri = Uri.parse("market://details?id=com.tencent.map");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return false;
        }
    }

    /**
     * Labels are pushed in the fixed order Baidu, Gaode, Tencent, Google, and Google is added only
     * when googleAvailable is true. For example, with Gaode and Google Maps installed but
     * googleAvailable false, the array is ["GaodeMap"].
     */
    public static WritableArray getNavApps(Context context, boolean googleAvailable) {
        WritableArray apps = Arguments.createArray();
        if (isPackageInstalled(context, "com.baidu.BaiduMap")) {
            apps.pushString("BaiduMap");
        }
        if (isPackageInstalled(context, "com.autonavi.minimap")) {
            apps.pushString("GaodeMap");
        }
        if (isPackageInstalled(context, "com.tencent.map")) {
            apps.pushString("TXMap");
        }
        if (googleAvailable && isPackageInstalled(context, "com.google.android.apps.maps")) {
            apps.pushString("GoogleMap");
        }

        return apps;
    }

    /**
     * Each call fetches the full installed-package list and scans the names linearly, so
     * getNavApps queries the package manager up to four times.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        //获取手机系统的所有应用包的信息
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        //创建一个List集合，保存应用程序包的名字
        List packageNames = new ArrayList();
        // A null list leaves the name list empty, so the package reads as not installed.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                //将获取的应用名取出，并放入上面的List集合中
                packageNames.add(packageInfos.get(i).packageName);
            }
        }

        return packageNames.contains(packageName);
    }

    /**
     * A null context, or any Play services status other than SUCCESS (for example missing or
     * outdated services), gives false.
     */
    public static boolean isGoogleServiceAvailable(Context context) {
        if (context == null) {
            return false;
        }

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return true;
        }

        return false;
    }
}
