/*
 * Decides how the login screen is reached and carries out logout. showLoginActivity tries a
 * saved-token login first, but only when the auto-login preference is on, no user logout has been
 * recorded, and the saved user has a token. Otherwise it opens the form directly. logoutAccount
 * clears UserModel and records the user-logout flag that blocks the token path. It then notifies
 * the game's logout callback and may reopen the login form.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 登录界面入口与注销
 */
public class UserPresenter {
    private static final String TAG = UserPresenter.class.getName();

    /**
     * 需要自动登录且保存过用户时先用保存的令牌登录，失败才显示登录表单；否则直接显示登录表单。
     * 用户主动注销后（直到下次初始化）不再自动登录
     */
    public static void showLoginActivity(final Activity activity) {
        User saved = FileUserInfoManager.getInstance().getUser();
        if (SharedPreferencesUtil.getBoolean("gm_is_need_auto_login", false) && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)
                && saved != null && !TextUtils.isEmpty(saved.getToken())) {
            ULogUtil.d(TAG, "[showLoginActivity] auto login " + saved.getPhone());
            LoginPresenter.tokenLogin(saved, new Runnable() {
                @Override
                public void run() {
                    LoginActivity.show(activity);
                }
            });
        } else {
            LoginActivity.show(activity);
        }
    }

    public static boolean isLogin() {
        return UserModel.getInstance().isLogin();
    }

    /**
     * 清除当前用户，记下是用户主动注销（下次初始化前不再展示横幅），通知注销回调；需要时重新显示登录表单
     */
    public static void logoutAccount() {
        UserModel.getInstance().logout();
        // This is the flag showLoginActivity reads, so after this call it goes straight to the
        // form.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", true);
        if (CallbackManager.getLogoutCallback() != null) {
            CallbackManager.getLogoutCallback().onLogoutSuccess();
        }
        // Reopens the form only when the platform asks for it and holds a context to start it
        // from.
        if (Platform.getInstance().isShouldShowLoginView() && Platform.getInstance().getContext() != null) {
            LoginActivity.show(Platform.getInstance().getContext());
        }
    }

    public static void logoutAccount(Context context) {
        // The context is only logged; the behaviour is the same as the no-argument version.
        ULogUtil.d(TAG, "[logoutAccount] from " + context);
        logoutAccount();
    }
}
