/*
 * Shares a web page to WeChat, either to a chat or to Moments, with a thumbnail made from an image
 * downloaded off the UI thread. WXShapreUtil stores the request in static fields and starts a
 * thread running saveFileRunnable. That thread downloads and decodes the image, then passes it to
 * sendShapreWx to build and send the request. initShare must have run first, because the installed
 * check, the toasts and the send all use the stored Activity and API object.
 */
package com.game.sdk.reconstract.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

public class WXShareUtil {

    private IWXAPI api;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    //上下文
    private Activity mActivity;
    /**
     * volatile keeps the double-checked creation in getInstance from publishing a half-built
     * object.
     */
    private static volatile WXShareUtil mInstance;
    private static Bitmap mBitmap;
    /**
     * These fields are static, so they hold the latest call's values. The worker reads them when
     * it runs, and any call made before then replaces what it sees.
     */
    private static String title, coument, urls, filePath;
    private static boolean wx_ischeck;

    public static WXShareUtil getInstance() {
        if (mInstance == null) {
            synchronized (WXShareUtil.class) {
                if (mInstance == null) {
                    mInstance = new WXShareUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化分享对象
     */
    public void initShare(Activity activity) {
        this.mActivity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
    }

    /**
     * 分享网页
     */
    private void sendShapreWx(String strTitle, String strText, String urls, Bitmap bitmap, boolean isTimelineCb) {
        // The app is registered on every send, so the API object needs no separate registration
        // step.
        api.registerApp(APP_ID); //APP_ID 是微信开放平台的appID
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urls;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = strTitle;
        msg.description = strText;
        // 110x110 thumbnail; the source bitmap is recycled after scaling, unless it already was
        // 110x110 and so is the thumbnail itself, and must not be used afterwards.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 110, 110, true);
        msg.setThumbImage(thumb);
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = UtilWx.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // isTimelineCb set to true posts to Moments and false posts to a single chat. ShareDialog
        // passes true only for its Moments item. The request is sent from the download thread.
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void WXShapreUtil(String title, String coument, String urls, String filePath, boolean wx_ischeck) {
        // A missing client only shows a toast. The download and send still go ahead.
        if (!isWeixinAvilible(mActivity)) {
                Toast.makeText(mActivity, "未找到微信客户端~", Toast.LENGTH_SHORT).show();
        }

        this.title = title;
        this.coument = coument;
        this.wx_ischeck = wx_ischeck;
        this.urls = urls;
        this.filePath = filePath;
        // Download and decode run on a new thread because Android does not allow network access on
        // the main thread.
        new Thread(saveFileRunnable).start();
    }

    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                byte[] byteFile = FileInPutstemUtil.getImage(filePath);
                if (byteFile != null) {
                    // decodeByteArray returns null for bytes it can't decode. createScaledBitmap
                    // then throws, and the catch below only logs it, with no toast.
                    mBitmap = BitmapFactory.decodeByteArray(byteFile, 0, byteFile.length);
                    sendShapreWx(title, coument, urls, mBitmap, wx_ischeck);
                } else {
                    // Toast 需要在主线程显示
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "分享失败~", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IOException e) {
                // Exceptions are only logged. No toast and no share callback follow.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Flag 0 asks for basic package info only. The list is scanned for WeChat's package name,
        // and a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
