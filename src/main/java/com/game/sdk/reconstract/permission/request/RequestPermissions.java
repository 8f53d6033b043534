/*
 * Eagerly created singleton that checks each requested permission. It asks the system, in a single
 * request carrying the caller's code, only for those not yet granted. For example, with camera
 * granted and storage not, only storage is requested and false is returned.
 */
package com.game.sdk.reconstract.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions implements IRequestPermissions {
    private static RequestPermissions instance = new RequestPermissions();

    public static RequestPermissions getInstance() {
        return instance;
    }

    @Override
    public boolean requestPermissions(Activity activity, String[] permissions, int resultCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), resultCode);
        // False means the answer arrives later through the activity's permission result callback.
        return false;
    }
}
