/*
 * Loads the JSON config from assets once into a singleton and answers section and key lookups from
 * it, while setValue changes only the in-memory copy. The getters for app id, key, channel id and
 * version name all read the gameinfo section, and readMiliModels reads a top-level models array.
 */
package com.gm88.gmcore;

import android.content.Context;

import com.game.sdk.reconstract.share.FileInPutstemUtil;
import com.gm88.gmutils.SDKLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取 assets 中的配置文件 gm_config.json：按 section 分组的 key/value，例如 gameinfo.appId
 */
public class SDKConfigManager {
    private static final String TAG = SDKConfigManager.class.getName();
    private static final String CONFIG_FILE = "gm_config.json";
    private static SDKConfigManager mInstance;
    private JSONObject config;

    private SDKConfigManager(Context context) {
        try {
            // Any failure, such as a missing file or invalid JSON, leaves an empty object, so
            // later lookups return null instead of throwing.
            byte[] data = FileInPutstemUtil.readStream(context.getAssets().open(CONFIG_FILE));
            config = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            SDKLog.e(TAG, "read " + CONFIG_FILE + " failed", e);
            config = new JSONObject();
        }
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static synchronized SDKConfigManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SDKConfigManager(context);
        }
        return mInstance;
    }

    /**
     * @return 配置值，没有该项时返回 null
     */
    public String getValue(String section, String key) {
        JSONObject group = config.optJSONObject(section);
        // isNull covers both a missing key and an explicit JSON null, so both return null; other
        // values are converted to text, e.g. the number 5 becomes "5".
        if (group == null || group.isNull(key)) {
            return null;
        }
        return group.optString(key);
    }

    /**
     * 运行时修改一项配置（不写回文件）
     */
    public void setValue(String section, String key, String value) {
        try {
            JSONObject group = config.optJSONObject(section);
            // A missing section is created on first write, so setValue("a", "b", "c") on an empty
            // config gives {"a":{"b":"c"}}.
            if (group == null) {
                group = new JSONObject();
                config.put(section, group);
            }
            group.put(key, value);
        } catch (Exception e) {
            SDKLog.e(TAG, "setValue failed", e);
        }
    }

    public String getAppId() {
        return getValue("gameinfo", "appId");
    }

    public String getAppKey() {
        return getValue("gameinfo", "appKey");
    }

    public String getChannelId() {
        return getValue("gameinfo", "channelId");
    }

    public String getMiliSdkVersionName() {
        return getValue("gameinfo", "sdkVersionName");
    }

    /**
     * @return 配置的 model 类名，没有配置时返回 null
     */
    public List<String> readMiliModels() {
        // A missing or non-array models entry gives null, which differs from an empty array, which
        // gives an empty list.
        JSONArray models = config.optJSONArray("models");
        if (models == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < models.length(); i++) {
            list.add(models.optString(i));
        }
        return list;
    }
}
