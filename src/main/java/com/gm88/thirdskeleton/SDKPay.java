package com.gm88.thirdskeleton;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.Purchase;
import com.gm88.gmcore.SDKPayInfoBean;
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

    public void pay(SDKPayInfoBean bean) {
        SDKLog.d(TAG, "pay " + bean.getProductName());
        Purchase purchase = new Purchase();
        purchase.setProductName(bean.getProductName());
        purchase.setProductId(bean.getProductId());
        purchase.setAmount(bean.getAmount());
        purchase.setOrderId(bean.getOrderId());
        purchase.setRoleId(bean.getRoleId());
        purchase.setServerId(bean.getServerId());
        purchase.setExtraInfo(bean.getExtra());
        Platform.getInstance().purchase(purchase);
    }
}
