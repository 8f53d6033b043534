// Stand-in for the ReYun ad tracking SDK (com.reyun.tracking.sdk), which no package registry here
// serves. Only the member the app calls: it prints and keeps what it was handed.
package com.reyun.tracking.sdk;

import android.content.Context;

public class Tracking {
    private static String appKey;
    private static String channelId;

    public static void initWithKeyAndChannelId(Context context, String key, String channel) {
        appKey = key;
        channelId = channel;
        System.out.println("Tracking init appKey=" + key + " channel=" + channel);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannelId() {
        return channelId;
    }
}
