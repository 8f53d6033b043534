/*
 * Contract for the channel side that handles setup, payment, role reporting, system settings,
 * quitting and Activity lifecycle. GM forwards its calls here, and results go to the GmListener
 * given to setListener.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gm88.gmcore.GmListener;

import java.util.Map;

/**
 * 渠道的游戏中心：生命周期、初始化与支付
 */
public interface ISDKCentral {
    void setListener(GmListener listener);

    void setActivity(Activity activity);

    boolean requestPermissions(Activity a);

    void initApplication(Application application);

    void initGM(Context ctx);

    void attachBaseContext(Context ctx);

    void init(Activity context);

    String getChannel(Activity context);

    /**
     * Pay and submitRoleInfo each come in a map form and a JSON string form; SDKUtil can build a
     * Purchase from either shape.
     */
    void pay(Map<String, String> map);

    void pay(String json);

    void onStart();

    void onResume();

    void onRestart();

    void onAttachedToWindow();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void getSysSetting();

    void quit();

    String getAppId();

    String getAppKey();

    String getChannelId();

    String getUserId();

    void setShareBitmap(Bitmap bitmap);

    void submitRoleInfo(String roleInfoJson);

    void submitRoleInfo(Map<String, String> map);
}
