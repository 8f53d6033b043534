/*
 * Logs the package name when initKS is called; that log line is the only effect.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

/**
 * 快手数据上报的交接点。该 SDK 未随包提供，这里只记录交给它的事件
 */
public class KSSDKUtils {
    public static void initKS(Context context) {
        ULogUtil.d("KSSDKUtils", "initKS " + context.getPackageName());
    }
}
