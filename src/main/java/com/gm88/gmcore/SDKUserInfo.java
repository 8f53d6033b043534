/*
 * Plain holder for the logged-in user's name, access token, session id, uid and account, with no
 * checks on any value; ISDKUser passes it in and out through setUserInfo and getUserInfo.
 */
package com.gm88.gmcore;

/**
 * 渠道层保存的登录用户信息
 */
public class SDKUserInfo {
    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String userName;
    private String accessToken;
    private String seesionId;
    private String uid;
    private String account;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSeesionId() {
        return seesionId;
    }

    public void setSeesionId(String seesionId) {
        this.seesionId = seesionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
