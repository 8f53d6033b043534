/*
 * Sends intents through a LocalBroadcastManager bound to the SDK context, so only receivers
 * registered with that manager in this process get them.
 */
package com.game.sdk.reconstract.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.game.sdk.reconstract.base.Config;

/**
 * 应用内广播
 */
public class LocalBroadcasts {
    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(Config.getContext()).sendBroadcast(intent);
    }

    public static void sendLocalBroadcast(String action) {
        // Wraps a bare action in an Intent with no extras.
        sendLocalBroadcast(new Intent(action));
    }
}
