/*
 * Builds account requests from the fragment's inputs, posts them through HttpProxy and hands each
 * result back to the same fragment. Every request starts from params(), which adds the action
 * name, game id, current session id and phone. Each do* method then adds its own code and password
 * fields. Failures of every request go through ToastOnFailCallback, which treats a server
 * rejection and a network error alike. Registration ends in LoginPresenter.onLoginSuccess, binding
 * updates the cached user in place, and a sent code moves focus to the code field.
 */
package com.game.sdk.reconstract.presenter;

import android.widget.EditText;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.ui.UserBaseFragment;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册、找回密码、绑定手机：从界面取手机号、验证码和密码，请求服务器后把结果交回界面
 */
public class RegisterPresenter {
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 20;

    /**
     * Supplies the phone, code and password for every request and receives every result; the base
     * class getters return empty strings unless a subclass overrides them.
     */
    private final UserBaseFragment view;

    public RegisterPresenter(UserBaseFragment view) {
        this.view = view;
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhone(String phone) {
        // A null phone fails before reaching the matcher, and matches() needs the whole string to
        // fit, so extra characters on either side fail too.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 密码：6 到 20 个字符
     */
    public static boolean checkPassport(String password) {
        // A null password fails without a length check.
        return password != null && password.length() >= PASSWORD_MIN_LENGTH && password.length() <= PASSWORD_MAX_LENGTH;
    }

    /**
     * Shared fields for every request; sid is an empty string when no user is logged in, so
     * requests made before login carry an empty sid.
     */
    private Map<String, String> params(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        params.put("phone", view.getPhone());
        return params;
    }

    /**
     * 注册和绑定手机共用的验证码
     */
    public void doGetVerifyCode(EditText vCodeEditText) {
        sendCode("register", vCodeEditText);
    }

    public void doGetVerifyCodeForForgetPwd(EditText vCodeEditText) {
        sendCode("forget", vCodeEditText);
    }

    /**
     * type chooses which kind of code the server sends; the code field is focused only on success,
     * so a failed send leaves focus where it was.
     */
    private void sendCode(String type, final EditText vCodeEditText) {
        Map<String, String> params = params("user.send_code");
        params.put("type", type);
        HttpProxy.post(params, null, new ToastOnFailCallback() {
            @Override
            public void onSuccess(Object result) {
                view.sendCodeResult(true, "");
                vCodeEditText.requestFocus();
            }

            @Override
            void onFailure(String message) {
                // Replaces the default toast; the message goes to the view's sendCodeResult, which
                // in the base class toasts it only when it is non-empty.
                view.sendCodeResult(false, message);
            }
        });
    }

    public void doRegister() {
        // Read before posting so the success handler logs in with the number that was actually
        // sent, even if the field changes while the request is pending.
        final String phone = view.getPhone();
        Map<String, String> params = params("user.register");
        params.put("code", view.getVCode());
        params.put("password", view.getPassword());
        // User.class is passed here because the success handler casts result to User before
        // handing it to the login flow.
        HttpProxy.post(params, User.class, new ToastOnFailCallback() {
            @Override
            public void onSuccess(Object result) {
                GlobalUtil.shortToast("注册成功");
                LoginPresenter.onLoginSuccess(phone, (User) result);
            }
        });
    }

    public void doForgetPassword() {
        Map<String, String> params = params("user.reset_password");
        params.put("code", view.getVCode());
        params.put("password", view.getPassword());
        HttpProxy.post(params, null, new ToastOnFailCallback() {
            @Override
            public void onSuccess(Object result) {
                // A null result is passed on as an empty string.
                view.resetPwdSuccess(result == null ? "" : result.toString());
            }
        });
    }

    public void doBindPhone() {
        final String phone = view.getPhone();
        Map<String, String> params = params("user.bind_phone");
        params.put("code", view.getVCode());
        params.put("password", view.getPassword());
        HttpProxy.post(params, null, new ToastOnFailCallback() {
            @Override
            public void onSuccess(Object result) {
                // Updates the cached user in place so later reads see the new phone and need_bind
                // cleared; with no cached user, only the view is told.
                User user = UserModel.getInstance().getUser();
                if (user != null) {
                    user.setPhone(phone);
                    user.need_bind = false;
                }
                view.onBindPhoneSuccess();
            }
        });
    }

    /**
     * 服务器拒绝与网络错误同样处理，默认提示原因
     */
    private abstract static class ToastOnFailCallback extends HttpRequestCallback {
        @Override
        public void onFail(String message) {
            onFailure(message);
        }

        @Override
        public void onError(String message) {
            onFailure(message);
        }

        /**
         * Default failure handling for both onFail and onError, so a subclass overrides this one
         * method to change both.
         */
        void onFailure(String message) {
            GlobalUtil.shortToast(message);
        }
    }
}
