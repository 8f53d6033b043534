/*
 * Runs a payment in two steps. doPay asks the platform server to create an order from the
 * Purchase. pay then hands the returned order number and amount to the PaymentStandIn client,
 * whose status decides the outcome. initNowPay initializes that client with an activity. Every
 * outcome reaches the game through the PurchaseCallback held in CallbackManager, and a paid status
 * also shows a success dialog first.
 */
package com.game.sdk.reconstract.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.ui.PurchaseSuccessDialogFragment;
import com.game.sdk.reconstract.utils.ULogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import billing.PaymentStandIn;

/**
 * 支付：先在平台服务器下单，再把订单交给支付客户端，结果通过 PurchaseCallback 返回
 */
public class PurchasePresenter {
    private static final String TAG = PurchasePresenter.class.getName();

    public static void initNowPay(Activity activity) {
        PaymentStandIn.init(activity);
    }

    public static void doPay(final Activity activity, final Purchase purchase) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "pay.create_order");
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        params.put("product_id", purchase.getProductId());
        params.put("product_name", purchase.getProductName());
        params.put("amount", purchase.getAmount());
        params.put("game_order_id", purchase.getOrderId());
        params.put("role_id", purchase.getRoleId());
        params.put("server_id", purchase.getServerId());
        params.put("extra", purchase.getExtraInfo());
        HttpProxy.post(params, null, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject order = new JSONObject(String.valueOf(result));
                    // getString throws when order_no or amount is missing, so an incomplete reply
                    // goes to onError instead of starting a payment. The amount paid and shown
                    // comes from the server's order, not from the Purchase.
                    pay(activity, purchase, order.getString("order_no"), order.getString("amount"));
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text null before it
                    // is reported.
                    onError(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFail(String message) {
                ULogUtil.e(TAG, "[doPay] order refused: " + message);
                // A server refusal and a network error both reach the game as onFail; onCancel is
                // used only for an unpaid status.
                callback().onFail(message);
            }

            @Override
            public void onError(String message) {
                ULogUtil.e(TAG, "[doPay] order error: " + message);
                callback().onFail(message);
            }
        });
    }

    private static void pay(final Activity activity, final Purchase purchase, final String orderNo, final String amount) {
        PaymentStandIn.pay(orderNo, amount, purchase.getProductName(), new PaymentStandIn.ResultListener() {
            @Override
            public void onResult(String status, String message) {
                ULogUtil.d(TAG, "[pay] " + orderNo + " " + status);
                // There are three outcomes. PAID shows the dialog and then reports success. UNPAID
                // counts as the user cancelling. Any other status, including null, is a failure
                // carrying the client's message.
                if (PaymentStandIn.PAID.equals(status)) {
                    // The dialog shows the server amount, while the success callback returns the
                    // original Purchase.
                    showSuccess(activity, purchase.getProductName(), amount);
                    callback().onSuccess(purchase.getExtraInfo(), purchase);
                } else if (PaymentStandIn.UNPAID.equals(status)) {
                    callback().onCancel("未支付");
                } else {
                    callback().onFail(message);
                }
            }
        });
    }

    private static void showSuccess(Activity activity, String productName, String amount) {
        PurchaseSuccessDialogFragment dialog = new PurchaseSuccessDialogFragment();
        Bundle args = new Bundle();
        args.putString("product_name", productName);
        args.putString("amount", amount);
        dialog.setArguments(args);
        dialog.show(activity.getFragmentManager(), "purchase_success");
    }

    /**
     * The callback is read on every report rather than cached, so it must be set by the time a
     * result arrives.
     */
    private static PurchaseCallback callback() {
        return CallbackManager.getPurchaseCallback();
    }
}
