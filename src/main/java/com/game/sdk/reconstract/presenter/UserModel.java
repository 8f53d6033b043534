/*
 * Holds the logged-in user and the id-card binding flag in one lazily created shared instance;
 * logout resets both.
 */
package com.game.sdk.reconstract.presenter;

import com.game.sdk.reconstract.model.User;

/**
 * 当前登录用户
 */
public class UserModel {
    private static UserModel instance;
    private User user;
    private boolean needBindIdCardInfo = false;

    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns an empty string instead of touching a null user, so it can go straight into request
     * parameters.
     */
    public String getSid() {
        return user == null ? "" : user.getSid();
    }

    /**
     * Logged in means a user exists and has a non-empty session id; a user object alone is not
     * enough.
     */
    public boolean isLogin() {
        return user != null && user.getSid() != null && !user.getSid().isEmpty();
    }

    public void setUserInfo(User user) {
        this.user = user;
    }

    public void logout() {
        user = null;
        needBindIdCardInfo = false;
    }

    public boolean isNeedBindIdCardInfo() {
        return needBindIdCardInfo;
    }

    public void setNeedBindIdCardInfo(boolean need) {
        needBindIdCardInfo = need;
    }
}
