/*
 * Permission request contract, implemented by RequestPermissions, which asks only for permissions
 * not yet granted.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;

public interface IRequestPermissions {
    /**
     * @return 全部权限都已授予时返回 true；否则发起申请并返回 false
     */
    boolean requestPermissions(Activity activity, String[] permissions, int resultCode);
}
