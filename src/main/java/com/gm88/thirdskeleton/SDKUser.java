/*
 * Keeps the logged-in user's info and a local login flag, and forwards user actions to Platform.
 * Most actions post a Runnable to the UI thread of SDKCentral's stored Activity, so that Activity
 * must be set first. Login state has two sources. The local flag is set by loginVerify after
 * SDKInit's login callback and cleared by logout or the logout callback. Platform.isLogin is what
 * logout and loginSwitch check. Login also requires SDKCentral's init-success flag.
 */
package com.gm88.thirdskeleton;

import com.game.sdk.Platform;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmcore.core.ISDKUser;
import com.gm88.gmutils.SDKLog;

import org.json.JSONObject;

/**
 *
 * 用户
 *
 */
public class SDKUser implements ISDKUser {
    private static final String TAG = SDKUser.class.toString();
    private static SDKUser mInstance;
    /**
     * Filled by SDKInit's loginSuccess; null before the first login and after logout.
     */
    private SDKUserInfo mUserInfo = null;
    private boolean mIsLogin = false;


    private SDKUser() {}

    public static SDKUser getInstance() {
        if (mInstance == null) {
            mInstance = new SDKUser();
        }
        return mInstance;
    }

	/* ############################################################################################################## */
	/*                                                  SDK 功能
	/*************************************************************************************************************** */

    @Override
    public void showShare(String type,String extra){
        // Share results come back through the ShareCallback as code 703 or 704.
        Platform.getInstance().share(type,extra);
    }

    @Override
    public void bindVisitor() {

    }

    @Override
    public void login() {
        SDKLog.d(TAG, "start login...");

        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // 如果处于登陆状态
                if (SDKUser.getInstance().isLogin()) {
                    SDKLog.d(TAG, "islogin...");
                    return;
                }

                if (SDKCentral.getInstance().isInitSucc()) {

                    Platform.getInstance().login();
                } else {
                    // Before init success, login is only logged; the game receives no callback.
                    SDKLog.d(TAG, "请初始化成功后再调用登录...");
                }
            }
        });
    }

    @Override
    public void logout() {
        SDKLog.d(TAG, "logout...");

        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            public void run() {


                // The check uses Platform's login state, not the local flag.
                if (Platform.getInstance().isLogin()) {
                    Platform.getInstance().logout();
                }
            }
        });

        // This runs at once on the caller's thread, so user info and the flag are cleared even
        // before the posted platform logout runs, or when Platform is not logged in.
        clearUserInfo();
    }

    @Override
    public void loginSwitch() {
        SDKLog.d(TAG, "loginSwitch...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Platform.getInstance().isLogin()) {

                    // The result of switching arrives through the login callbacks registered in
                    // SDKInit.
                    Platform.getInstance().loginSwitch();
                }
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Returns the local flag, not Platform's state.
        return mIsLogin;
    }

    public void setmIsLogin(boolean mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    @Override
    public void showUserCenter() {
        SDKLog.d(TAG, "showUserCenter... ");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    @Override
    public SDKUserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void creatRole() {
        SDKLog.d(TAG, "creatRole...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().creatRole();
            }
        });
    }




    @Override
    public void overBeginnerGuide() {
        SDKLog.d(TAG, "overBeginnerGruid...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Platform.getInstance().overBeginnerGuide();
            }
        });
    }

    @Override
    public void realNameCheck() {
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Platform.getInstance().realNameCheck();
            }
        });
    }

    @Override
    public void setUserInfo(SDKUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    private void clearUserInfo() {
        this.mUserInfo = null;
        this.mIsLogin = false;
    }


    @Override
    public void registRealName() {
        SDKLog.d(TAG, "registRealName...");
    }

    @Override
    public void antiAddiction() {
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Calls the same Platform.realNameCheck as realNameCheck; results arrive through
                // the real-name callback as code 609.
                Platform.getInstance().realNameCheck();
            }
        });
    }

    @Override
    public void showAd(String adName,String Parameter) {

    }

    @Override
    public void showToolBar() {
        SDKLog.d(TAG, "showToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The float view is bound to SDKCentral's Activity; SDKCentral.onResume calls
                // floatResume on it.
                Platform.getInstance().startFloatView(SDKCentral.getActivity());
            }
        });
    }

    @Override
    public void hideToolBar() {
        SDKLog.d(TAG, "hideToolBar...");
        SDKCentral.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });
    }


	/* ############################################################################################################## */
	/*                                                  登陆回调
	/*************************************************************************************************************** */

    @Override
    public void loginVerify() {

        SDKLog.d(TAG, "start to loginVerify...");
        // The flag is set before the result is sent, so a game reacting to code 200 already sees
        // isLogin return true.
        mIsLogin = true;
        JSONObject result = new JSONObject();

        // mUserInfo was filled by loginSuccess just before this call. In org.json, putting a null
        // value removes the key, so null fields are left out. If a put throws, the JSON built so
        // far is still sent.
        try {
            result.put("status", true);
            result.put("uid", mUserInfo.getUid());
            result.put("nickname", mUserInfo.getUserName());
            result.put("sid", mUserInfo.getSeesionId());
            result.put("token", mUserInfo.getAccessToken());

        } catch (Exception e) {
            SDKLog.w(TAG, "build login callback result error, ", e);
        }
        SDKLog.w(TAG, "login success, uid: " + result.optString("uid"));
        // The game receives code 200 with the JSON string, for example
        // {"status":true,"uid":…,"nickname":…,"sid":…,"token":…}.
        SDKCentral.makeCallBack(200, result.toString());
    }


}
