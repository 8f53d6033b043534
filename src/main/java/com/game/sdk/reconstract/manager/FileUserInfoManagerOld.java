/*
 * Moves account details from an older text file on external storage into FileUserInfoManager, then
 * sets the first-initialize preference flag to false. The file is read whole, with its lines
 * joined and no separator between them. The content is then split on single spaces, and fields 0,
 * 2 and 3 are taken as phone, token and nickname. A literal "null" in any of these fields becomes
 * an empty string. getSDCardPath uses the external storage root when it is mounted and a fixed
 * path otherwise. The flag is cleared even when the file is absent or cannot be read.
 */
package com.game.sdk.reconstract.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * @Description: 旧文件地址下的用户信息管理类
 */
public class FileUserInfoManagerOld {

    private static final String TAG = FileUserInfoManagerOld.class.getCanonicalName();
    private static final String ACCOUNT_FILE_NAME_OLD = "/guaimao/guaimaoinfo.txt"; // 账号信息数据保存文件

    public static void CheckAndTranslationUserInfo() {
        String path = getSDCardPath() + ACCOUNT_FILE_NAME_OLD;
        File f = new File(path);
        // Stays null if reading throws, so the log then reports length 0 and the empty check skips
        // saving.
        String str_Content = null;
        if (f.exists()) {

            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

                StringBuffer sb = new StringBuffer();
                String readLine = null;
                // Lines are appended without a separator, so the last word of one line fuses with
                // the first word of the next.
                while ((readLine = in.readLine()) != null) {
                    sb.append(readLine);
                }
                in.close();
                str_Content = sb.toString();
            } catch (Exception e) {
                ULogUtil.e(TAG, "read file content error,", e);
            }
            ULogUtil.d(TAG, "old file content length:" + (str_Content == null ? 0 : str_Content.length()));

            String tempPhone = "";
            String tempToken = "";
            String tempNickName = "";
            if (!TextUtils.isEmpty(str_Content)) {
                String tempArr[] = str_Content.split(" ");
                // With content "138 x tok nick y", the fields give phone "138", token "tok" and
                // nickname "nick". Fields 1 and 4 are never read. With fewer than five fields, all
                // three values stay empty, but a User is still built and saved.
                if (tempArr.length >= 5) {
                    if ("null".equals(tempArr[0])) {
                        tempPhone = "";
                    } else {
                        tempPhone = tempArr[0];
                    }
                    if ("null".equals(tempArr[2])) {
                        tempToken = "";
                    } else {
                        tempToken = tempArr[2];
                    }
                    if ("null".equals(tempArr[3])) {
                        tempNickName = "";
                    } else {
                        tempNickName = tempArr[3];
                    }
                }

                User user = new User();
                user.setPhone(tempPhone);
                user.setToken(tempToken);
                user.setNickName(tempNickName);

                // Hands the rebuilt user to the singleton FileUserInfoManager for storage in the
                // current location.
                FileUserInfoManager.getInstance().saveUser(user);
            }

        }
        // 转移完用户信息后将首次初始化标志置为false
        SharedPreferencesUtil.saveBoolean("gm_is_first_to_initialize", false);
    }

    private static String getSDCardPath() {
        boolean exist = isSDCardExist();
        String sdpath = "";
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Combined with the leading slash of the file name, this gives a double slash, which
            // File's path normalization collapses.
            sdpath = "/sdcard/";
        }
        return sdpath;
    }


    private static boolean isSDCardExist() {
        boolean flag;
        String status = Environment.getExternalStorageState();
        // Only the fully mounted state counts as present, so read-only or removed storage falls
        // back to the fixed path.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }
}
