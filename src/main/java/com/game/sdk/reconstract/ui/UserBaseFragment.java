/*
 * Base fragment for account screens. It gives them resource lookup by name through Config, click
 * and page logging, back handling, and the hooks that presenters call. The input getters return
 * empty strings and the result hooks only log or toast, so a subclass must override whatever its
 * presenter uses.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 账号相关界面的基类；presenter 通过这里的方法取输入、回传结果
 */
public class UserBaseFragment extends Fragment {
    private static final String TAG = UserBaseFragment.class.getName();

    /**
     * Set in onAttach and null before it; onBackPressed needs it to finish the host when the back
     * stack is empty.
     */
    protected Activity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = activity;
    }

    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    public void logMyClickEvent(String event) {
        UserCenterManager.logClickEvent(event);
    }

    /**
     * @param status "0" 进入页面，"1" 离开页面
     */
    public void logMyPageName(String pageName, String status) {
        ULogUtil.d(TAG, "[page] " + pageName + " " + status);
    }

    /**
     * 有回退栈时回到上一页，否则关闭所在的 Activity
     */
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // fm is null when the fragment is not attached, and then only the activity fallback can
        // run.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (baseActivity != null) {
            baseActivity.finish();
        }
    }

    /**
     * 验证码发送结果；失败时提示原因
     */
    public void sendCodeResult(boolean success, String errMsg) {
        // Success, or a failure with an empty message, shows nothing.
        if (!success && !TextUtils.isEmpty(errMsg)) {
            GlobalUtil.shortToast(errMsg);
        }
    }

    public void resetPwdSuccess(String msg) {
        ULogUtil.d(TAG, "[resetPwdSuccess] " + msg);
    }

    public void onBindPhoneSuccess() {
        ULogUtil.d(TAG, "[onBindPhoneSuccess]");
    }

    /**
     * Empty defaults; without overrides, presenter requests carry empty code, phone and password.
     */
    public String getVCode() {
        return "";
    }

    public String getPhone() {
        return "";
    }

    public String getPassword() {
        return "";
    }
}
