/*
 * Typed get and save wrappers over one private preferences file. The file is fetched again on
 * every call from Config's context, which must already be set. Flags read elsewhere, such as the
 * red-dot flags in GlobalUtil, are stored here.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.reconstract.base.Config;

/**
 * SDK 本地存储
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "gm_sdk_prefs";

    private static SharedPreferences prefs() {
        return Config.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after the save sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Returns defValue when the key was never saved.
        return prefs().getBoolean(key, defValue);
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
