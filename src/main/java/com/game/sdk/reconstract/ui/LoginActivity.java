/*
 * Hosts the login flow in one container, keeping the live screen in a static field so that only
 * one login screen exists at a time. show() starts it unless a live one from the same application
 * is showing, and onCreate finishes any second instance that still gets started. The first
 * fragment is either Form or a RegisterFragment chosen by the intent extra, and Form switches to
 * RegisterFragment on the back stack. On destroy, a non-duplicate screen left with no logged-in
 * user reports loginCancel to the game's login callback.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 登录界面：登录表单，注册、忘记密码、绑定手机时换成 RegisterFragment（可回退到表单）。
 * 未登录就离开视为取消登录。extra data_for_register_type_register 给出时直接打开该类型的 RegisterFragment。
 */
public class LoginActivity extends FragmentActivity {
    /**
     * The live login screen, set in onCreate and cleared in onDestroy only by that same instance.
     */
    private static LoginActivity current;
    /** 已有登录界面时新开的这个立即关闭 */
    private boolean duplicate = false;

    /**
     * 打开登录表单，已在显示时不再打开
     */
    public static void show(Activity activity) {
        if (!isShowing(activity)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    private static boolean isShowing(Activity activity) {
        // A screen that is already finishing counts as gone, so a new one may be started while the
        // old one closes.
        return current != null && !current.isFinishing() && current.getApplication() == activity.getApplication();
    }

    /**
     * 登录成功后关闭登录界面
     */
    public static void close() {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Second guard for starts that do not go through show().
        if (isShowing(this)) {
            // Marked so that onDestroy does not report a login cancel for this throwaway screen.
            duplicate = true;
            finish();
            return;
        }
        current = this;
        setContentView(Config.getLayoutByName("activity_login_guaimao"));
        // 0, the default, means the login form; every other value is passed to RegisterFragment as
        // its type.
        int type = getIntent().getIntExtra("data_for_register_type_register", 0);
        getSupportFragmentManager().beginTransaction()
                .add(Config.getIdByName("fl_login_container"), type == 0 ? new Form() : register(type)).commit();
    }

    /**
     * Uses the same argument key as the intent extra, so both entry paths pass the type the same
     * way.
     */
    static Fragment register(int type) {
        Bundle args = new Bundle();
        args.putInt("data_for_register_type_register", type);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if no newer screen has replaced it.
        if (current == this) {
            current = null;
        }
        // The login check runs at destroy time, so closing after a successful login is not
        // reported as a cancel.
        if (!duplicate && !UserModel.getInstance().isLogin() && CallbackManager.getLoginCallback() != null) {
            CallbackManager.getLoginCallback().loginCancel("user left the login view");
        }
    }

    /**
     * 登录表单：手机号（预填保存的用户）、密码、登录，以及注册和忘记密码的入口
     */
    public static class Form extends UserBaseFragment implements View.OnClickListener {
        private EditText phone_ET;
        private EditText password_ET;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(getLayoutByName("fragment_login_guaimao"), container, false);
            phone_ET = (EditText) rootView.findViewById(getIdByName("et_login_phone"));
            password_ET = (EditText) rootView.findViewById(getIdByName("et_login_password"));
            User saved = FileUserInfoManager.getInstance().getUser();
            // Prefills only from a saved user that has a phone.
            if (saved != null && saved.getPhone() != null) {
                phone_ET.setText(saved.getPhone());
            }
            for (String id : new String[]{"tv_login_button", "tv_login_to_register", "tv_login_to_forget"}) {
                rootView.findViewById(getIdByName(id)).setOnClickListener(this);
            }
            return rootView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == getIdByName("tv_login_button")) {
                String phone = phone_ET.getText().toString().trim();
                // Local checks only: a phone matching checkPhone and a non-empty password; the
                // password length is not checked here.
                if (!RegisterPresenter.checkPhone(phone) || password_ET.getText().length() == 0) {
                    GlobalUtil.shortToast("请输入手机号和密码");
                    return;
                }
                new LoginPresenter(this).login(phone, password_ET.getText().toString());
            } else {
                // Every other registered button is the register or forget link, so anything not
                // register means forget.
                int type = v.getId() == getIdByName("tv_login_to_register") ? RegisterFragment.VIEW_TYPE_REGISTER : RegisterFragment.VIEW_TYPE_FORGET;
                // addToBackStack lets back return to the form instead of closing the screen.
                getFragmentManager().beginTransaction().replace(getIdByName("fl_login_container"), register(type))
                        .addToBackStack(null).commit();
            }
        }
    }
}
