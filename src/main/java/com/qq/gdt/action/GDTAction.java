/*
 * Static entry point for action reporting. init passes the action set id and app key to the
 * GdtActionManager singleton, with null as the last argument. logAction sends an action through
 * ActionReporter only once that manager reports it is initialized.
 */
package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.report.ActionReporter;
import com.qq.gdt.action.util.GdtLogger;

/**
 * 广告行为上报的入口
 */
public class GDTAction {

    public interface ResultCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    public static void init(Context context, String userActionSetId, String appKey) {
        GdtActionManager.getInstance().init(context, userActionSetId, appKey, null);
    }

    /**
     * Actions logged before init are dropped with a warning. They are not queued for later.
     */
    public static void logAction(String actionType) {
        if (!GdtActionManager.getInstance().isInitialized()) {
            GdtLogger.warn("GDTAction未初始化，忽略行为：" + actionType);
            return;
        }
        ActionReporter.report(new ActionEvent(actionType, null));
    }
}
