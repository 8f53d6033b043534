/*
 * Holds one callback of each kind that the integrating game sets, in static fields shared by the
 * whole process. Any code reads the latest callback through its getter. Each setter simply
 * replaces the previous value, so a getter returns null until its setter has run. That is why the
 * login success path checks for null before calling its callback.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 保存接入方设置的各类回调
 */
public class CallbackManager {
    /**
     * One slot per callback type for the whole process, not one per activity or per request.
     */
    private static InitCallback initCallback;
    private static LoginCallback loginCallback;
    private static LogoutCallback logoutCallback;
    private static PurchaseCallback purchaseCallback;
    private static RegistRealNameCallback registRealNameCallback;
    private static ShareCallback shareCallback;
    private static BindInfoCallback bindInfoCallback;

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public static void setPurchaseCallback(PurchaseCallback callback) {
        purchaseCallback = callback;
    }

    public static RegistRealNameCallback getRegistRealNameCallback() {
        return registRealNameCallback;
    }

    public static void setRegistRealNameCallback(RegistRealNameCallback callback) {
        registRealNameCallback = callback;
    }

    public static ShareCallback getShareCallback() {
        return shareCallback;
    }

    public static void setShareCallback(ShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * The getter is spelled getBindInfoCallbak, and callers must use that spelling even though the
     * setter is spelled differently.
     */
    public static BindInfoCallback getBindInfoCallbak() {
        return bindInfoCallback;
    }

    public static void setBindInfoCallback(BindInfoCallback callback) {
        bindInfoCallback = callback;
    }
}
