package com.game.sdk.reconstract.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 应用运行信息
 */
public class AppInfoUtils {
    private static final String TAG = AppInfoUtils.class.getName();

    /**
     * @return 本应用任务栈顶 Activity 的类名，取不到时为 null
     */
    public static String getTopActivity(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName top = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                if (tasks != null && !tasks.isEmpty()) {
                    top = tasks.get(0).getTaskInfo().topActivity;
                }
            } else {
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    top = tasks.get(0).topActivity;
                }
            }
            return top == null ? null : top.getClassName();
        } catch (Exception e) {
            ULogUtil.e(TAG, "getTopActivity failed", e);
            return null;
        }
    }
}
