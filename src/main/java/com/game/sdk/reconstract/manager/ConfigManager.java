/*
 * Reads the SDK's sectioned configuration in checkThirdSDK and caches, as boolean flags, which
 * third-party reporting integrations are configured. It also holds the chosen QQ login and payment
 * mode texts. A reporting flag is true only when every key it needs has a non-empty value, while
 * the hasWsy flag needs the literal text "true". All flags stay false until checkThirdSDK has run,
 * so their getters are meaningful only after that call. The two mode strings start empty until a
 * setter stores a value.
 */
package com.game.sdk.reconstract.manager;

import android.app.Activity;
import android.content.Context;

import com.gm88.gmcore.SDKConfigManager;

/**
 * 第三方 SDK 开关与登录、支付方式配置：某个上报 SDK 的 key 都配置了才开启
 */
public class ConfigManager {
    private static ConfigManager instance;
    private boolean mHasRy;
    private boolean mHasJrtt;
    private boolean hasKS;
    private boolean hasUC;
    private boolean mHasTc;
    private boolean mHasWsy;
    private String QQLOGIN_WEB_OR_APP = "";
    private String PAY_WEB_OR_APP = "";

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Returns false at the first key whose value is null or empty, and true when there are no
     * keys. For example, reyun with appKey set and channelId empty gives false.
     */
    private static boolean isSet(SDKConfigManager config, String section, String... keys) {
        for (String key : keys) {
            String value = config.getValue(section, key);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void checkThirdSDK(Activity activity) {
        SDKConfigManager config = SDKConfigManager.getInstance(activity);
        mHasRy = isSet(config, "reyun", "appKey", "channelId");
        mHasJrtt = isSet(config, "jrtt", "appId");
        hasKS = isSet(config, "ks", "appId");
        hasUC = isSet(config, "uc", "appId");
        mHasTc = isSet(config, "gdt", "userActionSetId", "appSecretKey");
        // Only the exact lowercase text true enables this flag; values such as TRUE or 1 leave it
        // false.
        mHasWsy = "true".equals(config.getValue("gameinfo", "hasWsy"));
    }

    /**
     * 按配置设置 QQ 登录方式
     */
    public static void requestLoginTypeByGMConfig(Activity activity) {
        String loginType = SDKConfigManager.getInstance(activity).getValue("gameinfo", "qqLoginType");
        // A missing value keeps the current mode instead of overwriting it with null.
        if (loginType != null) {
            getInstance().setQQLOGIN_WEB_OR_APP(loginType);
        }
    }

    public boolean ismHasRy() {
        return mHasRy;
    }

    /**
     * Reads the configuration afresh on each call rather than caching the key.
     */
    public String getRyAppKey(Context context) {
        return SDKConfigManager.getInstance(context).getValue("reyun", "appKey");
    }

    public String getRyChannelId(Context context) {
        return SDKConfigManager.getInstance(context).getValue("reyun", "channelId");
    }

    public boolean ismHasJrtt() {
        return mHasJrtt;
    }

    public boolean isHasKS() {
        return hasKS;
    }

    public boolean isHasUC() {
        return hasUC;
    }

    public boolean ismHasTc() {
        return mHasTc;
    }

    public boolean ismHasWsy() {
        return mHasWsy;
    }

    public String getQQLOGIN_WEB_OR_APP() {
        return QQLOGIN_WEB_OR_APP;
    }

    public void setQQLOGIN_WEB_OR_APP(String type) {
        QQLOGIN_WEB_OR_APP = type;
    }

    public String getPAY_WEB_OR_APP() {
        return PAY_WEB_OR_APP;
    }

    public void setPAY_WEB_OR_APP(String type) {
        PAY_WEB_OR_APP = type;
    }
}
