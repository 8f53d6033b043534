/*
 * Sends system requests carrying only the action and game id: a version check that adds this app's
 * version name, and a banner query. Each reply is parsed into the given entity class and passed to
 * the caller's callback.
 */
package com.game.sdk.reconstract.manager;

import android.content.pm.PackageManager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检查与横幅信息
 */
public class SystemManager {

    /**
     * Unlike UserCenterManager.params, no session id is added here.
     */
    private static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        return params;
    }

    /**
     * 带上本应用的版本名，服务器据此判断是否有新版本
     */
    public static void getCheckVersion(HttpRequestCallback callback) {
        Map<String, String> params = params("system.check_version");
        try {
            params.put("version", Config.getContext().getPackageManager().getPackageInfo(Config.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version", "");
        }
        HttpProxy.post(params, VersionCheckResultEntity.class, callback);
    }

    public static void getBannerInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("system.get_banner"), BannerResultEntity.class, callback);
    }
}
