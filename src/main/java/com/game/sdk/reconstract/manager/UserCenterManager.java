/*
 * Builds and posts the user center's server requests. Every request starts from params, which adds
 * the action, the game id and the current session id. Results go either to the caller's callback
 * or to logOnly, which logs failures and ignores success. getUserRealNameInfo has its own flow: it
 * records whether an ID card still has to be bound, and without a callback it drives the real-name
 * check itself. requestList derives its action name from the list type.
 */
package com.game.sdk.reconstract.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.MessageListResult;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心相关的服务器请求
 */
public class UserCenterManager {
    private static final String TAG = UserCenterManager.class.getName();

    /**
     * Package-private so GameInfoManager can reuse it; the session id is read from UserModel at
     * call time, so each request carries whatever sid is current then.
     */
    static Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        return params;
    }

    /**
     * 上报结果只记日志的回调
     */
    static HttpRequestCallback logOnly(final String what) {
        // onSuccess keeps the empty default from HttpRequestCallback, so successful replies are
        // dropped.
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
        // A null callback falls back to logging, so the config request is still sent.
        HttpProxy.post(params("system.get_local_config"), null, callback == null ? logOnly("getLocalConfig") : callback);
    }

    public static void logClickEvent(String event) {
        Map<String, String> params = params("system.log_click");
        params.put("event", event);
        HttpProxy.post(params, null, logOnly("logClickEvent"));
    }

    /**
     * 查询实名信息，结果为 data 的 JSON 文本（verified、real_name、id_number、birthday），并记下是否还需绑定身份证。
     * 不传回调时走实名检查：已认证的按出生日期回调实名结果，未认证的打开身份证绑定页，查询失败回调认证失败。
     */
    public static void getUserRealNameInfo(final HttpRequestCallback callback) {
        HttpProxy.post(params("user.get_realname_info"), null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                JSONObject info;
                try {
                    // The data arrives as JSON text. A parse failure is routed through this
                    // callback's own onError, so the caller, or the check without a callback, sees
                    // it as an error.
                    info = new JSONObject(String.valueOf(data));
                } catch (JSONException e) {
                    onError(e.getMessage());
                    return;
                }
                // optBoolean returns false when verified is missing, so such users are treated as
                // unverified.
                boolean verified = info.optBoolean("verified");
                // The flag is recorded before any branch, so it is set whether or not a callback
                // was given.
                UserModel.getInstance().setNeedBindIdCardInfo(!verified);
                if (callback != null) {
                    callback.onSuccess(data);
                } else if (verified) {
                    BindIdCardActivity.reportRealName(info.optString("birthday"));
                } else {
                    // The binding screen is started from the platform's current activity.
                    Activity activity = Platform.getInstance().getContext();
                    activity.startActivity(new Intent(activity, BindIdCardActivity.class));
                }
            }

            @Override
            public void onFail(String message) {
                if (callback != null) {
                    callback.onFail(message);
                } else {
                    GlobalUtil.shortToast(message);
                    // Passing null instead of a birthday is how a failed lookup is reported to the
                    // real-name check.
                    BindIdCardActivity.reportRealName(null);
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(message);
                } else {
                    ULogUtil.e(TAG, "getUserRealNameInfo error: " + message);
                    BindIdCardActivity.reportRealName(null);
                }
            }
        });
    }

    public static void requestBindIdCard(String realName, String idNumber, HttpRequestCallback callback) {
        Map<String, String> params = params("user.bind_id_card");
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        HttpProxy.post(params, null, callback);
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

    /**
     * 用户中心红点：新消息、新礼包、新礼券
     */
    public static void requestCountTips(HttpRequestCallback callback) {
        HttpProxy.post(params("user.get_count_tips"), CountTipsEntity.class, callback);
    }

    /**
     * 用户中心的列表（type: gift、activity、vip），结果为 data 的 JSON 数组文本，每项有 title、content，活动另有 id、url
     */
    public static void requestList(String type, HttpRequestCallback callback) {
        // For example, type gift posts the action user.get_gift_list; any other type still builds
        // an action name in the same way and is sent.
        HttpProxy.post(params("user.get_" + type + "_list"), null, callback);
    }
}
