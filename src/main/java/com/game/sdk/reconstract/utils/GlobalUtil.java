/*
 * Shared helpers: short toasts that switch to the main thread, and the platform app's install
 * check and download link, both read from the platformApp config section. It also holds the
 * red-dot decisions, built from boolean flags in SharedPreferencesUtil. Most tip checks pair a
 * "has update" flag with a "has entered the list" flag, and show the tip only while the first is
 * true and the second is false.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.gm88.gmcore.SDKConfigManager;

/**
 * 通用工具：提示、平台 App 的安装与下载、各处提示点是否显示
 */
public class GlobalUtil {
    private static final String TAG = GlobalUtil.class.getName();

    /**
     * Does nothing when there is no context yet or the message is empty.
     */
    public static void shortToast(final String msg) {
        final Context context = Config.getContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts must be shown from the main looper, so calls from other threads are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 平台 App 的设置（配置文件 platformApp 一节：package、downloadUrl），没有时为 null
     */
    private static String platformAppSetting(String key) {
        return SDKConfigManager.getInstance(Config.getContext()).getValue("platformApp", key);
    }

    /**
     * Returns false both when no package name is configured and when the package manager does not
     * know the package.
     */
    public static boolean hasInstallGMApp() {
        String packageName = platformAppSetting("package");
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Throws NameNotFoundException for a package that is not installed, and the catch
            // turns that into false.
            Config.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToDownLoadGMApk() {
        String url = platformAppSetting("downloadUrl");
        // With no URL configured, the user gets a toast instead of an intent.
        if (TextUtils.isEmpty(url)) {
            ULogUtil.d(TAG, "[goToDownLoadGMApk] no download url configured");
            shortToast("暂未开放下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the view intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start, such as no app handling the URL, is logged and swallowed.
        try {
            Config.getContext().startActivity(intent);
        } catch (Exception e) {
            ULogUtil.e(TAG, "[goToDownLoadGMApk] failed", e);
        }
    }

    /**
     * 有新礼券且还没进过礼券列表
     */
    public static boolean shouldShowFloatIconCouponSendTips() {
        // Example: new-coupon true with list-entered false shows the tip; once the list flag is
        // saved as true, the tip hides even though new-coupon stays true.
        return SharedPreferencesUtil.getBoolean("gm_user_has_new_coupon", false)
                && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_coupon_list_view", false);
    }

    /**
     * Unlike the other tips, this one depends on a single flag.
     */
    public static boolean shouldShowFloatMsgTips() {
        return SharedPreferencesUtil.getBoolean("gm_user_has_new_msg", false);
    }

    public static boolean shouldShowActivityDot() {
        return SharedPreferencesUtil.getBoolean("gm_user_activity_has_update", false)
                && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_activity_list_view", false);
    }

    public static boolean shouldShowVipTips() {
        return SharedPreferencesUtil.getBoolean("gm_user_vip_has_update", false)
                && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_vip_info_view", false);
    }

    /**
     * 账号项：需要绑定手机，或有新礼券
     */
    public static boolean shouldShowAccountDot() {
        // With no logged-in user, only the coupon flag decides.
        User user = UserModel.getInstance().getUser();
        return (user != null && user.need_bind) || SharedPreferencesUtil.getBoolean("gm_user_has_new_coupon", false);
    }
}
