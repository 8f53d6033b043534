/*
 * Checks that both required permissions are granted to the caller or to this app, and can log one
 * combined error when they are not.
 */
package com.qq.gdt.action.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 上报所需的权限：INTERNET 与 ACCESS_NETWORK_STATE
 */
public class PermissionChecker {
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    public static boolean hasRequiredPermissions(Context context) {
        for (String permission : REQUIRED_PERMISSIONS) {
            // Returns false at the first permission not granted, without checking the rest.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param logIfMissing 缺少权限时是否记错误日志
     */
    public static boolean checkPermissions(Context context, boolean logIfMissing) {
        // A null context counts as not granted, which is why the error text also mentions
        // initialization.
        boolean granted = context != null && hasRequiredPermissions(context);
        if (!granted && logIfMissing) {
            GdtLogger.error("缺少上报所需的权限（INTERNET、ACCESS_NETWORK_STATE）或尚未初始化");
        }
        return granted;
    }
}
