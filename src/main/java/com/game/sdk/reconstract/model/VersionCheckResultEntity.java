/*
 * Version check reply, which also carries the QQ login and payment mode texts.
 */
package com.game.sdk.reconstract.model;

/**
 * 版本检查结果
 */
public class VersionCheckResultEntity {
    public String qq_login_type;
    public String pay_type;
    public boolean hasNewVersion;
    public boolean forceUpdate;
    public String downloadUrl;
}
