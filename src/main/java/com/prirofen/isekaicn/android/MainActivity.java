/*
 * Game host Activity: onCreate builds the native engine view, the platform bridge, a loading
 * screen and notifications, registers the SDK listener and then calls GM.init. The listener turns
 * each SDK result code into a call on the engine's external interface or on the bridge, and every
 * Activity lifecycle callback is forwarded to GM after the Activity's own handling. The listener
 * must be set before init so the init result is delivered.
 */
package com.prirofen.isekaicn.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.yjdzz.gm88.dialog.DialogPresenter;
import com.yjdzz.gm88.manager.ConfigManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

/**
 * 游戏主界面：启动引擎与 JS 桥，初始化 SDK，并把 SDK 的结果转给游戏
 */
public class MainActivity extends Activity {
    private EgretNativeAndroid nativeAndroid;
    private MobileGamesPlatformImpl platformImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // The bridge gets both the engine and this Activity; the listener below sends login,
        // logout and real-name results to it.
        platformImpl = new MobileGamesPlatformImpl(nativeAndroid, this);
        setContentView(nativeAndroid.getRootFrameLayout());
        DialogPresenter.showLoadingLogin(this);
        // Registered before init so code 100 or 101 reaches this Activity.
        GM.setListener(gmListener);
        NotificationUtils.StartNotification(this);
        init();
    }

    void init() {
        GM.init(this);
    }

    /**
     * Codes handled are 100 and 101 for init, 200 to 202 for the bridge's login calls, 300 for
     * logout, 400 to 402 for top-up, 500 for finish, 609 for real-name, 703 and 704 for share, and
     * 901 for system settings.
     */
    private final GmListener gmListener = new GmListener() {
        @Override
        public void onCallBack(Message msg) {
            switch (msg.what) {
                case 100:
                    // If ConfigManager's need-login flag is set, it is cleared before login
                    // starts, so a repeated code 100 does not log in a second time.
                    ConfigManager.getInstance().setInitSucc(true);
                    nativeAndroid.callExternalInterface("initCallback", "success");
                    if (ConfigManager.getInstance().isNeedLogin()) {
                        ConfigManager.getInstance().setNeedLogin(false);
                        GM.login();
                    }
                    break;
                case 101:
                    ConfigManager.getInstance().setInitSucc(false);
                    nativeAndroid.callExternalInterface("initCallback", "fail");
                    break;
                case 200:
                    try {
                        // obj is parsed as JSON text; a missing uid, non-JSON text or a null obj
                        // all end in dologinError("failed"), while a missing token passes as an
                        // empty string.
                        JSONObject result = new JSONObject(String.valueOf(msg.obj));
                        platformImpl.onLogin(result.getString("uid"), result.optString("token"));
                    } catch (Exception e) {
                        platformImpl.dologinError("failed");
                    }
                    break;
                case 201:
                    platformImpl.dologinError("failed");
                    break;
                case 202:
                    platformImpl.dologinError("cancel");
                    break;
                case 300:
                    platformImpl.onLoginOut();
                    break;
                case 400:
                case 401:
                case 402:
                    // Passes the code itself, e.g. "401", rather than msg.obj.
                    nativeAndroid.callExternalInterface("topupCallback", String.valueOf(msg.what));
                    break;
                case 500:
                    // In this class, finish is called only for code 500.
                    finish();
                    break;
                case 609:
                    platformImpl.onRealNameCallback(String.valueOf(msg.obj));
                    break;
                case 703:
                case 704:
                    // Both share codes forward msg.obj as text, so a null obj becomes "null".
                    nativeAndroid.callExternalInterface("shareCallback", String.valueOf(msg.obj));
                    break;
                case 901:
                    nativeAndroid.callExternalInterface("getSysSettingCallback", String.valueOf(msg.obj));
                    break;
                // Any unlisted code is ignored.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then GM, so the SDK sees the callback after
        // the Activity has handled it.
        GM.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GM.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GM.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GM.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GM.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GM.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GM.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the Activity here; handling is
        // left to GM.
        GM.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GM.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GM.onActivityResult(requestCode, resultCode, data);
    }
}
