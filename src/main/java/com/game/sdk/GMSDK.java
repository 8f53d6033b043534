/*
 * Application-level hooks for the platform SDK. initApp stores the application context in Config,
 * starts AppInfoUtils watching the application and initialises action reporting only when both its
 * set id and key are configured. initUC stores the context and writes a log line when its app id
 * is configured, and attachBaseContext only logs.
 */
package com.game.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.SDKConfigManager;
import com.qq.gdt.action.GDTAction;

/**
 * 平台 SDK 的 Application 级入口
 */
public class GMSDK {
    private static final String TAG = GMSDK.class.getName();

    public static void attachBaseContext(Context context) {
        ULogUtil.d(TAG, "attachBaseContext");
    }

    /**
     * 在 Application.onCreate 中调用；配置了广点通的 id 和 key 时初始化行为上报
     */
    public static void initApp(Application application) {
        // The context must be in Config before SDKConfigManager and other SDK code read it through
        // Config.getContext.
        Config.setContext(application);
        AppInfoUtils.watch(application);
        SDKConfigManager configManager = SDKConfigManager.getInstance(application);
        String actionSetId = configManager.getValue("gdt", "userActionSetId");
        String appKey = configManager.getValue("gdt", "appSecretKey");
        // A missing or empty id or key skips reporting without any error.
        if (!TextUtils.isEmpty(actionSetId) && !TextUtils.isEmpty(appKey)) {
            GDTAction.init(application, actionSetId, appKey);
        }
    }

    /**
     * UC 数据上报的交接点：该 SDK 未随包提供，仅在配置了它时记录
     */
    public static void initUC(Application application) {
        // Even with the app id set, nothing beyond storing the context and logging happens here.
        Config.setContext(application);
        if (!TextUtils.isEmpty(SDKConfigManager.getInstance(application).getValue("uc", "appId"))) {
            ULogUtil.d(TAG, "initUC " + application.getPackageName());
        }
    }
}
