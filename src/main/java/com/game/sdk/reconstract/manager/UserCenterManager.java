package com.game.sdk.reconstract.manager;

import android.os.Build;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心相关的服务器请求
 */
public class UserCenterManager {
    private static final String TAG = UserCenterManager.class.getName();

    private static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        return params;
    }

    /**
     * 上报结果只记日志的回调
     */
    private static HttpRequestCallback logOnly(final String what) {
        return new HttpRequestCallback() {
            @Override
            public void onFail(String message) {
                ULogUtil.e(TAG, what + " failed: " + message);
            }

            @Override
            public void onError(String message) {
                ULogUtil.e(TAG, what + " error: " + message);
            }
        };
    }

    /**
     * 上报设备激活
     */
    public static void activateGame(String type) {
        Map<String, String> params = params("system.activate");
        params.put("type", type);
        params.put("device_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        HttpProxy.post(params, null, logOnly("activateGame"));
    }

    /**
     * 获取本地配置，结果为 data 的 JSON 文本（含 local_config）
     */
    public static void getLocalConfig(HttpRequestCallback callback) {
        HttpProxy.post(params("system.get_local_config"), null, callback == null ? logOnly("getLocalConfig") : callback);
    }

    public static void logClickEvent(String event) {
        Map<String, String> params = params("system.log_click");
        params.put("event", event);
        HttpProxy.post(params, null, logOnly("logClickEvent"));
    }

    public static void getUserRealNameInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("user.get_realname_info"), null, callback == null ? logOnly("getUserRealNameInfo") : callback);
    }

    public static void requestUpdateUserLevelInfo(int level, HttpRequestCallback callback) {
        Map<String, String> params = params("user.update_level");
        params.put("level", String.valueOf(level));
        HttpProxy.post(params, null, callback);
    }

    public static void requestGetUserInfo(HttpRequestCallback callback) {
        HttpProxy.post(params("user.get_info"), User.class, callback);
    }

    public static void requestGetMsgList(HttpRequestCallback callback) {
        HttpProxy.post(params("user.get_msg_list"), MessageListResult.class, callback);
    }
}
