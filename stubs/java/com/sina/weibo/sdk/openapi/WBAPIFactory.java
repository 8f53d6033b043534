// Stand-in for the Weibo SDK's WBAPIFactory (see api.WebpageObject for why the Weibo classes are
// stand-ins). There is no Weibo app here: shareMessage prints and keeps the message, and the
// result intent handed to doResultIntent answers it through the given callback, read the way the
// Weibo SDK writes it: extra "_weibo_resp_errcode" 0 -> onComplete, 1 -> onCancel, other or
// missing -> onError. Without a pending share or a result intent nothing is answered.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;

    public static IWBAPI createWBAPI(Context context) {
        return new StandInWBAPI();
    }

    private static class StandInWBAPI implements IWBAPI {
        private AuthInfo authInfo;
        private boolean loggerEnabled;
        private volatile WeiboMultiMessage pendingMessage;

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
            System.out.println("Weibo registerApp appKey=" + authInfo.getAppKey());
        }

        @Override
        public void setLoggerEnable(boolean enable) {
            loggerEnabled = enable;
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            pendingMessage = message;
            String title = message.mediaObject == null ? null : message.mediaObject.title;
            String url = message.mediaObject == null ? null : message.mediaObject.actionUrl;
            System.out.println("Weibo shareMessage appKey=" + (authInfo == null ? null : authInfo.getAppKey())
                    + " title=" + title + " url=" + url + " clientOnly=" + clientOnly);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            WeiboMultiMessage message = pendingMessage;
            if (message == null || data == null || callback == null) {
                if (loggerEnabled) {
                    System.out.println("Weibo doResultIntent: nothing to answer");
                }
                return;
            }
            pendingMessage = null;
            int code = data.getIntExtra(EXTRA_RESP_ERRCODE, -1);
            if (code == ERR_OK) {
                callback.onComplete();
            } else if (code == ERR_CANCEL) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, "share failed", "errcode " + code));
            }
        }
    }
}
