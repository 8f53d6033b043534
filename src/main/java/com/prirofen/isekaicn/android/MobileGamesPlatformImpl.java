/*
 * Bridges the Egret native player and the Android side: the constructor binds named external
 * interfaces that the game's JavaScript calls with one string message, and each handler parses
 * that message (often JSON) and passes it to the GM SDK, ReYun tracking, Bugly crash reporting,
 * the clipboard, notifications or the patch downloader. Answers go back by calling a matching
 * "...Callback" interface on the same player. Login state is split between the SDK's own flag and
 * the uid and token fields that onLogin and onLoginOut set, and doLogin reports it to the game
 * through "loginCallback". The constructor needs a live player, since every handler is bound there
 * and it also sends one tracking event straight away.
 */
package com.prirofen.isekaicn.android;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.game.sdk.Platform;
import com.gm88.gmcore.GM;
import com.gm88.gmutils.SDKLog;
import com.google.gson.JsonObject;
import com.reyun.sdk.ReYunGame;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.yjdzz.gm88.dialog.DialogPresenter;
import com.yjdzz.gm88.manager.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per player; it keeps the activity used for UI-thread work and system services, and
 * the PatchDownload instance that downloadZip and deleteDir both use.
 */
public class MobileGamesPlatformImpl {
    private static final String TAG = MobileGamesPlatformImpl.class.getName();
    private EgretNativeAndroid egretNative = null;
	private MainActivity mainActivity = null;
    private final PatchDownload patchDownload;
    /**
     * Nothing here runs game logic until JavaScript calls one of the names; the only immediate
     * work besides binding is the tga_init_sdk event sent further down.
     */
    MobileGamesPlatformImpl(final EgretNativeAndroid egretNative, MainActivity activity) {
	    this.mainActivity = activity;
	    patchDownload = new PatchDownload();
        this.egretNative = egretNative;

        //游戏引擎启动完成
        this.egretNative.setExternalInterface("afterEnginStart", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // Marks loading as closable and dismisses the login loading dialog before any
                // login attempt starts, so the attempt below never runs behind that dialog.
                ConfigManager.getInstance().setMustCloseLoading(true);
                DialogPresenter.dismissLoadingLogin();
	            //尝试登录
                if (isLogin()) {
	                doLogin();
                } else {
                    // SDK login and init are posted through runOnUiThread so they run on the main
                    // thread whichever thread delivers the bridge callback.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // As in "login": before init has succeeded, the login waits for it
                            if (ConfigManager.getInstance().isInitSucc()) {
                                GM.login();
                            } else {
                                ConfigManager.getInstance().setNeedLogin(true);
                                mainActivity.init();
                            }
                        }
                    });
                }
            }
        });

        //登陆
        this.egretNative.setExternalInterface("login", new INativePlayer.INativeInterface(){
            // Same decision as afterEnginStart, without touching the loading state: replay an
            // existing session, otherwise log in through the SDK or start init with a pending
            // login.
            public void callback(String message) {
	            SDKLog.e(TAG, "login");
	            if (isLogin()) {
		            doLogin();
	            } else {
	                mainActivity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                    if(ConfigManager.getInstance().isInitSucc()){
                                GM.login();
                            }else{
		                        ConfigManager.getInstance().setNeedLogin(true);
                                mainActivity.init();
                            }
		                }
	                });
	            }
            }
        });

        //充值
        this.egretNative.setExternalInterface("topup", new INativePlayer.INativeInterface(){
            // Flattens the JSON message into a map of strings; getString turns each value into its
            // text, so {"amount":6} becomes amount -> "6" and a nested object becomes its JSON
            // text.
            public void callback(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    final Map paramMap = new HashMap();
                    Iterator<String> iterator =  jsonObject.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        paramMap.put(key, value);
                    }
                    // paramMap is final so the Runnable can capture it; GM.pay then runs with the
                    // finished map on the UI thread.
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GM.pay(paramMap);
                        }
                    });


                } catch (JSONException e){
                    // A malformed message ends here: GM.pay is never called and only the parse
                    // error is logged.
                    Log.e("TOPUP", e.getMessage());
                }
            }
        });

        //埋点
        this.egretNative.setExternalInterface("event", new INativePlayer.INativeInterface() {
            // The type field picks the branch: setUserInfo sends role data to Bugly and ReYun,
            // mdata sends a named ReYun event with flattened params, and any other type does
            // nothing.
            public void callback(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String type = jsonObject.getString("type");
                    if (type.equals("setUserInfo")) {
                        String serverID = jsonObject.getString("serverID");
                        String serverName = jsonObject.getString("serverName");
                        String userName = jsonObject.getString("userName");
                        String roleID = jsonObject.getString("roleID");
                        int level = jsonObject.getInt("level");
                        int register = jsonObject.getInt("register");
                        CrashReport.putUserData(mainActivity, "serverID", serverID);
                        CrashReport.putUserData(mainActivity, "roleName", userName);
                        CrashReport.putUserData(mainActivity, "roleID", roleID);
                        // A register value above zero adds a ReYun registration before the login
                        // record, e.g. register=1 gives both calls and register=0 only the login.
                        if (register > 0) {
                            ReYunGame.setRegisterWithAccountID(roleID, "unknown", ReYunGame.Gender.UNKNOWN, "-1", serverID, userName);
                        }
                        ReYunGame.setLoginWithAccountID(roleID, level, serverID, userName, ReYunGame.Gender.UNKNOWN, "-1");
                    } else if (type.equals("mdata")) {
                        String paramValue = jsonObject.getString("value");
                        String params = jsonObject.getString("params");
                        // params arrives as a JSON object encoded inside a string, so it is parsed
                        // a second time before being flattened like the topup map.
                        JSONObject paramObject = new JSONObject(params);
                        Map adParams = new HashMap();
                        Iterator<String> iterator = paramObject.keys();
                        while(iterator.hasNext()) {
                            String key = iterator.next();
                            String value = paramObject.getString(key);
                            adParams.put(key, value);
                        }
                        System.out.println(String.format("send adjust event: eventName=%s, params=%s", paramValue, adParams.toString()));
                        ReYunGame.setEvent(paramValue, adParams);
                    }
                } catch (JSONException e) {
                    // A missing or mistyped key in either branch throws here, which skips every
                    // ReYun or Bugly call still left for that message.
                    System.out.println(e.getMessage());
                    Log.d("Event", e.getMessage());
                }
            }
        });

	    this.egretNative.setExternalInterface("setPaymentRecord", new INativePlayer.INativeInterface() {
		    public void callback(String message) {
			    try {
				    JSONObject jsonObject = new JSONObject(message);
				    // Every field is required; the doubles are narrowed to float for ReYun, and
				    // one missing field drops the whole payment record.
				    ReYunGame.setPayment(jsonObject.getString("transactionId"), jsonObject.getString("paymentType"),
						    jsonObject.getString("currencyType"), (float)jsonObject.getDouble("currencyAmount"), (float)jsonObject.getDouble("virtualCoinAmount"), jsonObject.getString("iapName"), jsonObject.getInt("level"), jsonObject.getInt("iapAmount"));
			    } catch (JSONException e) {
				    System.out.println(e.getMessage());
				    Log.d("Event", e.getMessage());
			    }
		    }
	    });

	    this.egretNative.setExternalInterface("setEconomyRecord", new INativePlayer.INativeInterface() {
		    public void callback(String message) {
			    try {
				    JSONObject jsonObject = new JSONObject(message);
				    // itemTotalPrice is narrowed to float the same way; a missing field drops the
				    // record.
				    ReYunGame.setEconomy(jsonObject.getString("itemName"), jsonObject.getInt("itemAmount"), (float)jsonObject.getDouble("itemTotalPrice"));
			    } catch (JSONException e) {
				    System.out.println(e.getMessage());
				    Log.d("Event", e.getMessage());
			    }
		    }
	    });
	    // Sent once per instance during construction, whatever the game does, tagged with ReYun's
	    // device id.
	    Map adParams = new HashMap();
	    adParams.put("deviceId", ReYunGame.getDeviceId());
	    ReYunGame.setEvent("tga_init_sdk", adParams);



	    //打开网页
	    this.egretNative.setExternalInterface("openUrl", new INativePlayer.INativeInterface(){
				// The message is parsed as the URI exactly as given, and FLAG_ACTIVITY_NEW_TASK
				// starts the viewer in its own task.
				public void callback(String url) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mainActivity.startActivity(intent);
			}

		});
		//打开应用商店
		this.egretNative.setExternalInterface("openPlayStore", new INativePlayer.INativeInterface(){
			public void callback(String storeType) {

				// The message is parsed as a store URI. setPackage restricts the intent to the
				// Play Store package; when that app is absent, nothing opens.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(storeType));
				intent.setPackage("com.android.vending");
				try {
					mainActivity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
        //帮助
        this.egretNative.setExternalInterface("help", new INativePlayer.INativeInterface(){
            public void callback(String message) {

            }
        });

	    //切换语言
        this.egretNative.setExternalInterface("setLanguage", new INativePlayer.INativeInterface(){
            public void callback(String message) {

            }
        });

        //绑定账号
        this.egretNative.setExternalInterface("bindAccount", new INativePlayer.INativeInterface(){
            public void callback(String message) {

            }
        });

        //防沉迷
        this.egretNative.setExternalInterface("antiAddiction", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                GM.antiAddiction();// 用于展示防沉迷页面
            }
        });

        //完成新手引导
        this.egretNative.setExternalInterface("overBeginnerGuide", new INativePlayer.INativeInterface(){
            public void callback(String message) {

                GM.overBeginnerGuide();       // 用于完成新手引导任务接口
            }
        });

        //角色变化接口
        this.egretNative.setExternalInterface("submitRoleInfo", new INativePlayer.INativeInterface(){
            // Flattened the same way as topup, but GM.submitRoleInfo is called on the delivering
            // thread instead of through runOnUiThread.
            public void callback(String message) {

                try {
                    JSONObject jsonObject = new JSONObject(message);
                    Map<String, String> roleInfo = new HashMap<>();
                    Iterator<String> iterator = jsonObject.keys();
                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        roleInfo.put(key, value);
                    }
                    GM.submitRoleInfo(roleInfo);
                }catch (JSONException e){
                    System.out.println(e.getMessage());
                    Log.d("Event", e.getMessage());
                }

            }
        });

        //切换账号
        this.egretNative.setExternalInterface("switchAccount", new INativePlayer.INativeInterface(){
            public void callback(String message) {

            }
        });

        //复制功能
        this.egretNative.setExternalInterface("copy", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // The message becomes the primary clip under the fixed label "Label", replacing
                // whatever was on the clipboard.
                ClipboardManager clip = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("Label",message));
            }
        });

        //账号注销
        this.egretNative.setExternalInterface("logout", new INativePlayer.INativeInterface(){
            public void callback(String message) {

            }
        });

        //分享
	    this.egretNative.setExternalInterface("share", new INativePlayer.INativeInterface(){
		    public void callback(String message) {
			    try {
				    // Both type and extra are required; if either is missing the share is not
				    // shown and only the error is logged.
				    JSONObject jsonObject = new JSONObject(message);
				    String type = jsonObject.getString("type");
				    String extra = jsonObject.getString("extra");

				    GM.showShare(type,extra);
			    }catch (JSONException e){
				    Log.e("Share", e.getMessage());
			    }
		    }
	    });

	    //关闭游戏
	    this.egretNative.setExternalInterface("closeGame", new INativePlayer.INativeInterface(){
		    public void callback(String message) {
			    // Only the exact string "true" quits; any other message, "TRUE" included, is
			    // ignored.
			    if(message.equals("true")){
				    GM.quit();
			    }
		    }
	    });

        //获取版本号
        this.egretNative.setExternalInterface("getVersion", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // Replies with the installed versionName, or an empty string when the package
                // lookup fails inside getVersionName.
                String version = getVersionName(mainActivity.getApplicationContext());
                egretNative.callExternalInterface("getVersionCallback",version);
            }
        });

        //downloadZip
        this.egretNative.setExternalInterface("downloadZip", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // Hands the message, the player and the activity to the shared PatchDownload
                // instance.
                patchDownload.preloadGame(egretNative,message, activity);
            }
        });

        //deleteDir
        this.egretNative.setExternalInterface("deleteDir", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                patchDownload.DeleteDownload(activity);
                // deleteDirCallback reports "success" as soon as DeleteDownload returns, with no
                // check of its outcome.
                egretNative.callExternalInterface("deleteDirCallback","success");
            }
        });

        //addNotification
        this.egretNative.setExternalInterface("addNotification", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                NotificationUtils.AddNotification(mainActivity, message);
            }
        });

        //removeNotification
        this.egretNative.setExternalInterface("removeNotification", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // The message must be a decimal id; parseInt throws NumberFormatException for
                // anything else, and this handler does not catch it.
                int id = Integer.parseInt(message);
                NotificationUtils.RemoveNotification(mainActivity, id);
            }
        });

        //getAllNotification
        this.egretNative.setExternalInterface("getAllNotification", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                String notifications =  NotificationUtils.GetAllNotifications(mainActivity);
                egretNative.callExternalInterface("getAllNotificationCallback",notifications);
            }
        });

        //getAllCacheFiles
        this.egretNative.setExternalInterface("getAllCacheFiles", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // The message is used as a game id; the reply is the JSON array text of file paths
                // relative to that game's resource folder, or "[]" when nothing is found or the
                // path leaves the games folder.
                String jsonDirPath = getAllDownloadFiles(message).toString();
                egretNative.callExternalInterface("getAllCacheFilesCallback", jsonDirPath);
            }
        });


        //OGHelp
        this.egretNative.setExternalInterface("OGHelp", new INativePlayer.INativeInterface(){
            public void callback(String message) {
            }
        });

        //设置游戏版本号
        this.egretNative.setExternalInterface("setGameVersion", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                CrashReport.setAppVersion(mainActivity, message);
            }
        });

        //设置上报Server
        this.egretNative.setExternalInterface("setGameServer", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                CrashReport.putUserData(mainActivity,"Server",message);
            }
        });

        //游戏原生错误
        this.egretNative.setExternalInterface("@onError", new INativePlayer.INativeInterface(){
            // A null stack still posts an exception, titled with the bare prefix only.
            public void callback(String stack) {
                String title = "";
                if (stack != null) {
                    title = "Native get onError message: " + stack;
                } else {
                    title = "Native get onError message: ";
                }
                CrashReport.postCatchedException(new Exception(title));
            }
        });

        //游戏JS错误
        this.egretNative.setExternalInterface("@onJSError", new INativePlayer.INativeInterface(){
            // The stack goes only to BuglyLog; the posted exception always carries the fixed title
            // "onJSError", null stack or not.
            public void callback(String stack) {
                if (stack != null) {
                    BuglyLog.e("onJSError", "Stack:");
                    BuglyLog.e("onJSError:",stack);
                    CrashReport.postCatchedException(new Exception("onJSError"));
                } else {
                    BuglyLog.e("onJSError:", "Unknown");
                    CrashReport.postCatchedException(new Exception("onJSError"));
                }
            }
        });

        //写错误日志
        this.egretNative.setExternalInterface("logError", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                if(message != null)
                {
                    BuglyLog.e("logError", message);
                }
            }
        });

        //写异常日志
        this.egretNative.setExternalInterface("logException", new INativePlayer.INativeInterface(){
            // Logged under the same "logError" tag as the logError handler, but an exception is
            // posted even when the message is null.
            public void callback(String message) {
                if(message != null)
                {
                    BuglyLog.e("logError", message);
                }
                CrashReport.postCatchedException(new Exception("logException"));
            }
        });

        //获取手机信息
        this.egretNative.setExternalInterface("getPhoneInfo", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                String phoneInfo = Platform.getInstance().getPhoneInfo();
                egretNative.callExternalInterface("getPhoneInfoCallback", phoneInfo);
            }
        });

        //getSysSetting
        this.egretNative.setExternalInterface("getSysSetting", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                GM.getSysSetting();
            }
        });

        //getPackageName
        this.egretNative.setExternalInterface("getPackageName", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                String packageName = mainActivity.getPackageName();
                egretNative.callExternalInterface("getPackageNameCallback", packageName);
            }
        });
        //getNetworkType
        this.egretNative.setExternalInterface("getNetworkType", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                int netType = getNetworkType(mainActivity);
                //NET_TYPE_NO = 0;
                //NET_TYPE_WIFI = 1;
                //NET_TYPE_MOBILE = 2;
                egretNative.callExternalInterface("getNetworkTypeCallback", String.valueOf(netType));
            }
        });

        //getNativeVerion
        this.egretNative.setExternalInterface("getNativeVerion", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // Always answers the fixed native version "1", whatever the message.
                egretNative.callExternalInterface("getNativeVerionCallback", "1");
            }
        });

        //isLogin
        this.egretNative.setExternalInterface("isLogin", new INativePlayer.INativeInterface(){
            public void callback(String message) {
	            // Answers the literal strings "true" or "false" from the same isLogin check the
	            // login handlers use.
	            if (isLogin()) {
		            egretNative.callExternalInterface("isLoginCallback", "true");
                } else {
		            egretNative.callExternalInterface("isLoginCallback", "false");
                }
            }
        });


        //logEventInfo
        this.egretNative.setExternalInterface("logEventInfo", new INativePlayer.INativeInterface(){
			@Override
			public void callback(String s) {
				Platform.getInstance().logEventInfo(s);
			}
		});
    }

	/**
	 * Looks up this app's own PackageInfo; a NameNotFoundException leaves the "" default in place
	 * of a version.
	 */
	private String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Walks path depth-first and appends each file's absolute path with the first match of root
	 * removed; root is passed down unchanged, so deep files stay relative to the first folder.
	 */
	public static  void getAllFiles(String path, String root, JSONArray jsonArray) {
		File dir = new File(path);
		// A missing folder, or one whose listFiles returns null, adds nothing instead of failing.
		if (!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
        if(files == null){
            return;
        }

		// 递归收集文件相对于root的路径，跳过#header文件
		for (File file : files) {
			if (file.isFile()) {
				String name = file.getName();
				String filePathIn = file.getAbsolutePath();
                if(filePathIn.endsWith("#header"))
                {
                    continue;
                }
				// e.g. root "/f/games/7/resource/" and file "/f/games/7/resource/ui/a.png" give
				// "ui/a.png".
				String filePath = filePathIn.replaceFirst(root, "");
				try {
					jsonArray.put(filePath);
				}
				catch (Exception e) {

				}
			} else if (file.isDirectory()) {
				getAllFiles(file.getAbsolutePath(), root, jsonArray);
			}
		}
	}

	/**
	 * Builds the game's resource folder under the app's files/games directory and scans it only
	 * when isInsideDir confirms it stays within games/; e.g. id "../x" resolves to
	 * files/x/resource and yields an empty array.
	 */
	private JSONArray getAllDownloadFiles(String gameId) {

		JSONArray jsonArray = new JSONArray();
		if (mainActivity == null) {
			Log.d("LOGCAT", "no mainActivity");

			String packageName = mainActivity.getPackageName();
			Log.d("LOGCAT", "no mainActivity");

			String gamesPath = "/data/data/" + packageName + "files/games/";
			String filePath = gamesPath + gameId + "/resource/";
			if (isInsideDir(gamesPath, filePath)) {
				getAllFiles(filePath, filePath, jsonArray);
			}
		}
		else {
			String gamesPath = mainActivity.getApplicationContext().getFilesDir().getAbsolutePath() + "/games/";
			String filePath = gamesPath + gameId + "/resource/";
			if (isInsideDir(gamesPath, filePath)) {
				getAllFiles(filePath, filePath, jsonArray);
			}
		}
		return jsonArray;
	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing, and the separator added to base
	 * keeps a sibling such as "games2" from matching "games"; base itself and any IOException both
	 * count as outside.
	 */
	private static boolean isInsideDir(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath() + File.separator;
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	//get network type
	//NET_TYPE_NO = 0;
	//NET_TYPE_WIFI = 1;
	//NET_TYPE_MOBILE = 2;
	public static final int NET_TYPE_NO = 0;
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_MOBILE = 2;

	/**
	 * Set by onLogin and cleared by onLoginOut; a non-null uid is this bridge's half of isLogin.
	 */
	private String uid = null;

    /**
     * Sent alongside uid in the loginCallback JSON; it is whatever onLogin received, null
     * included.
     */
    private String token = null;

    /**
     * Needs both the SDK flag and a stored uid, so an SDK session for which onLogin never ran
     * still counts as logged out.
     */
    public boolean isLogin() {
        return (GM.isLogin() && uid != null);
	}

    private String currentOrder;

    /**
     * Stores the session, tags Bugly reports with the uid, then pushes loginCallback at once; a
     * null uid turns that push into "failed".
     */
    public void onLogin(String uid, String token){
        this.uid = uid;
        this.token = token;
        CrashReport.setUserId(uid);
	    doLogin();
    }
    /**
     * Clears the session and sends the plain status "logout" on loginCallback, the same channel
     * doLogin uses for JSON.
     */
    public void onLoginOut(){
        this.uid = null;
        this.token = null;
        dologinError("logout");
    }

    /**
     * loginCallback carries either a bare status word such as "failed" or "logout", or the JSON
     * object from doLogin, so the game side has to tell the two apart.
     */
    public void dologinError(String status) {
	    SDKLog.e(TAG, "dologinError " + status);
	    egretNative.callExternalInterface("loginCallback", status);
    }

    /**
     * With a uid stored it sends a Gson object, e.g. uid "123" and token "abc" give
     * {"uid":"123","token":"abc"}; a null token is added as JSON null.
     */
    private void doLogin() {
        if (this.uid == null) {
			dologinError("failed");
			return;
		}
		JsonObject json = new JsonObject();
		json.addProperty("uid", this.uid);
		json.addProperty("token", this.token);
		egretNative.callExternalInterface("loginCallback", json.toString());
    }

    /**
     * Passes the status string unchanged to the game's realNameCallback.
     */
    public void onRealNameCallback(String status){
	    egretNative.callExternalInterface("realNameCallback", status);
    }
	/**
	 * No active network, or one that is not available, gives 0; Wi-Fi gives 1; every other
	 * transport type is reported as mobile, 2.
	 */
	public int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
			return NET_TYPE_NO;
		} else {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return NET_TYPE_WIFI;
			} else {
				return NET_TYPE_MOBILE;
			}
		}
	}
}
