/*
 * Reads screen metrics from the default display and from system dimension resources; every value
 * is in pixels except the density factor.
 */
package com.brirodor.Engine.Tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen figures for the launch options, in pixels unless noted.
 */
public class DisplayUtils {

    // 是否为刘海屏: 屏幕带有显示切口 (启动时窗口尚未附着, 故从屏幕读取)
    public static boolean isNotchScreen(Activity activity) {
        // From API 29 the cutout is read from the display, which works before the window is
        // attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        // Below API 28 there is no cutout API, so every screen counts as without a notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // On API 28 the cutout comes from the decor view's insets, which are null before
        // attachment and then count as no notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    // 当前显示的底部导航栏高度: 真实屏幕高度与应用可用高度之差
    public static int getBottomNavHeight(Context context) {
        Display display = getDisplay(context);
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        // For example a real height of 2400 and an app height of 2274 give 126.
        return realSize.y - size.y;
    }

    // 系统定义的导航栏高度
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    // 系统定义的状态栏高度
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    // 含系统栏的屏幕尺寸
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        getDisplay(context).getRealSize(size);
        return size;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // A name the system does not define gives id 0, so the result is 0 rather than an
        // exception.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
