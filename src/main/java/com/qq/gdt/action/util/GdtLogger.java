/*
 * Writes SDK messages to the Android log under the single tag GDTAction, at info, warning or error
 * level.
 */
package com.qq.gdt.action.util;

import android.util.Log;

public class GdtLogger {
    private static final String TAG = "GDTAction";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
