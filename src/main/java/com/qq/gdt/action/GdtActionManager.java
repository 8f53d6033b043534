/*
 * Process-wide singleton that holds the SDK configuration and decides when to report app
 * activation and start events. init must succeed once before reporting. It checks the context, the
 * set id, the key and the permissions, derives a SecretKey, requires being called from
 * Application.onCreate, and registers ActivityLifecycleListener. reportAppEvents compares the
 * current time with the last-active and last-start times kept by ActionTimeStore against stored
 * intervals, and it records the start time itself. saveLastActiveTime updates the active time. The
 * fields are volatile so other threads see what synchronized init writes.
 */
package com.qq.gdt.action;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qq.gdt.action.report.ActionReporter;
import com.qq.gdt.action.report.DebugActionReporter;
import com.qq.gdt.action.util.ActionTimeStore;
import com.qq.gdt.action.util.ApplicationChecker;
import com.qq.gdt.action.util.GdtLogger;
import com.qq.gdt.action.util.PermissionChecker;
import com.qq.gdt.action.util.SecretKeyUtil;
import com.qq.gdt.action.util.StringUtil;

import java.util.Random;

import javax.crypto.SecretKey;

import org.json.JSONObject;

public class GdtActionManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile GdtActionManager instance;
    /**
     * Static, so it is shared by the whole process rather than by one instance.
     */
    private static volatile boolean initialized;
    private volatile Context appContext;
    private volatile String userActionSetId;
    private volatile String appKey;
    private volatile SecretKey secretKey;

    public static GdtActionManager getInstance() {
        if (instance == null) {
            synchronized (GdtActionManager.class) {
                if (instance == null) {
                    instance = new GdtActionManager();
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    private void notifySuccess(GDTAction.ResultCallback resultCallback) {
        if (null != resultCallback) {
            resultCallback.onSuccess();
        }
    }

    private void notifyError(GDTAction.ResultCallback resultCallback, String errorMsg) {
        if (null != resultCallback) {
            resultCallback.onFailure(errorMsg);
        }
    }

    private void registerLifecycleCallbacks() {
        // registerActivityLifecycleCallbacks needs API 14 or later, and the context must be an
        // Application. Otherwise the error is logged and init still succeeds, but without
        // lifecycle tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (appContext.getApplicationContext() instanceof Application) {
                Application application = (Application) (appContext.getApplicationContext());
                ActivityLifecycleListener lifecycleListener = new ActivityLifecycleListener(this);
                application.registerActivityLifecycleCallbacks(lifecycleListener);
            } else {
                GdtLogger.error("init方法传入的Context对象不是Application的实例，无法监测App的激活和启动状态");
            }
        }
    }

    private static boolean shouldSample() {
        // nextInt(100) returns 0 to 99, and only one of those values matches, so about 1 call in
        // 100 samples.
        return new Random().nextInt(100) == 1;
    }

    /**
     * Checks run in order, and the first failure logs, calls onFailure and returns. appContext,
     * userActionSetId and appKey are assigned as their checks pass, so a failed call can leave
     * some fields set while initialized stays false, and a later call may retry.
     */
    public synchronized void init(Context context, String userActionSetId, String appKey, GDTAction.ResultCallback callback) {
        if (initialized) {
            // A repeat call after success returns without calling the callback at all.
            GdtLogger.warn("GDTAction已经初始化过，不需要再次初始化");
            return;
        }
        if (context == null) {
            GdtLogger.error("GDTAction初始化失败，init方法的context参数不能为null");
            notifyError(callback, "GDTAction初始化失败，init方法的context参数不能为null");
            return;
        }

        // Keeps the application context rather than the object passed in.
        appContext = context.getApplicationContext();
        if (StringUtil.isEmpty(userActionSetId)) {
            GdtLogger.error("GDTAction初始化失败，init方法的userActionSetId参数不能为空");
            notifyError(callback, "GDTAction初始化失败，init方法的userActionSetId参数不能为空");
            return;
        }

        this.userActionSetId = userActionSetId;
        if (StringUtil.isEmpty(appKey)) {
            GdtLogger.error("GDTAction初始化失败，init方法的appKey参数不能为空");
            notifyError(callback, "GDTAction初始化失败，init方法的appKey参数不能为空");
            return;
        }
        this.appKey = appKey;
        if (!PermissionChecker.hasRequiredPermissions(appContext)) {
            GdtLogger.error("GDTAction初始化失败，请确保AndroidManifest.xml文件中添加了SDK需要的所有权限");
            notifyError(callback, "GDTAction初始化失败，请确保AndroidManifest.xml文件中添加了SDK需要的所有权限");
            return;
        }
        try {
            secretKey = SecretKeyUtil.generateKey(this.appKey);
        } catch (Exception e) {
            GdtLogger.error("GDTAction初始化失败，通信密钥生成错误，请联系广点通运营：" + e.getMessage());
            notifyError(callback, "GDTAction初始化失败，通信密钥生成错误，请联系广点通运营：" + e.getMessage());
            return;
        }
        if (!ApplicationChecker.isCalledInApplicationOnCreate()) {
            GdtLogger.error("GDTAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！");
            notifyError(callback, "GDTAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！");
            return;
        }
        registerLifecycleCallbacks();
        // Set only after every check has passed, so isInitialized reports full success.
        initialized = true;
        GdtLogger.info("GDTAction初始化成功");

        notifySuccess(callback);
    }

    public void reportAppEvents(boolean eventByUser, JSONObject eventData) {
        long currentTimestamp = System.currentTimeMillis();
        // Both gaps are in milliseconds since the stored times.
        long activateTimeGap = (currentTimestamp - ActionTimeStore.getLastActiveTime(appContext));
        long startTimeGap = (currentTimestamp - ActionTimeStore.getLastStartTime(appContext));
        long activateIntervalThreshold = ActionTimeStore.getActivateInterval(appContext);
        long startIntervalThreshold = ActionTimeStore.getStartInterval(appContext);
        // Activate needs both gaps to reach the activate interval. Start needs the active gap to
        // strictly exceed the start interval and the start gap to reach it. With intervals of
        // 3600000 and 1800000, a last active 2000000 ago and a last start 4000000 ago, start is
        // reported and activate is not.
        boolean shouldReportActivate = (activateTimeGap >= activateIntervalThreshold && startTimeGap >= activateIntervalThreshold);
        boolean shouldReportStart = (activateTimeGap > startIntervalThreshold && startTimeGap >= startIntervalThreshold);
        // 手动上报为抽样上报
        if (eventByUser) {
            // A manual call ignores the time gaps, so roughly one call in 100 reports both events
            // and the rest report neither.
            shouldReportActivate = shouldSample();
            shouldReportStart = shouldReportActivate;
        }
        // audience_type 1 suppresses only the activate event; start is still reported.
        boolean isAudience = eventData != null && eventData.optInt("audience_type", 0) == 1;
        if (shouldReportActivate && !isAudience) {
            ActionEvent activateEvent = new ActionEvent("ACTIVATE_APP", eventData);
            if (eventByUser) {
                DebugActionReporter.report(activateEvent);
            } else {
                ActionReporter.report(activateEvent);
            }
        }
        if (shouldReportStart) {
            ActionEvent startAppEvent = new ActionEvent("START_APP", eventData);
            if (eventByUser) {
                DebugActionReporter.report(startAppEvent);
            } else {
                ActionReporter.report(startAppEvent);
            }
            // Only the start time is saved here; the active time is written by saveLastActiveTime.
            ActionTimeStore.saveLastStartTime(appContext, currentTimestamp);
        }
    }

    public void reportActivate() {
        if (!PermissionChecker.checkPermissions(appContext, true)) {
            return;
        }
        // Always takes the manual, sampled path with no event data, and runs only if
        // checkPermissions passes.
        this.reportAppEvents(true, null);
    }

    public void saveLastActiveTime() {
        long timestamp = System.currentTimeMillis();
        ActionTimeStore.saveLastActiveTime(appContext, timestamp);
    }
}
