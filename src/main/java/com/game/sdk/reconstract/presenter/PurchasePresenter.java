package com.game.sdk.reconstract.presenter;

import android.app.Activity;

import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 支付入口（支付流程尚未接入，目前只记录调用）
 */
public class PurchasePresenter {
    private static final String TAG = PurchasePresenter.class.getName();

    public static void initNowPay(Activity activity) {
        ULogUtil.d(TAG, "[initNowPay] " + activity);
    }

    public static void doPay(Activity activity, Purchase purchase) {
        ULogUtil.d(TAG, "[doPay] payment is not available, product: " + purchase.getProductName() + ", activity: " + activity);
    }
}
