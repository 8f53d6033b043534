/*
 * Tracks the class name of the most recently resumed Activity through lifecycle callbacks
 * registered on the Application. watch() must run first. getTopActivity only reads the static
 * field that the callbacks write.
 */
package com.game.sdk.reconstract.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.content.Context;

/**
 * 应用运行信息：记录本应用最后一个处于前台的 Activity
 */
public class AppInfoUtils {
    private static String topActivity;

    /**
     * 在 Application 创建时调用，之后 getTopActivity 才有结果
     */
    public static void watch(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every resume overwrites the name, so the last resumed Activity wins.
                topActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The name is cleared only when the destroyed Activity's class matches the stored
                // name: if A and then B are resumed, destroying A leaves B recorded.
                if (activity.getClass().getName().equals(topActivity)) {
                    topActivity = null;
                }
            }
        });
    }

    /**
     * @return 本应用最上层 Activity 的类名，没有时为 null
     */
    public static String getTopActivity(Context context) {
        // The context argument is not used; the result comes only from the field.
        return topActivity;
    }
}
