/*
 * Lifecycle callback that feeds a GdtActionManager: each Activity resume asks it to report app
 * events with false and null, and each pause saves the last active time. The other five callbacks
 * do nothing, and it runs only once registered through
 * Application.registerActivityLifecycleCallbacks.
 */
package com.qq.gdt.action;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 页面回到前台时检查是否上报激活 / 启动，离开时记下活跃时间
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final GdtActionManager manager;

    public ActivityLifecycleListener(GdtActionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every Activity resume, including switches between the app's own Activities, not
        // just on return from the background.
        manager.reportAppEvents(false, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.saveLastActiveTime();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
