/*
 * Shared request code, so the result handler can match a permission answer to its request.
 */
package com.game.sdk.reconstract.permission;

public class PermissionUtils {
    /**
     * 初始化时申请权限的请求码
     */
    public static final int ResultCode1 = 1001;
}
