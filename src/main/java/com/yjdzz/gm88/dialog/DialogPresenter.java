/*
 * Shows a non-cancelable progress dialog on the given activity unless ConfigManager says loading
 * must be closed, and dismisses it later. The dialog is held in a static field between the two
 * calls.
 */
package com.yjdzz.gm88.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.yjdzz.gm88.manager.ConfigManager;

/**
 * 游戏引擎启动期间显示的加载框
 */
public class DialogPresenter {
    private static ProgressDialog loadingLogin;

    public static void showLoadingLogin(Activity activity) {
        if (ConfigManager.getInstance().isMustCloseLoading()) {
            return;
        }
        loadingLogin = new ProgressDialog(activity);
        loadingLogin.setMessage("游戏加载中~");
        loadingLogin.setCancelable(false);
        loadingLogin.show();
    }

    public static void dismissLoadingLogin() {
        if (loadingLogin != null && loadingLogin.isShowing()) {
            loadingLogin.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a second dismiss does
        // nothing.
        loadingLogin = null;
    }
}
