/*
 * Login result callback: a user on success, a code on failure or cancel.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.User;

public interface LoginCallback {
    void loginSuccess(User user);

    void loginFail(String code);

    void loginCancel(String code);
}
