/*
 * Checks whether the app currently holds a named permission, by comparing ContextCompat's answer
 * with PERMISSION_GRANTED.
 */
package com.rallalia.ZJBaseUtils.Permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限工具
 */
public class PermissionsUtil {
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
