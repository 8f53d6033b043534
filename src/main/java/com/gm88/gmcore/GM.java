/*
 * Static entry point for the game: every method forwards to one of two singletons, central for
 * setup, payment, role data, system settings, quitting and Activity lifecycle, and user for login,
 * anti-addiction, beginner guide and share. Results come back later through the listener passed to
 * setListener, not through return values; isLogin is the only method that returns one.
 * MainActivity shows the order used: setListener, then init, then login once init reports back.
 */
package com.gm88.gmcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.thirdskeleton.SDKCentral;
import com.gm88.thirdskeleton.SDKUser;

import java.util.Map;

/**
 * 游戏调用渠道层的统一入口
 */
public class GM {
    /**
     * Looked up on every call rather than cached in a field.
     */
    private static ISDKCentral central() {
        return SDKCentral.getInstance();
    }

    private static ISDKUser user() {
        return SDKUser.getInstance();
    }

    /**
     * Both application-level hooks go to central, separately from the Activity-level init below.
     */
    public static void attachBaseContext(Context ctx) {
        central().attachBaseContext(ctx);
    }

    public static void initApplication(Application application) {
        central().initApplication(application);
    }

    /**
     * MainActivity sets this before init so the init result code has a listener to reach.
     */
    public static void setListener(GmListener listener) {
        central().setListener(listener);
    }

    public static void init(Activity activity) {
        central().init(activity);
    }

    public static void login() {
        user().login();
    }

    public static boolean isLogin() {
        return user().isLogin();
    }

    public static void pay(Map<String, String> map) {
        central().pay(map);
    }

    public static void antiAddiction() {
        user().antiAddiction();
    }

    public static void overBeginnerGuide() {
        user().overBeginnerGuide();
    }

    public static void submitRoleInfo(Map<String, String> map) {
        central().submitRoleInfo(map);
    }

    public static void showShare(String type, String extra) {
        user().showShare(type, extra);
    }

    public static void getSysSetting() {
        central().getSysSetting();
    }

    public static void quit() {
        central().quit();
    }

    /**
     * 退出确认框，确定后退出游戏
     */
    public static void showQuitDialg() {
        // Uses the Activity held by SDKCentral; an AlertDialog needs an Activity context to show.
        Activity activity = SDKCentral.getActivity();
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the positive button quits; the negative button has no listener and
                        // just closes the dialog.
                        quit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * These lifecycle methods are meant to be called from the matching Activity callbacks, as
     * MainActivity does.
     */
    public static void onStart() {
        central().onStart();
    }

    public static void onResume() {
        central().onResume();
    }

    public static void onRestart() {
        central().onRestart();
    }

    public static void onPause() {
        central().onPause();
    }

    public static void onStop() {
        central().onStop();
    }

    public static void onDestroy() {
        central().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        central().onNewIntent(intent);
    }

    public static void onBackPressed() {
        central().onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        central().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Arguments pass through unchanged to central.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        central().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
