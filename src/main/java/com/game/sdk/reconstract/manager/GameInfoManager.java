/*
 * Reports in-game events to the server, using UserCenterManager.params to attach the game id and
 * session id. There are three reports: a heartbeat, a role-created or tutorial-finished event, and
 * role details. Only the heartbeat checks login first and reads the reply. The other two log
 * failures through logOnly and ignore success. A heartbeat reply carrying a non-empty title is
 * rebroadcast inside this app as a caveat intent with that title and message.
 */
package com.game.sdk.reconstract.manager;

import android.content.Intent;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 游戏内信息上报：心跳、创建角色 / 完成新手引导、角色信息
 */
public class GameInfoManager {
    private static final String TAG = GameInfoManager.class.getName();

    /**
     * @param status   "1" 前台，"0" 后台
     * @param interval 心跳间隔（秒）
     */
    public static void heartLink(String status, int interval) {
        // With no logged-in user the heartbeat is skipped silently and no request is sent.
        if (!UserModel.getInstance().isLogin()) {
            return;
        }
        Map<String, String> params = UserCenterManager.params("game.heart_link");
        params.put("status", status);
        params.put("interval", String.valueOf(interval));
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // 服务器回复中带 title 时为警告或封号，交给 Platform 的 caveat 广播接收者显示
                JSONObject answer = parse(result);
                if (answer.optString("title").isEmpty()) {
                    return;
                }
                Intent intent = new Intent("caveat");
                intent.putExtra("title", answer.optString("title"));
                intent.putExtra("message", answer.optString("message"));
                // Limiting the broadcast to this package means only receivers in this app get the
                // warning.
                intent.setPackage(Config.getContext().getPackageName());
                Config.getContext().sendBroadcast(intent);
            }

            @Override
            public void onFail(String message) {
                ULogUtil.e(TAG, "heartLink failed: " + message);
            }
        });
    }

    /**
     * Turns the reply text into JSON. A null or unparsable reply becomes an empty object, so
     * optString returns an empty title and the heartbeat returns without broadcasting.
     */
    private static JSONObject parse(Object result) {
        try {
            return new JSONObject(String.valueOf(result));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * @param type "1" 创建角色，"2" 完成新手引导
     */
    public static void creatRoleOrbeginnerGuide(String type) {
        Map<String, String> params = UserCenterManager.params("game.role_event");
        params.put("type", type);
        HttpProxy.post(params, null, UserCenterManager.logOnly("creatRoleOrbeginnerGuide"));
    }

    public static void doUpdateRole(String roleId, String roleName, String roleExtra) {
        Map<String, String> params = UserCenterManager.params("game.update_role");
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_extra", roleExtra);
        HttpProxy.post(params, null, UserCenterManager.logOnly("doUpdateRole"));
    }
}
