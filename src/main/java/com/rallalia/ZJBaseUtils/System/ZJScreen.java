/*
 * Sets a window's display-cutout mode so that its content may extend into the cutout on the short
 * edges.
 */
package com.rallalia.ZJBaseUtils.System;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕工具
 */
public class ZJScreen {
    // Lets the window draw into the notch area on API 28 and above; older releases have no cutout mode.
    public static void setDisplayInCutout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is the call that makes the window apply the changed mode.
            window.setAttributes(params);
        }
    }
}
