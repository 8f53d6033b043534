// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth), which no package registry here
// serves. There is no QQ app here: a share request is printed and kept, and it is answered when
// the host activity's result for that request code arrives through onActivityResultData
// (RESULT_OK -> onComplete, RESULT_CANCELED -> onCancel, any other code -> onError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static final Map<Integer, PendingShare> pending =
            Collections.synchronizedMap(new HashMap<Integer, PendingShare>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(REQUEST_QQ_SHARE, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(REQUEST_QZONE_SHARE, "shareToQzone", params, listener);
    }

    private void request(int requestCode, String what, Bundle params, IUiListener listener) {
        pending.put(requestCode, new PendingShare(new Bundle(params), listener));
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(' ').append(key).append('=').append(params.get(key));
        }
        System.out.println("QQ " + what + " app=" + appId + " request=" + requestCode + ":" + sb);
    }

    /**
     * @return true when a pending share with this request code was answered
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        PendingShare share = pending.remove(requestCode);
        if (share == null) {
            return false;
        }
        IUiListener target = listener != null ? listener : share.listener;
        if (target == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            target.onComplete(share.params);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
        } else {
            target.onError(new UiError(resultCode, "share failed", "result code " + resultCode));
        }
        return true;
    }

    private static class PendingShare {
        final Bundle params;
        final IUiListener listener;

        PendingShare(Bundle params, IUiListener listener) {
            this.params = params;
            this.listener = listener;
        }
    }
}
