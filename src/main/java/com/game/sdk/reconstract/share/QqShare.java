/*
 * Wraps the Tencent QQ SDK as a lazily created singleton that sends web-page shares to QQ chats or
 * Qzone and turns the SDK's result into the SDK-wide share callback. init must run before either
 * share method, because both use the Tencent instance and cast the stored context to Activity.
 * Results come back through the host Activity, which must forward onActivityResult here for the
 * listener to fire.
 */
package com.game.sdk.reconstract.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqShare {
    private static QqShare instance;
    private Tencent mTencent;
    private Context mContext;

    /**
     * Double-checked locking means only the first caller creates the instance.
     */
    public static QqShare getInstance(){
        if (instance == null) {
            synchronized (QqShare.class){
                if (instance == null) {
                    instance = new QqShare();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again replaces both the context and the Tencent instance. ShareDialog calls it
     * every time it is created.
     */
    public void init(Context context){
        mContext = context;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
    }

    /**
     * 分享到qq
     */
    public void share(String title, String summary, String imageurl, String targetUrl){
        Bundle bundle = new Bundle();
        // req_type is 5 for a QQ chat share and 1 for the Qzone share below.
        bundle.putString("req_type", String.valueOf(5));
        bundle.putString("title", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", summary);
        bundle.putString("imageUrl", imageurl);
        // appName comes from the app_name string of the platform's context, not from mContext.
        bundle.putString("appName",
                Platform.getInstance().getContext().getResources().getString(Config.getStringByName("app_name")));
        // mContext must be an Activity, or this cast throws ClassCastException.
        mTencent.shareToQQ((Activity) mContext, bundle, iUiListener);
    }

    /**
     * 分享到qq空间
     */
    public void shareToQzone(String title, String summary, String imageurl, String targetUrl){
        Bundle bundle = new Bundle();
        bundle.putString("req_type", String.valueOf(1));
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imageurl);
        mTencent.shareToQzone((Activity) mContext, bundle, iUiListener);
    }

    /**
     * Maps SDK results onto the share callback. Completion reports success, while both an error
     * and a user cancel report failure.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            CallbackManager.getShareCallback().shareSucc();
        }

        @Override
        public void onError(UiError uiError) {
            CallbackManager.getShareCallback().shareFailed();
        }

        @Override
        public void onCancel() {
            CallbackManager.getShareCallback().shareFailed();
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null && iUiListener != null) {
            // Lets the SDK match the result and invoke iUiListener. Without this forwarding, a QQ
            // share reports neither success nor failure.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }
}
