/*
 * Base for network request callbacks; every method is an empty default, so subclasses override
 * only the outcomes they need.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 网络请求回调：成功时带解析后的数据，服务器拒绝时带消息，网络或解析出错时带错误描述
 */
public abstract class HttpRequestCallback {
    public void onSuccess(Object result) {
    }

    public void onFail(String message) {
    }

    public void onError(String message) {
    }
}
