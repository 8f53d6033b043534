/*
 * Keeps two timestamps in a private SharedPreferences file named gdt_action, and exposes fixed
 * activation and start intervals in milliseconds. A time that was never saved reads as 0.
 */
package com.qq.gdt.action.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上次活跃、上次上报启动的时间，以及激活 / 启动的上报间隔
 */
public class ActionTimeStore {
    private static final String PREFS_NAME = "gdt_action";
    private static final String KEY_LAST_ACTIVE_TIME = "last_active_time";
    private static final String KEY_LAST_START_TIME = "last_start_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long ACTIVATE_INTERVAL = 24 * 60 * 60 * 1000L;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, half an hour.
     */
    private static final long START_INTERVAL = 30 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastActiveTime(Context context) {
        return prefs(context).getLong(KEY_LAST_ACTIVE_TIME, 0);
    }

    public static void saveLastActiveTime(Context context, long time) {
        // apply() writes to disk asynchronously. A read in the same process sees the new value at
        // once, but a save made just before the process dies may be lost.
        prefs(context).edit().putLong(KEY_LAST_ACTIVE_TIME, time).apply();
    }

    public static long getLastStartTime(Context context) {
        return prefs(context).getLong(KEY_LAST_START_TIME, 0);
    }

    public static void saveLastStartTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_START_TIME, time).apply();
    }

    /**
     * Returns the constant without reading the context.
     */
    public static long getActivateInterval(Context context) {
        return ACTIVATE_INTERVAL;
    }

    public static long getStartInterval(Context context) {
        return START_INTERVAL;
    }
}
