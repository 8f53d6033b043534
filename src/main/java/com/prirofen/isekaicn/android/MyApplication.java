/*
 * Sets up the process before any activity: attachBaseContext hands the base context to the GM SDK
 * and installs MultiDex, and onCreate gives WebView its own data directory in secondary processes,
 * starts the GM SDK only in the main process and configures push in every process. getProcessName
 * finds this process's name by matching its pid among the running app processes, and a name equal
 * to the package marks the main process. hookWebView is a separate static routine that uses
 * reflection to build WebViewFactory's provider instance when none exists yet.
 */
package com.prirofen.isekaicn.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.game.sdk.GMSDK;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.GM;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {
    private static final String TAG = MyApplication.class.getName();
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes from secondary dex files can be
        // loaded from onCreate on.
        GM.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void onCreate() {
        super.onCreate();
        webviewSetPath(this);
        // A null process name, when the pid is not found, also skips the SDK init.
        if (getPackageName().equals(getProcessName(this))) {
            Log.e(TAG, "GMSDK.initUC(MyApplication.this);");
            GMSDK.initUC(MyApplication.this);
            GM.initApplication(this);
        }
        // Runs in every process, including those where the SDK init was skipped.
        initOtherPush();
    }

    /**
     * Turns on XGPush debug output and the extra vendor push channels; the id and key strings are
     * passed exactly as written.
     */
    private void initOtherPush() {
        //华为
        XGPushConfig.setHuaweiDebug(true);
        XGPushConfig.enableDebug(this,true);
        //小米
        XGPushConfig.setMiPushAppId(getApplicationContext(), "YOUR_MIPUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(getApplicationContext(), "YOUR_MIPUSH_APP_KEY");
        XGPushConfig.enableOtherPush(getApplicationContext(), true);
        //魅族
        XGPushConfig.setMzPushAppId(this, "YOUR_MZPUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(this, "YOUR_MZPUSH_APP_KEY");
        XGPushConfig.enableOppoNotification(getApplicationContext(), true);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public void webviewSetPath(Context context){
        // setDataDirectorySuffix exists from Android P and must be called before any WebView is
        // created in the process, which is why onCreate calls this first; only non-main processes
        // get a suffix, equal to their process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ULogUtil.e(TAG, "执行次数 + 1");
            String processName = getProcessName(context);
            if (!getPackageName().equals(processName)) {
                ULogUtil.e(TAG, "WebView.setDataDirectorySuffix - > " + processName);
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Compares each running app process's pid with Process.myPid; returns null for a null context
     * or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            ULogUtil.e(TAG,"getProcessName ->" + processInfo.processName);
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Reads WebViewFactory.sProviderInstance by reflection and stops if it is already set;
     * otherwise it picks the provider-class getter by SDK level (getProviderClass above 22,
     * getFactoryClass at 22, nothing below) and builds a provider from a new WebViewDelegate,
     * through the constructor before O and the static create method from O on. Any reflection
     * failure is caught and only logged.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                Log.i(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod;
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Log.i(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            if (sdkInt < Build.VERSION_CODES.O) {//低于Android O版本
                Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Method staticFactory = providerClass.getMethod("create", delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                field.set("sProviderInstance", sProviderInstance);
                Log.i(TAG, "Hook success!");
            } else {
                Log.i(TAG, "Hook failed!");
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }
}
