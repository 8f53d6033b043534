/*
 * Contract for judging the permission answer the system delivers to an activity.
 */
package com.game.sdk.reconstract.permission.requestresult;

import android.app.Activity;

public interface IRequestPermissionsResult {
    /**
     * @return 申请的权限全部授予时返回 true
     */
    boolean doRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults);
}
