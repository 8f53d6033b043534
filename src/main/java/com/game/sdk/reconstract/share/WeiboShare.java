/*
 * Shares a web page to Weibo with a thumbnail made from the ShareBean's image. initWeiboAndShare
 * stores the context and bean, then builds and registers a fresh Weibo API object. It then starts
 * a thread running saveFileRunnable, which downloads and decodes the image and calls doWeiboShare
 * to build and send the message. The outcome reaches the SDK-wide share callback only when the
 * host Activity forwards onActivityResult here.
 */
package com.game.sdk.reconstract.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.game.sdk.reconstract.listeners.CallbackManager;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class WeiboShare {
    private static WeiboShare instance;
    private IWBAPI mWBAPI;
    //微博开放平台 App Key
    private static final String APP_KY = "YOUR_WEIBO_APP_KEY";
    //微博开放平台 回调地址
    private static final String REDIRECT_URL = "http://www.sina.com";
    //微博开放平台 获取Token SCOPE
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private Context mContext;
    /**
     * Held for the worker thread. A second initWeiboAndShare call before the download ends
     * replaces the bean the worker reads.
     */
    private ShareBean mSb;

    public static WeiboShare getInstance(){
        if (instance==null) {
            synchronized (WeiboShare.class){
                if (instance==null) {
                    instance = new WeiboShare();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化微博并分享
     */
    public void initWeiboAndShare(Context context, ShareBean sb){
        this.mContext = context;
        this.mSb = sb;
        AuthInfo authInfo = new AuthInfo(context, APP_KY, REDIRECT_URL, SCOPE);
        // A new API object is created on every share. It replaces the one that onActivityResult
        // forwards to.
        mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.registerApp(context, authInfo);
        // 设置是否启用第三方登录日志功能
        mWBAPI.setLoggerEnable(true);

        //下载分享图片并分享
        new Thread(saveFileRunnable).start();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mWBAPI != null && wbShareCallback != null) {
            // Hands the returned intent, which may be null, to the SDK, which then calls
            // wbShareCallback.
            mWBAPI.doResultIntent(data, wbShareCallback);
        }
    }

    /**
     * Uses the same mapping as QQ: completion reports success, while an error and a cancel both
     * report failure.
     */
    WbShareCallback wbShareCallback = new WbShareCallback() {
        @Override
        public void onComplete() {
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

    /**
     * 微博分享
     */
    private void doWeiboShare(Bitmap bitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        WebpageObject mediaObject = new WebpageObject();
        // A random UUID gives each shared object its own identifier.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = mSb.getTitle();
        mediaObject.description = mSb.getMsg();
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // The downloaded bitmap is scaled to a 110x110 thumbnail, as for WeChat, and
            // JPEG-compressed at quality 85.
            Bitmap.createScaledBitmap(bitmap, 110, 110, true).compress(Bitmap.CompressFormat.JPEG, 85, os);
            mediaObject.thumbData = os.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // actionUrl is the page link. defaultText is fixed text, not taken from the bean.
        mediaObject.actionUrl = mSb.getUrl();
        mediaObject.defaultText = "分享网页";
        weiboMessage.mediaObject = mediaObject;
        // This runs on the download thread, not the main thread.
        mWBAPI.shareMessage(weiboMessage, false);
    }

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Uses the same download as WeChat. Null means a non-200 reply, which shows the
                // failure toast instead of sharing.
                byte[] data = FileInPutstemUtil.getImage(mSb.getImgpath());
                if (data != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    doWeiboShare(bitmap);
                } else {
                    // Toast 需要在主线程显示
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "分享失败~", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (IOException e) {
                // Exceptions such as download I/O errors are only logged. No toast and no share
                // callback follow.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
