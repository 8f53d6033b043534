/*
 * Starts the platform SDK and turns its callbacks into result codes for the game. init reads the
 * Activity stored by SDKCentral and sets the debug flag from the "gameinfo" config. It then
 * registers all platform callbacks on the UI thread before calling initPlatform. Each callback
 * reports through SDKCentral.makeCallBack. Login success first fills SDKUserInfo, then hands over
 * to SDKUser.loginVerify. The Application and base-context hooks are plain forwards to GMSDK.
 */
package com.gm88.thirdskeleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.listeners.ShareCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.gm88.gmcore.SDKConfigManager;
import com.gm88.gmcore.SDKUserInfo;
import com.gm88.gmutils.SDKLog;

import java.lang.reflect.Method;
import java.util.List;


public class SDKInit {
	private static final String TAG = SDKInit.class.toString();
	

	protected static void init() {
	    SDKLog.d(TAG, "start init    LioN");
		final Activity activity = SDKCentral.getActivity();
		// This is null when SDKCentral.init was given a null Activity.
		if (activity == null) {
			SDKLog.e(TAG, "init failed, context is null !!!");
			return;
		}

        //1.获取debug值
        getDebug(activity);

        SDKLog.d(TAG,"debug   "+Config.isDebug());
        //2.初始化平台
        activity.runOnUiThread(new Runnable() {
			// Auto-login and all callbacks are set before initPlatform, so they are in place when
			// Platform reports its init result.
			public void run() {

			    //设置为自动登录
                Platform.getInstance().setShouldShowLoginViewAuto(true);
				// Callbacks are passed in the order login, logout, purchase, init, real-name,
				// share.
				Platform.getInstance().setCallbacks(new LoginCallback() {

					@Override
					public void loginSuccess(User user) {
						SDKLog.d(TAG, "login succ...");
						// An existing user-info object is reused, or a new one is made; its fields
						// are overwritten from the platform user. loginVerify then marks the user
						// logged in and reports code 200.
						SDKUserInfo info = SDKUser.getInstance().getUserInfo();
						if (info == null) {
							info = new SDKUserInfo();
						}
						info.setUserName(user.getNickName());
						info.setAccessToken(user.getToken());
						info.setSeesionId(user.getSid());
						info.setUid(user.getUid());
						SDKUser.getInstance().setUserInfo(info);
						SDKUser.getInstance().loginVerify();
					}

					@Override
					public void loginFail(String code) {
						SDKLog.d(TAG, "login failed...:"+code);
						// Failure and cancel report codes 201 and 202, with the platform code
						// appended to the message.
						SDKCentral.makeCallBack(201, "登陆验证失败:"+code);
					}

					@Override
					public void loginCancel(String code) {
						SDKLog.d(TAG, "loginCancel...:"+code);
						SDKCentral.makeCallBack(202, "登陆验证取消:"+code);
					}
				}, new LogoutCallback() {

					@Override
					public void onLogoutSuccess() {
						// Only the login flag is cleared here; the stored user info stays until
						// SDKUser.logout clears it.
						SDKUser.getInstance().setmIsLogin(false);
						SDKCentral.makeCallBack(300, "User logout Succ...");
					}

					@Override
					public void onLogoutFail() {
						SDKCentral.makeCallBack(301, "User logout Failed...");
					}

				}, new PurchaseCallback() {

					@Override
					public void onSuccess(String extraInfo, Purchase purchase) {
						// Code 400 carries an empty payload; extraInfo and the purchase object are
						// not passed on.
						SDKCentral.makeCallBack(400, "");
					}

					@Override
					public void onFail(String msg) {
						SDKCentral.makeCallBack(401, "pay failed:" + msg);
					}

					@Override
					public void onCancel(String msg) {
						SDKCentral.makeCallBack(402, "pay cancel:" + msg);
					}
				}, new InitCallback() {

					@Override
					public void initSuccess() {
						// The flag is set before the callback, so a game that calls login on
						// receiving code 100 passes the isInitSucc check.
						SDKCentral.getInstance().setInitSucc(true);
						SDKCentral.makeCallBack(100, "INIT_SUCCESS");
					}

					@Override
					public void initFail() {
						SDKCentral.getInstance().setInitSucc(false);
						SDKCentral.makeCallBack(101, "INIT_FALIED");
					}
				}
				, new RegistRealNameCallback() {

					@Override
					public void registRealNameSuccChild() {
                        // All real-name results share code 609. An Integer payload tells them
                        // apart: 601, 602 and 603 for the three success cases, 600 for failure.
                        SDKCentral.makeCallBack(609,601);
					}

					@Override
					public void registRealNameSuccMinor() {
                        SDKCentral.makeCallBack(609,602);

					}

					@Override
					public void registRealNameSuccAudlt() {
                        SDKCentral.makeCallBack(609,603);

					}

					@Override
					public void registRealNameFailed() {
					    SDKCentral.makeCallBack(609,600);

					}
				}
				, new ShareCallback() {

					@Override
					public void shareSucc() {
                        // Share results use code 703 or 704, with the same number as the payload.
                        SDKCentral.makeCallBack(703,703);
					}

					@Override
					public void shareFailed() {
                        SDKCentral.makeCallBack(704,704);
					}

				});

				// The app id is read from the config through SDKConfigManager.
				Platform.getInstance().initPlatform(activity, SDKConfigManager.getInstance(activity).getAppId());
			}
		});


	}

    public static void  getDebug(Context context){
        //判断是否开启Debug

        SDKLog.e(TAG,"start  getDebug");
        // Debug is off only when appMode equals exactly "release"; any other value, such as
        // "Release" or "debug", turns it on.
        if(SDKConfigManager.getInstance(context).getValue("gameinfo","appMode").equals("release")){

            Config.setIsDebug(false);
        }else {
            Config.setIsDebug(true);
        }

    }


	/**
	 * 初始化app
	 *
	 * @param activity
	 */
	protected static void initApp(Context activity) {

	}


	protected static void initApplication(Application app) {

		GMSDK.initApp(app);
	}

	protected static void attachBaseContext(Context context) {
        GMSDK.attachBaseContext(context);
    }

	/**
	 * 从配置文件中读取,初始化程序内所有model
	 */
	private static void initMiliModels(Context context) {

		// A null list means nothing is initialised.
		List<String> models = SDKConfigManager.getInstance(context).readMiliModels();

		if (models == null) {
			return;
		}

		for (String name : models) {

			try {
				Class<?> clazz = Class.forName(name);
				Method initMethod = clazz.getDeclaredMethod("init", new Class[] { Context.class });
				// Each listed class must declare init(Context). Method.invoke ignores the receiver
				// for a static method. A failure is logged for that model only, and the loop goes
				// on with the next name.
				initMethod.invoke(clazz, new Object[] { context });
			} catch (Exception e) {
				SDKLog.e(TAG, "init modle error， model name:" + name, e);
			}

		}

	}
}
