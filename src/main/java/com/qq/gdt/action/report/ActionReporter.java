/*
 * Sends one action event to the game's own server through HttpProxy, as a flat map of string
 * parameters under the action name report.gdt_action. The request is tagged with the user action
 * set id held by GdtActionManager. The outcome is only logged. Nothing is retried or passed back
 * to the caller.
 */
package com.qq.gdt.action.report;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.qq.gdt.action.ActionEvent;
import com.qq.gdt.action.GdtActionManager;
import com.qq.gdt.action.util.GdtLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 把行为发给服务器
 */
public class ActionReporter {

    public static void report(final ActionEvent event) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "report.gdt_action");
        params.put("user_action_set_id", GdtActionManager.getInstance().getUserActionSetId());
        params.put("type", event.getActionType());
        // A null payload is sent as an empty string, so the data parameter is always present.
        params.put("data", event.getActionData() == null ? "" : event.getActionData().toString());
        params.put("action_time", String.valueOf(event.getActionTime()));
        // Each of the three outcomes (success, fail and error) only writes a log line naming the
        // action type.
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                GdtLogger.info("上报成功：" + event.getActionType());
            }

            @Override
            public void onFail(String message) {
                GdtLogger.error("上报失败：" + event.getActionType() + " " + message);
            }

            @Override
            public void onError(String message) {
                GdtLogger.error("上报出错：" + event.getActionType() + " " + message);
            }
        });
    }
}
