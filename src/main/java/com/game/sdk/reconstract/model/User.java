/*
 * The logged-in user as sent by the server, and as saved to file by FileUserInfoManager through
 * Gson, which matches the snake_case field names directly. sid is attached to authenticated
 * requests, and token is what a later token login sends. Gson uses the no-argument constructor, so
 * the coupon count and VIP level keep the text 0 when the JSON omits them. The four flags default
 * to false.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 登录用户信息，字段名与服务器返回一致
 */
public class User implements Serializable {
    private String uid;
    private String sid;
    private String token;
    private String phone;
    private String nick_name;
    private String avatar_url;
    private String pay_coupon_count = "0";
    private String vip_level = "0";
    public boolean need_bind;
    public boolean has_new_msg;
    public boolean has_new_giftbox;
    public boolean has_discount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nick_name;
    }

    public void setNickName(String nickName) {
        this.nick_name = nickName;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public String getPay_coupon_count() {
        return pay_coupon_count;
    }

    public String getVip_level() {
        return vip_level;
    }
}
