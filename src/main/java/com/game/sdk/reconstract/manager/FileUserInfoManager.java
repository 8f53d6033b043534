/*
 * Persists the single logged-in user as a JSON file in the app's private files directory, using
 * Gson, and reads it back later. Save and read are both synchronized on the singleton, so within
 * this manager they never interleave. Any I/O or parse error is logged and swallowed. Callers
 * therefore see only a save that did not happen, or a null user.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 用户信息保存在应用私有目录的文件中（JSON）
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getCanonicalName();
    private static final String ACCOUNT_FILE_NAME = "gm_user_info.json";
    private static FileUserInfoManager instance;
    private final Gson gson = new Gson();

    public static synchronized FileUserInfoManager getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManager();
        }
        return instance;
    }

    private File userFile() {
        return new File(Config.getContext().getFilesDir(), ACCOUNT_FILE_NAME);
    }

    public synchronized void saveUser(User user) {
        // FileOutputStream truncates the file on opening, so each save replaces the previous user
        // entirely.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(userFile()), "UTF-8")) {
            gson.toJson(user, writer);
        } catch (Exception e) {
            ULogUtil.e(TAG, "save user failed", e);
        }
    }

    /**
     * @return 保存的用户，没有或读取失败时为 null
     */
    public synchronized User getUser() {
        File file = userFile();
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return gson.fromJson(reader, User.class);
        } catch (Exception e) {
            ULogUtil.e(TAG, "read user failed", e);
            return null;
        }
    }
}
