/*
 * Holds process-wide SDK state in static fields: the application context, the game id and a debug
 * flag, which defaults to false. It also resolves resource ids by name in the app's own package.
 * setContext must run before getPackageName or any lookup, which otherwise throw
 * NullPointerException on the unset context.
 */
package com.game.sdk.reconstract.base;

import android.content.Context;

/**
 * SDK 全局配置：游戏id、调试开关，以及按名称查找资源
 */
public class Config {
    private static Context mContext;
    private static String gameId;
    private static boolean isDebug = false;

    public static void setContext(Context context) {
        // Stores the application context rather than the one passed in, so passing an activity
        // does not keep that activity referenced here.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setGameId(String id) {
        gameId = id;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so each getXByName method
     * returns 0 for an unknown name, such as a layout name missing from the package.
     */
    private static int getResByName(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, getPackageName());
    }

    public static int getLayoutByName(String layoutName) {
        return getResByName(layoutName, "layout");
    }

    public static int getIdByName(String idName) {
        return getResByName(idName, "id");
    }

    public static int getStringByName(String stringName) {
        return getResByName(stringName, "string");
    }

    public static int getStyleByName(String styleName) {
        return getResByName(styleName, "style");
    }

    public static int getDrawableByName(String drawableName) {
        return getResByName(drawableName, "drawable");
    }
}
