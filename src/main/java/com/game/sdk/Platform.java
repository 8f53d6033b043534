/*
 * Acts as the single object a game calls into for setup, login, payment, sharing and reporting.
 * initPlatform stores the host activity, requests storage and phone-state permissions, starts
 * whichever tracking helpers ConfigManager reports, registers a receiver for "caveat" broadcasts
 * and reports init success through CallbackManager. Login is a chain: login records whether
 * auto-login is wanted, requestCheckVersion either opens the new-version screen or calls
 * requestBannerInfo, and that opens the banner screen or the login activity. Most calls, including
 * dialogs, payments and sharing, use the activity last stored in mContext. A static scheduler
 * sends foreground or background status after startHeartLink, and exit tears down the receiver,
 * scheduler, float window and singleton.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.listeners.ShareCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.share.QqShare;
import com.game.sdk.reconstract.share.ShareBean;
import com.game.sdk.reconstract.share.ShareDialog;
import com.game.sdk.reconstract.share.WXShareUtil;
import com.game.sdk.reconstract.share.WeiboShare;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.KSSDKUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.UCUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    private static final String TAG = Platform.class.getName();
    /**
     * Created lazily by getInstance and set back to null by exit, so the first getInstance after
     * exit builds a fresh object with every instance field at its default.
     */
    private static Platform ourInstance;
    /**
     * Only written by setShouldShowLoginViewAuto and read by isShouldShowLoginView; nothing in
     * this class acts on it.
     */
    private boolean shouldShowLoginView = false;
    /**
     * The activity that SDK screens, dialogs, toasts and payments start from. initPlatform,
     * floatResume and setContext each replace it, so when the host calls floatResume from every
     * onResume it follows the most recently resumed activity.
     */
    private Activity mContext;
    /**
     * Defaults to false; isHideLogout and shouldHideLogout both return this same value.
     */
    private boolean hideLogout = false;
    private DynamicReceiver dynamicReceiver;
    private Activity receiverContext;
    /**
     * Permission request and result handlers are shared singletons taken once when the Platform is
     * constructed.
     */
    private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    private DialogFactory dialogFactory;
    /**
     * Last successful server results, null until a request returns one; getBannerEntity and
     * getVersionEntity hide the null from callers.
     */
    private BannerResultEntity bannerResultEntity;
    private VersionCheckResultEntity versionCheckResultEntity;
    private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();
    /**
     * mCaveat and mSelNum are matched as substrings of the broadcast title to decide what the
     * dialog's cancel button does.
     */
    private static final String mCaveat = "警告";
    public boolean isHideLogout() {
        return hideLogout;
    }

    private static final String mSelNum = "封号";
    /**
     * Seconds between heartbeat reports; the same number is also sent with each report so the
     * server knows the interval.
     */
    private static int intervalTime=60;
    /**
     * Static, so it outlives the reset of ourInstance in exit; startHeartLink shuts down any
     * previous executor before creating a new one, so only one schedule runs at a time.
     */
    private static ScheduledExecutorService timeExecutor;

    public static Platform getInstance() {
        if (ourInstance == null) {
            ourInstance = new Platform();
        }
        return ourInstance;
    }

    private Platform() {
    }

    /**
     * When this returns false, initPlatform stops early; the host is then expected to forward the
     * system's answer to onRequestPermissionsResult, which reruns initPlatform once the
     * permissions are granted.
     */
    public boolean requestPermissions() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (requestPermissions.requestPermissions(mContext, permissions, PermissionUtils.ResultCode1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 联入方首先调用此方法完成context,gameid等信息的设置
     * 然后调用活动callback的设置：GameInfoCallBack、PurchaseCallback、InitCallback
     * 设置活动机完成后可以调用 {@link Platform#login()}手动登录获取取活动者的token、sdkuserid等唯一标识
     *
     * @param activity 联入放的上下文对象
     * @param gameId   联入方的唯一标识，分配给联入放的唯一的值
     * @return 返回Platform的实例，可以进行链试调用Platform实例的方法；权限未授予时返回null
     */
    public Platform initPlatform(Activity activity, String gameId) {
        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform]....  初始化");
        // mContext and the game id are stored before the permission check so that
        // onRequestPermissionsResult can rerun initPlatform with the same activity and
        // Config.getGameId().
        mContext = activity;
        Config.setGameId(gameId);
        // Returning null here skips everything below, so tracking setup, receiver registration and
        // initSuccess all wait for the rerun after permission is granted.
        if (!requestPermissions()) {
            return null;
        }
        ConfigManager.getInstance().checkThirdSDK(activity);

        PurchasePresenter.initNowPay(activity);

        // Clears the user-logout flag on each init; requestBannerInfo skips the banner while this
        // flag is true, so a new session can show it again.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // requestCheckVersion and requestBannerInfo both use dialogFactory, so login must follow a
        // successful initPlatform or the loading dialog has nothing to show on.
        dialogFactory = new DialogFactory(mContext);

        UserCenterManager.activateGame("device_activated");

        //首次初始化时迁移旧版本保存的用户信息
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true)) {
            FileUserInfoManagerOld.CheckAndTranslationUserInfo();
        }
        //联入日志
        if (ConfigManager.getInstance().ismHasRy()) {
            Tracking.initWithKeyAndChannelId(mContext, ConfigManager.getInstance().getRyAppKey(mContext), ConfigManager.getInstance().getRyChannelId(mContext));
        }
        if (ConfigManager.getInstance().ismHasJrtt()) {
            JRTTLogUtils.initLog(activity);
        }
        if (ConfigManager.getInstance().isHasKS()) {
            KSSDKUtils.initKS(activity);
        }
        if (ConfigManager.getInstance().isHasUC()) {
            UCUtils.onLaunchApp();
        }
        ConfigManager.requestLoginTypeByGMConfig(activity);
        registeBroadcst();
        // Runs synchronously, before the getSysSetting request below has answered, and expects
        // setCallbacks to have supplied an init callback beforehand.
        CallbackManager.getInitCallback().initSuccess();
        // The two-digit hour of the day is only logged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        String hour = dateFormat.format(new Date());
        ULogUtil.e(TAG, hour);

        UserCenterManager.getLocalConfig(null);
        //获取用户的配置信息
        getSysSetting(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                ULogUtil.e(TAG, "getSysSetting " + result.toString());
            }

            @Override
            public void onFail(String msg) {
                ULogUtil.e(TAG, "getSysSetting " + msg);
            }
        });
        // Returned so the caller can chain further calls on the same instance.
        return this;
    }

    /**
     * 先检查版本信息，之后再查询Banner信息
     */
    private void requestCheckVersion() {
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");
        dialogFactory.showLoadingDialog("获取中~");
        // The loading dialog is dismissed on every callback path, and every outcome except a
        // reported new version ends in requestBannerInfo.
        SystemManager.getCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(final Object result) {
                super.onSuccess(result);
                ULogUtil.d(TAG, "[requestCheckVersion] succ... " + String.valueOf(result));
                dialogFactory.dismissLoading();
                VersionCheckResultEntity temp = (VersionCheckResultEntity) result;
                ULogUtil.d(TAG, "[requestCheckVersion ...]" + String.valueOf(temp));
                if (temp != null) {
                    versionCheckResultEntity = temp;
                    // Both login and pay types are stored only when qq_login_type is non-empty;
                    // for example, a result with an empty qq_login_type and a set pay_type stores
                    // neither.
                    if(!TextUtils.isEmpty(temp.qq_login_type)) {
                        ConfigManager.getInstance().setQQLOGIN_WEB_OR_APP(temp.qq_login_type);
                        ConfigManager.getInstance().setPAY_WEB_OR_APP(temp.pay_type);
                        ULogUtil.d(TAG, "[requestCheckVersion ...qqlogintype ... " + ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
                        ULogUtil.d(TAG, "[requestCheckVersion ...pay_type ... " + ConfigManager.getInstance().getPAY_WEB_OR_APP());
                    }
                    // A new version opens the new-version screen instead, and the banner and login
                    // steps are not started from here.
                    if (temp.hasNewVersion) {
                        showSDKInitActivity(SDKInitActivity.VIEW_TYPE_NEW_VERSION);
                    } else {
                        requestBannerInfo();//检查Banner
                    }
                } else {
                    requestBannerInfo();
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();//检查Banner
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();//检查Banner
            }
        });
    }

    /**
     * 查询Banner信息
     */
    public void requestBannerInfo() {
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");
        dialogFactory.showLoadingDialog("获取中~");
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                dialogFactory.dismissLoading();
                BannerResultEntity banner = (BannerResultEntity) result;
                if (banner != null) {
                    if (banner.hasBanner && !SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)) {
                        // Cached so the banner screen can read it through getBannerEntity after it
                        // starts.
                        bannerResultEntity = banner;
                        showSDKInitActivity(SDKInitActivity.VIEW_TYPE_BANNER);
                    } else {//没有Banner就显示登录框
                        UserPresenter.showLoginActivity(mContext);
                    }
                } else {
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }
        });
    }

    public static void startHeartLink() {
        // Stops any earlier executor first, so calling startHeartLink twice does not double the
        // reports.
        endExecutorScan(timeExecutor);
        timeExecutor = Executors.newScheduledThreadPool(1);
        heartLink();
        // With an initial delay of 0 the first report goes out at once, then every intervalTime
        // seconds: at 0, 60, 120 seconds and so on.
        timeExecutor.scheduleAtFixedRate(heartLink(), 0, intervalTime, TimeUnit.SECONDS);
    }

    /**
     * The runnable looks up the singleton on each run, so it uses whatever activity mContext holds
     * at that moment and skips the report while it is null, such as on a fresh instance created
     * after exit.
     */
    private static Runnable heartLink() {
        return new Runnable() {
            @Override
            public void run() {
                if (Platform.getInstance().getContext() != null) {
                    String status = isBackground(Platform.getInstance().getContext().getApplicationContext());
                    GameInfoManager.heartLink(status, intervalTime);
                }
            }
        };
    }

    /**
     * Returns "1" when the process named after the package has foreground importance and "0" for
     * any other importance, such as a visible but not foreground state; it also returns "1" when
     * no process matches or any exception is thrown, including a null process list.
     */
    public static String isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    ULogUtil.d(TAG, context.getPackageName() + "此appimportace ="
                            + appProcess.importance
                            + ",context.getClass().getName()="
                            + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ULogUtil.d(TAG, context.getPackageName()
                                + "处于后台"
                                + appProcess.processName);
                        return "0";
                    } else {
                        ULogUtil.d(TAG, context.getPackageName()
                                + "处于前台"
                                + appProcess.processName);
                        return "1";
                    }
                }
            }
        } catch (Exception e) {
            return "1";
        }
        return "1";
    }

    /**
     * 停止定时任务
     *
     * @param timerTask 要停止的定时任务
     */
    private static void endExecutorScan(ScheduledExecutorService timerTask) {
        // A null executor, as before the first startHeartLink, is accepted and ignored.
        if (timerTask != null) {
            timerTask.shutdownNow();
        }
    }

    private void showSDKInitActivity(int type) {
        Intent it = new Intent();
        // SDKInitActivity reads the requested view type from this extra; the screen is launched
        // from mContext, not from the caller's activity.
        it.putExtra("data_for_init_view_type", type);
        it.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(it);
    }

    /**
     * 关闭Logout按钮的展示，默认会展示
     */
    public void hideLogoutButton(boolean hideLogout) {
        this.hideLogout = hideLogout;
    }

    /**
     * 判断是否隐藏退出按钮
     */
    public boolean shouldHideLogout() {
        return hideLogout;
    }

    /**
     * 是否登录
     *
     * @return true，登录；反之false
     */
    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    /**
     * 调用此方法执行退出
     */
    public void logout(Activity activity, LogoutCallback callback) {
        // The callback is stored before logging out; the activity-taking UserPresenter overload is
        // used, while the float window hidden is the one tied to mContext rather than the passed
        // activity.
        CallbackManager.setLogoutCallback(callback);
        UserPresenter.logoutAccount(activity);//注销
        FloatWindow.getInstance(mContext).hide();//隐藏浮标
    }

    public void logout() {
        ULogUtil.d(TAG, "[logout...start]");
        // Does nothing when no user is logged in; loginSwitch and selNumGoNormolLoginView both
        // call it before restarting login.
        if (UserModel.getInstance().isLogin()) {
            UserPresenter.logoutAccount();//注销
            FloatWindow.getInstance(mContext).hide();//隐藏浮标
        }
    }

    /**
     * 获取当前用户的uid
     *
     * @return 用户uid
     */
    public String getUserInfo() {
        // Returns only the uid string of the stored user, read from UserModel.
        return UserModel.getInstance().getUser().getUid();
    }

    /**
     * Produces a JSON string with three keys, phone_model, phone_brand and phone_version, taken
     * from Build; a JSON error leaves the object with the keys already added.
     */
    public String getPhoneInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("phone_model", Build.MODEL);
            object.put("phone_brand", Build.BRAND);
            object.put("phone_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Answers with a JSON string holding game_id and special_switch. For a result of
     * {"local_config":"{\"special_switch\":\"1\"}"} the callback gets special_switch "1"; when
     * local_config or special_switch is missing it gets "0". local_config is read with getString
     * and parsed again, so either a nested object or a JSON string works.
     */
    public void getSysSetting(final HttpRequestCallback callback) {
        final JSONObject syssetting = new JSONObject();
        UserCenterManager.getLocalConfig(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    syssetting.put("game_id", Config.getGameId());
                    JSONObject resultObj = new JSONObject(result.toString());
                    if (resultObj.has("local_config")) {
                        JSONObject temp = new JSONObject(resultObj.getString("local_config"));
                        if (temp.has("special_switch")) {
                            syssetting.put("special_switch", temp.getString("special_switch"));
                        } else {
                            syssetting.put("special_switch", "0");
                        }
                    } else {
                        syssetting.put("special_switch", "0");
                    }
                    callback.onSuccess(syssetting.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error falls back to the failure path, which overwrites the same keys
                    // with the defaults and reports through callback.onFail instead.
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String s) {
                try {
                    syssetting.put("game_id", Config.getGameId());
                    syssetting.put("special_switch", "0");
                    // Even on failure the caller receives the default JSON, but through onFail
                    // rather than onSuccess.
                    callback.onFail(syssetting.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用此方法，sdk会先自动登录，登录错则会弹出登录窗口；
     * 需要在onLoginCallback()中获取token，该token用于和游戏服务器交互时验证用户信息使用
     */
    public void login() {
        // An already logged-in user is reported at once with no request; otherwise the flow starts
        // with auto-login requested.
        if (isLogin()) {
            CallbackManager.getLoginCallback().loginSuccess(UserModel.getInstance().getUser());
        } else {
            login(true);
        }
    }

    /**
     * 手动登录接口（用于切换账号）
     */
    public void loginSwitch() {
        // Logging out first means the restarted flow sees no session, and false marks it as a
        // manual login.
        logout();
        login(false);
    }

    //记录是否自动登录，然后开始登录流程
    private void login(boolean isAutoLogin) {
        // Without a login callback the flow stops with a toast before the auto-login flag is
        // written.
        if (CallbackManager.getLoginCallback() == null) {
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }
        // Stored for the later login screens to read; requestCheckVersion then starts the version,
        // banner and login chain.
        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", isAutoLogin);
        requestCheckVersion();
    }

    /**
     * 封号时走正常登录：
     * 1.logout
     * 2.submit逻辑：1)自动登录，有-自动登录,登录不成功-显示正常登录；2)直接显示正常登录
     */
    public void selNumGoNormolLoginView() {
        logout();
        login(false);
        // Cleared only after logout and the login request have both been started.
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
    }

    /**
     * 上报创建角色
     */
    public void creatRole() {
        // "1" reports role creation, while overBeginnerGuide sends "2" for finishing the beginner
        // guide.
        GameInfoManager.creatRoleOrbeginnerGuide("1");
    }

    public void overBeginnerGuide() {
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    /**
     * @param roleId    角色id
     * @param roleName  角色名
     * @param roleExtra 角色详细信息  非空
     */
    public void updateRole(String roleId, String roleName, String roleExtra) {
        GameInfoManager.doUpdateRole(roleId, roleName, roleExtra);
    }

    /**
     * 实名认证检查
     */
    public void realNameCheck() {
        // A null callback is passed, so the check's result is not returned to the caller.
        UserCenterManager.getUserRealNameInfo(null);
    }

    /**
     * 显示登陆视图-请使用
     * {@link #login()}|{@link #loginSwitch()}调用
     *
     * @param activity
     */
    public void showLoginView(Activity activity) {
        UserPresenter.showLoginActivity(activity);
    }

    /**
     * 支付时调用
     *
     * @param activity         Activity
     * @param purchase         Purchase
     * @param purchaseCallback PurchaseCallback
     */
    public void purchase(Activity activity, Purchase purchase, PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
        // This overload stores the callback and pays with the passed activity without the checks
        // made by purchase(Purchase).
        PurchasePresenter.doPay(activity, purchase);
    }

    /**
     * 程序的支付时调用的方法
     *
     * @param purchase Purchase
     */
    public void purchase(Purchase purchase) {
        // Needs a stored purchase callback and a non-empty product name; for example, a product
        // name of "" shows a toast and no payment starts. Payment then runs on mContext.
        if (CallbackManager.getPurchaseCallback() == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        PurchasePresenter.doPay(mContext, purchase);
    }

    /**
     * 上报点击事件
     *
     * @param message String
     */
    public void logEventInfo(String message) {
        UserCenterManager.logClickEvent(message);

    }

    /**
     * 设置回调，init接口必需设置，其他回调接口按需设置
     *
     * @param loginCallback          LoginCallback
     * @param logoutCallback         LogoutCallback
     * @param purchaseCallback       PurchaseCallback
     * @param initCallback           InitCallback
     * @param registRealNameCallback RegistRealNameCallback
     * @param shareCallback          ShareCallback
     */
    public void setCallbacks(LoginCallback loginCallback, LogoutCallback logoutCallback, PurchaseCallback purchaseCallback, InitCallback initCallback, RegistRealNameCallback registRealNameCallback, ShareCallback shareCallback) {
        // Each argument replaces the stored callback, so passing null clears it; login(boolean)
        // then stops with a toast when the login callback is null.
        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
        CallbackManager.setInitCallback(initCallback);
        CallbackManager.setRegistRealNameCallback(registRealNameCallback);
        CallbackManager.setShareCallback(shareCallback);
    }

    public void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.setLogoutCallback(logoutCallback);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.setLoginCallback(loginCallback);
    }

    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }

    public void setShouldShowLoginViewAuto(boolean isShow) {
        shouldShowLoginView = isShow;
    }

    /**
     * 开启浮标
     *
     * @param ctx Context
     */
    public void startFloatView(Context ctx) {
        // An already visible float window is left alone; otherwise it is shown only when ctx is an
        // Activity and a user is logged in, and the window used is the one for mContext, not ctx.
        if (FloatWindow.getInstance(mContext).isShowing())//浮标显示了就不管
            return;
        if (ctx instanceof Activity && UserPresenter.isLogin())
            FloatWindow.getInstance(mContext).show();
    }

    /**
     * Framework 框架接入接口
     *
     */
    public void floatResume(Activity activity) {
        ULogUtil.d(TAG, "floatResume");
        JRTTLogUtils.onResume(activity);
        // Updating mContext here makes later dialogs, payments and heartbeat checks use the
        // resumed activity.
        mContext = activity;

        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
        if (UserModel.getInstance().isLogin()) {
            startFloatView(activity);
        }
    }

    /**
     * 今日头条 框架结合
     */
    public void onJrttResume(Activity activity) {
        // Sends the same START_APP event as floatResume but leaves mContext and the float window
        // untouched.
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
        JRTTLogUtils.onResume(activity);

    }

    /**
     * 恢复时上报启动事件
     */
    public void onGmResume() {
        // The same START_APP event alone, with no activity involved.
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 调用此方法用于游戏退出时，一些关闭之类的操作
     */
    public void exit() {
        if (dynamicReceiver != null) {
            // Unregisters on receiverContext and nulls the receiver so it is not unregistered
            // twice.
            receiverContext.unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        if (timeExecutor != null) {
            // timeExecutor is static and stays set after shutdown; a later startHeartLink calls
            // shutdownNow on it again, which has no effect on a stopped executor.
            timeExecutor.shutdownNow();
        }
        UCUtils.onExit();

        FloatWindow.destroy();
        UserModel.getInstance().logout();
        // Resets the user-logout flag as initPlatform does, so the next session can show the
        // banner.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Only the static reference is cleared; this object keeps its fields, which exitApp relies
        // on when it calls mContext.finish afterwards.
        ourInstance=null;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * Never returns null: with nothing cached it returns a new empty entity each call, so changes
     * made to that object are not kept.
     */
    public BannerResultEntity getBannerEntity() {
        if (bannerResultEntity != null)
            return bannerResultEntity;
        else
            return new BannerResultEntity();
    }

    /**
     * Same rule as getBannerEntity: a fresh empty entity stands in when no version result has been
     * stored.
     */
    public VersionCheckResultEntity getVersionEntity() {
        if (versionCheckResultEntity != null)
            return versionCheckResultEntity;
        else
            return new VersionCheckResultEntity();
    }

    private void registeBroadcst() {
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("caveat");
        // dynamicReceiver also marks registration: repeated initPlatform calls register only once,
        // and exit nulls it so a later init registers again.
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            // exit() unregisters on this activity, the one that registered, even after mContext moved on
            receiverContext = mContext;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(dynamicReceiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before Android 13 only senders holding this app's signature permission reach it
                mContext.registerReceiver(dynamicReceiver, dynamic_filter, mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    /**
     * 显示警告或封号对话框
     */
    private void showDialogCaveatOrSelNum(Context context, String title, String time, View.OnClickListener onCancelClickListener) {
        //只在context为当前最上层Activity时显示
        if (!context.getClass().getName().equals(AppInfoUtils.getTopActivity(context))) {
            return;
        }
        // The old dialog is closed first so only one is open; the field is replaced because the
        // cancel listener dismisses whatever dialogCaveatOrSelNum holds at click time.
        if (dialogCaveatOrSelNum != null) {
            dialogCaveatOrSelNum.dismiss();
        }
        dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
                .setTitle(title)
                .setMessage(time)
                .setCancelButton(onCancelClickListener)
                .create();
        dialogCaveatOrSelNum.show();
    }

    // 获取权限结果
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, so any result forwarded here is treated as the init request;
        // on grant initPlatform runs again with the stored activity and game id, and on denial the
        // init callback gets initFail and a toast is shown.
        if (requestPermissionsResult.doRequestPermissionsResult(mContext, permissions, grantResults)) {
            initPlatform(mContext, Config.getGameId());
        } else {
            CallbackManager.getInitCallback().initFail();
            Toast.makeText(mContext, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    /**
     * 提供游戏直接退出
     */
    public void exitApp() {
        // exit runs first so the receiver and scheduler stop before the activity finishes and
        // System.exit(0) ends the process.
        exit();
        mContext.finish();
        System.exit(0);
    }

    /**
     * 用于标识是测试服还是正式服的
     *
     * @param isDebug true：测试服 false：正式服
     */
    public void isDebug(boolean isDebug) {
        // Stored in Config, so it chooses between the test and production servers.
        Config.setIsDebug(isDebug);
    }

    /**
     * 游戏上传用户的等级
     *
     * @param level
     */
    public void updateRoleLevel(int level) {
        // The empty callback means the server's answer is ignored.
        UserCenterManager.requestUpdateUserLevelInfo(level, new HttpRequestCallback() {
        });
    }

    public void onPause(Context context) {
        JRTTLogUtils.onPause(context);
    }

    /**
     * bindSucc is sent only when a user is logged in and the freshly fetched user has need_bind
     * false; every other path, including not logged in, failure and error, sends bindFailed.
     */
    public void isBindPhone() {
        if (isLogin()) {
            UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    User user = (User) result;
                    // The fetched user replaces the stored user info before the bind result is
                    // reported.
                    UserModel.getInstance().setUserInfo(user);
                    if (user.need_bind) {
                        CallbackManager.getBindInfoCallbak().bindFailed();
                    } else {
                        CallbackManager.getBindInfoCallbak().bindSucc();
                    }
                }

                @Override
                public void onFail(String msg) {
                    CallbackManager.getBindInfoCallbak().bindFailed();
                }

                @Override
                public void onError(String msg) {
                    CallbackManager.getBindInfoCallbak().bindFailed();
                }
            });
        } else {
            CallbackManager.getBindInfoCallbak().bindFailed();
        }
    }

    public void showBindView() {
    }

    /**
     * Shows the dialog from the broadcast's title and message extras. On cancel, a title
     * containing mCaveat only closes the dialog; one containing mSelNum closes it and then logs
     * out into manual login; any other title leaves the click with no effect. A title containing
     * both words takes the mCaveat branch, because it is checked first.
     */
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDialogCaveatOrSelNum(context, intent.getStringExtra("title"), intent.getStringExtra("message"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (intent.getStringExtra("title").contains(mCaveat)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....警告");
                        dialogCaveatOrSelNum.dismiss();
                    } else if (intent.getStringExtra("title").contains(mSelNum)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss().....封号");
                        dialogCaveatOrSelNum.dismiss();
                        selNumGoNormolLoginView();

                    }
                }
            });
        }
    }

    /**
     * Parses four keys from the JSON into a ShareBean; a JSON error keeps the fields set before
     * the failing key and still shares. The type picks the target: "0" opens ShareDialog, "1" goes
     * to WeiboShare, "2" and "3" call WXShapreUtil with false and true, "4" and "5" call QqShare's
     * share and shareToQzone, and any other type does nothing.
     */
    public void share(String type,String jsons){
        ShareBean shareBean=new ShareBean();
        try {
            JSONObject jsonObject=new JSONObject(jsons);
            shareBean.setTitle(jsonObject.getString("share_title"));
            shareBean.setMsg(jsonObject.getString("share_msg"));
            shareBean.setImgpath(jsonObject.getString("share_imgurl"));
            shareBean.setUrl(jsonObject.getString("share_targeturl"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        switch (type){
            case "0":
                    ShareDialog shareDialog=new ShareDialog(mContext,shareBean);
                    WXShareUtil.getInstance().initShare(mContext);
                    shareDialog.show();
                break;
            case "1":
                    WeiboShare.getInstance().initWeiboAndShare(mContext,shareBean);
                    break;
            case "2":
                WXShareUtil.getInstance().initShare(mContext);
                WXShareUtil.getInstance().WXShapreUtil(shareBean.getTitle(),shareBean.getMsg(),shareBean.getUrl(),shareBean.getImgpath(),false);
                // shareSucc is reported right after the share is started, without waiting for an
                // answer from the share target.
                CallbackManager.getShareCallback().shareSucc();
                break;
            case "3":
                WXShareUtil.getInstance().initShare(mContext);
                WXShareUtil.getInstance().WXShapreUtil(shareBean.getTitle(),shareBean.getMsg(),shareBean.getUrl(),shareBean.getImgpath(),true);
                CallbackManager.getShareCallback().shareSucc();
                break;
            case "4":
                QqShare.getInstance().init(mContext);
                QqShare.getInstance().share(shareBean.getTitle(),shareBean.getMsg(),shareBean.getImgpath(),shareBean.getUrl());
                break;
            case "5":
                QqShare.getInstance().init(mContext);
                QqShare.getInstance().shareToQzone(shareBean.getTitle(),shareBean.getMsg(),shareBean.getImgpath(),shareBean.getUrl());
                break;
                default:
                    break;
        }
    }

    /**
     * Every activity result goes to both share helpers, whatever its request code.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        WeiboShare.getInstance().onActivityResult(requestCode,resultCode,intent);
        QqShare.getInstance().onActivityResult(requestCode,resultCode,intent);
    }
}
