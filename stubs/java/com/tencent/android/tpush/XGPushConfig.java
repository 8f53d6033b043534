// Stand-in for the Tencent push SDK's XGPushConfig (com.tencent.android.tpush), which no package
// registry here serves. Only the members the app calls: each setting is kept in settings() and
// printed.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    private static final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());

    private static void set(String name, Object value) {
        settings.put(name, value);
        System.out.println("XGPushConfig " + name + "=" + value);
    }

    /**
     * @return the settings handed so far
     */
    public static Map<String, Object> settings() {
        synchronized (settings) {
            return new HashMap<String, Object>(settings);
        }
    }

    public static void setHuaweiDebug(boolean debug) {
        set("huaweiDebug", debug);
    }

    public static void enableDebug(Context context, boolean debug) {
        set("debug", debug);
    }

    public static void setMiPushAppId(Context context, String appId) {
        set("miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        set("miPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        set("otherPush", enable);
    }

    public static void setMzPushAppId(Context context, String appId) {
        set("mzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        set("mzPushAppKey", appKey);
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        set("oppoNotification", enable);
    }
}
