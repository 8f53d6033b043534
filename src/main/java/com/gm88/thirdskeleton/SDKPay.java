/*
 * Lazily created singleton that logs the product name and hands a Purchase to the Platform
 * singleton's purchase call.
 */
package com.gm88.thirdskeleton;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.Purchase;
import com.gm88.gmutils.SDKLog;

/**
 * 渠道支付：把游戏的支付参数交给平台支付
 */
public class SDKPay {
    private static final String TAG = SDKPay.class.toString();
    private static SDKPay mInstance;

    public static SDKPay getInstance() {
        if (mInstance == null) {
            mInstance = new SDKPay();
        }
        return mInstance;
    }

    public void pay(Purchase purchase) {
        // purchase must not be null, because getProductName is called on it before it is
        // forwarded.
        SDKLog.d(TAG, "pay " + purchase.getProductName());
        Platform.getInstance().purchase(purchase);
    }
}
