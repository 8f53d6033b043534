package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 登录界面入口与注销
 */
public class UserPresenter {
    private static final String TAG = UserPresenter.class.getName();

    public static void showLoginActivity(Activity activity) {
        // 登录界面尚未接入
        ULogUtil.d(TAG, "[showLoginActivity] login view is not available, activity: " + activity);
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    /**
     * 清除当前用户，记下是用户主动注销（下次初始化前不再展示横幅），并通知注销回调
     */
    public static void logoutAccount() {
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }
    }

    public static void logoutAccount(Context context) {
        ULogUtil.d(TAG, "[logoutAccount] from " + context);
        logoutAccount();
    }
}
