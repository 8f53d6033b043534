/*
 * Contract for the channel's account-side features; GM forwards login, isLogin, antiAddiction,
 * overBeginnerGuide and showShare to it.
 */
package com.gm88.gmcore.core;

import com.gm88.gmcore.SDKUserInfo;

/**
 * 渠道的用户功能
 */
public interface ISDKUser {
    void showShare(String type, String extra);

    void bindVisitor();

    void login();

    void logout();

    void loginSwitch();

    boolean isLogin();

    void showUserCenter();

    SDKUserInfo getUserInfo();

    void creatRole();

    void overBeginnerGuide();

    void realNameCheck();

    void setUserInfo(SDKUserInfo userInfo);

    void registRealName();

    void antiAddiction();

    void showAd(String adName, String Parameter);

    void showToolBar();

    void hideToolBar();

    void loginVerify();
}
