/*
 * Connects the game's lifecycle and SDK calls to the Platform singleton and reports every result
 * back through one GmListener. A lazily created singleton holds the current Activity, the listener
 * and an init-success flag. SDKInit's callbacks set that flag, and SDKUser.login reads it. The
 * game must call setListener before init: init returns early without a listener, and makeCallBack
 * drops results while none is set. init stores the Activity and hands off to SDKInit.init, which
 * reads it back through getActivity, while pay, role, info and lifecycle calls forward to SDKPay,
 * SDKUser, SDKConfigManager and Platform.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.NonNull;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.SDKUtil;
import com.gm88.gmcore.core.ISDKCentral;
import com.gm88.gmutils.SDKLog;

import java.util.Map;

/**
 *
 * 游戏中心
 * 处理游戏的生命周期与SDK调用
 *
 */
public class SDKCentral implements ISDKCentral {

    private Activity mActivity;
    /**
     * Class.toString prefixes the name with "class ", so every log tag here carries that prefix
     * and the full class name.
     */
    private static final String TAG = SDKCentral.class.toString();
    private static SDKCentral mInstance;
    private GmListener mListener;
    private boolean initSucc = false;


    private SDKCentral() {}

    /**
     * Created on the first call and reused afterwards; the static helpers here and in SDKInit and
     * SDKUser all reach the shared state through this instance.
     */
    public static SDKCentral getInstance() {

        if (mInstance == null) {
            mInstance = new SDKCentral();
        }
        return mInstance;
    }

    /**
     *
     * 获取当前Activity
     *
     * @return
     */
    public static Activity getActivity() {
        // Null until setActivity or init has stored an Activity; every runOnUiThread call in
        // SDKInit and SDKUser goes through this value.
        return getInstance().mActivity;
    }

    @Override
    public void setListener(GmListener listener) {

        // A null listener is only logged and ignored, so any listener set earlier stays in place.
        if (listener == null) {
            SDKLog.d(TAG, "回调不能为空，请设置listener");
            return;
        }
        this.mListener = listener;
    }



    public boolean isInitSucc() {
        return initSucc;
    }

    public void setInitSucc(boolean succ) {
        this.initSucc = succ;
    }



    /* #################################################  lifecycle  ####################################################### */
    @Override
    public void setActivity(Activity activity) {

        // A null Activity is ignored, keeping the one stored earlier.
        if (activity == null) {
            SDKLog.d(TAG, "[setActivity]  activity is null");
            return;
        }
        this.mActivity = activity;
    }

    @Override
    public boolean requestPermissions(Activity a) {
        // Always answers false; no permission request is made here.
        return false;
    }

    @Override
    public void initApplication(Application application) {
        SDKLog.d(TAG, "init Application ... ");
        // SDKInit passes the Application on to GMSDK.initApp.
        SDKInit.initApplication(application);
    }

    protected GmListener getListener() {
        return mListener;
    }

    @Override
    public void initGM(Context ctx) {

    }

    @Override
    public void attachBaseContext(Context ctx) {
        // Forwarded through SDKInit to GMSDK.attachBaseContext.
        SDKInit.attachBaseContext(ctx);
    }

    @Override
    public void init(Activity context) {

        // 判断该类是否设置了listener
        if (!hasSetListener()) {
            // Returning here means mActivity is not stored and Platform initialisation never
            // starts, so the game gets no init callback at all.
            return;
        }
        SDKLog.d(TAG, "start to init MiliSdk. versionName：" + SDKConfigManager.getInstance(context).getMiliSdkVersionName());
        SDKLog.d(TAG, "init ... ");

        //拿到游戏Activity相关信息
        this.mActivity = context;
        //初始化一些基本信息
        SDKInit.init();
    }

    @Override
    public String getChannel(Activity context) {

        // Always null.
        return null;
    }


    /**
     * 判断是否设置了listener ：未设置的话 , 不做任何处理
     *
     * @return true：已设置
     */
    private boolean hasSetListener() {

        if (mListener == null) {
            SDKLog.w(TAG, "did not set the listener. init failed");
            return false;
        }
        return true;
    }

