/*
 * Callback interface reporting whether a phone binding query succeeded or failed.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 绑定手机查询结果
 */
public interface BindInfoCallback {
    void bindSucc();

    void bindFailed();
}
