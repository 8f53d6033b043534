/*
 * Gates android.util.Log calls by a process-wide minimum level held in one static field.
 */
package com.game.sdk.reconstract.utils;

import android.util.Log;

/**
 * SDK 日志，低于设定级别的日志不输出（级别同 android.util.Log）
 */
public class ULogUtil {
    /**
     * The default lets every level through.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        // With the level set to Log.WARN (5), debug (3) is dropped while error (6) still prints.
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }
}
