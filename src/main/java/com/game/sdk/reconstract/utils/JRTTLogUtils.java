/*
 * Logs the lifecycle events handed to this reporting hook. onResume and onPause log only when
 * ConfigManager reports the hook enabled, while initLog logs every time.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.game.sdk.reconstract.manager.ConfigManager;

/**
 * 今日头条数据上报的交接点。该 SDK 未随包提供，这里只记录交给它的事件，且仅在配置了它时运行
 */
public class JRTTLogUtils {
    private static final String TAG = "JRTTLogUtils";

    public static void initLog(Context context) {
        // Reads the package name, so context must be non-null.
        ULogUtil.d(TAG, "initLog " + context.getPackageName());
    }

    public static void onResume(Context context) {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            ULogUtil.d(TAG, "onResume " + context);
        }
    }

    public static void onPause(Context context) {
        if (ConfigManager.getInstance().ismHasJrtt()) {
            ULogUtil.d(TAG, "onPause " + context);
        }
    }
}
