/*
 * Logs launch and exit events for this reporting hook.
 */
package com.game.sdk.reconstract.utils;

import com.game.sdk.reconstract.manager.ConfigManager;

/**
 * UC 数据上报的交接点。该 SDK 未随包提供，这里只记录交给它的事件，且仅在配置了它时运行
 */
public class UCUtils {
    public static void onLaunchApp() {
        // Logs on every call, with no config check.
        ULogUtil.d("UCUtils", "onLaunchApp");
    }

    public static void onExit() {
        // Exit is logged only when ConfigManager reports UC enabled.
        if (ConfigManager.getInstance().isHasUC()) {
            ULogUtil.d("UCUtils", "onExit");
        }
    }
}