    @Override
    public void pay(Map<String, String> map) {
        SDKLog.d(TAG, "pay with map params...");
        // The map is turned into a pay bean by SDKUtil before SDKPay handles it; the outcome
        // reaches the game through the PurchaseCallback registered in SDKInit, as code 400, 401 or
        // 402.
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(map));
    }

    @Override
    public void pay(String json) {
        SDKLog.d(TAG, "pay with json params...");
        SDKPay.getInstance().pay(SDKUtil.buildSDKPayInfoBean(json));
    }
    /* ############################################################################################################## */
	/*                                                  生命周期
	/*************************************************************************************************************** */

    @Override
    public void onStart() {

        SDKLog.d(TAG, "onStart");
    }

    @Override
    public void onResume() {

        SDKLog.d(TAG, "onResume");
        // Uses the stored Activity, which stays null if neither setActivity nor init has run.
        Platform.getInstance().floatResume(getActivity());
    }

    @Override
    public void onRestart() {
        SDKLog.d(TAG, "onRestart");
    }

    @Override
    public void onAttachedToWindow() {
        SDKLog.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onPause() {
        SDKLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {

        SDKLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        SDKLog.d(TAG, "onDestroy");
        // Destroying the game Activity also tells Platform to exit the app.
        Platform.getInstance().exitApp();
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.d(TAG, "onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        SDKLog.d(TAG, "onActivityResult");
        // Activity results are handed to Platform so that flows it started can finish.
        Platform.getInstance().onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SDKLog.d(TAG, "onRequestPermissionsResult");
        Platform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onBackPressed() {

        SDKLog.d(TAG, "onBackPressed");
        // The back press is not handled further here; only the quit dialog is shown.
        quitDialog();
    }

    @Override
    public void getSysSetting() {

        // Success and failure both report code 901. The game can tell them apart only by the
        // payload: the response's toString, or the error message.
        Platform.getInstance().getSysSetting(new HttpRequestCallback() {

            @Override
            public void onSuccess(Object response) {
                makeCallBack(901, response.toString());
            }

            @Override
            public void onFail(String errorMsg) {
                makeCallBack(901, errorMsg);
            }
        });
    }

    public void quitDialog() {

        // The dialog is posted to the UI thread of the stored Activity, so setActivity or init
        // must have run first.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GM.showQuitDialg();
            }
        });
    }

    @Override
    public void quit() {

        // Only notifies the game with code 500 and "game_exit"; nothing is closed here.
        makeCallBack(500, "game_exit");
    }
    /* ############################################################################################################## */
	/*                                                  SDK信息
	/*************************************************************************************************************** */

    @Override
    public String getAppId() {
        // Config values are looked up through SDKConfigManager, using the stored Activity as the
        // context.
        return SDKConfigManager.getInstance(getActivity()).getAppId();
    }

    @Override
    public String getAppKey() {
        return SDKConfigManager.getInstance(getActivity()).getAppKey();
    }

    @Override
    public String getChannelId() {
        return SDKConfigManager.getInstance(getActivity()).getChannelId();
    }

    @Override
    public String getUserId() {

        // Login state here comes from Platform, not from SDKUser's own flag; when logged out or
        // without user info, an empty string is returned instead of null.
        if (!Platform.getInstance().isLogin()) {
            SDKLog.w(TAG, "user is not on login success status");
            return "";
        }

        SDKUserInfo userInfo = SDKUser.getInstance().getUserInfo();
        if (userInfo == null) {
            SDKLog.w(TAG, "userInfo is null");
            return "";
        }
        return userInfo.getUid();
    }

    @Override
    public void setShareBitmap(Bitmap bitmap) {
    }
    /* ############################################################################################################## */
	/*                                                  SDK 功能
	/*************************************************************************************************************** */

    @Override
    public void submitRoleInfo(String roleInfoJson) {

    }

    @Override
    public void submitRoleInfo(Map<String, String> map) {
        // dataType "2" also triggers Platform.creatRole. Every call then updates the role with
        // roleLevel, the role name and zoneName.
        String roleType = map.get("dataType");
        String level = map.get("roleLevel");
        String roleName = map.get("roleName");
        ULogUtil.d(TAG, "dataType -->" + roleType + "/t  game_level-->" + level + "/t role_name-->" + roleName);

        // A missing or empty roleName falls back to the nickname stored at login success. For
        // example, dataType "2", roleLevel "1" and roleName "" lead to creatRole, then
        // updateRole("1", nickname, zoneName).
        if (roleName == null || roleName.isEmpty() || roleName.equals("")) {
            roleName = SDKUser.getInstance().getUserInfo().getUserName();
        }
        String server = map.get("zoneName");
        if (roleType.equals("2")) {
            Platform.getInstance().creatRole();
        }
        Platform.getInstance().updateRole(level, roleName, server);
    }


    /**
     *
     * 通过listener把结果回调给游戏
     *
     * @param resultCode
     * @param obj
     */
    protected static void makeCallBack(int resultCode, Object obj) {

        // With no listener set, the result is logged and dropped. Otherwise the code goes into
        // Message.what and the payload into obj, and the listener is called synchronously on the
        // caller's thread.
        if (SDKCentral.getInstance().getListener() == null) {
            SDKLog.w(TAG, "game did not set the listener...");
            return;
        }
        Message msg = new Message();
        msg.what = resultCode;
        msg.obj = obj;
        SDKCentral.getInstance().getListener().onCallBack(msg);
    }


}
