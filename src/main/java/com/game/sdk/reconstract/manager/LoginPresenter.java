/*
 * Logs a user in either by name and password or silently with a saved token. Both successes go
 * through onLoginSuccess. That method stores the user in memory and on file, remembers the login
 * name, closes the login screen, calls the game's login callback and starts the heartbeat.
 * Password login reports every problem as a toast, while token login hands failures to the
 * caller's fallback runnable.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.LoginActivity;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号密码登录与保存的令牌登录
 */
public class LoginPresenter {
    private final UserBaseFragment view;

    public LoginPresenter(UserBaseFragment view) {
        this.view = view;
    }

    public void login(final String name, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.login");
        params.put("game_id", Config.getGameId());
        params.put("name", name);
        params.put("password", password);
        // Passing User.class makes the success result a User, cast below; a null result is treated
        // as a failed login rather than passed on.
        HttpProxy.post(params, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    GlobalUtil.shortToast("登录失败");
                    return;
                }
                // The typed name, not a field of the returned user, is saved as the remembered
                // login name.
                onLoginSuccess(name, (User) result);
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
            }

            @Override
            public void onError(String message) {
                GlobalUtil.shortToast(message);
            }
        });
    }

    /**
     * 用保存的用户令牌登录；失败时交给 onFailed（例如显示登录框）
     */
    public static void tokenLogin(final User saved, final Runnable onFailed) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.token_login");
        params.put("game_id", Config.getGameId());
        // The token comes from the saved user, so saved must not be null.
        params.put("token", saved.getToken());
        HttpProxy.post(params, User.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                GlobalUtil.shortToast("欢迎回来，" + ((User) result).getNickName());
                // No name was typed here, so the saved user's phone becomes the remembered login
                // name.
                onLoginSuccess(saved.getPhone(), (User) result);
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
                onFailed.run();
            }

            @Override
            public void onError(String message) {
                // Unlike onFail, an error shows no toast and goes straight to the fallback.
                onFailed.run();
            }
        });
    }

    /**
     * 登录或注册成功：保存用户、记下登录名（找回密码时预填），关闭登录界面，通知登录回调并开始心跳
     */
    public static void onLoginSuccess(String loginName, User user) {
        UserModel.getInstance().setUserInfo(user);
        // The user is written to file before the screen closes and the game is notified, so the
        // file already holds the new token when the callback runs.
        FileUserInfoManager.getInstance().saveUser(user);
        SharedPreferencesUtil.saveString("gm_user_login_name_to_forget_pwd", loginName);
        LoginActivity.close();
        // The game's login callback is optional, so it is checked for null before use.
        if (CallbackManager.getLoginCallback() != null) {
            CallbackManager.getLoginCallback().loginSuccess(user);
        }
        Platform.startHeartLink();
    }
}
