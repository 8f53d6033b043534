/*
 * Fetches coupon lists from the server through HttpProxy for three different listings; each method
 * differs only in the action name it sends. Each builds a request map with the action, the game id
 * from Config and the current session id from the UserModel singleton, read at call time. The
 * reply is parsed as CouponListResultEntity and handed back through a wrapping callback. That
 * callback runs the base class handling first and then forwards the success entity or failure
 * message to the caller's callback.
 */
package com.game.sdk.reconstract.manager;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.presenter.UserModel;

import java.util.HashMap;
import java.util.Map;

public class CouponManager {

    /**
     * Requests the coupon list with action "user.get_pay_coupon". The callback must be non-null,
     * because both the success path and the failure path call it.
     */
    public static void getCouponList(final HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_pay_coupon");
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        // Calling super before forwarding keeps the base HttpRequestCallback handling ahead of the
        // caller's own handling, on success and on failure alike.
        HttpProxy.post(params, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                callback.onSuccess(entity);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
            }
        });
    }

    /**
     * Same request and forwarding as getCouponList, but with action "user.get_pay_coupon_all".
     */
    public static void getCouponListForUserCenter(final HttpRequestCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_pay_coupon_all");
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        HttpProxy.post(params, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                callback.onSuccess(entity);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
            }
        });
    }

    /**
     * 获取游戏内礼券
     */
    public static void getCouponListForUserCenterNew(final HttpRequestCallback callback) {
        // Same flow again, with action "user.get_my_pay_coupon".
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "user.get_my_pay_coupon");
        params.put("game_id", Config.getGameId());
        params.put("sid", UserModel.getInstance().getSid());
        HttpProxy.post(params, CouponListResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object entity) {
                super.onSuccess(entity);
                callback.onSuccess(entity);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
            }
        });
    }
}
