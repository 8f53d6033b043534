package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 身份证绑定页（尚未接入）
 */
public class BindIdCardActivity extends Activity {
    private static final String TAG = BindIdCardActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULogUtil.d(TAG, "[onCreate] id card binding is not available");
        finish();
    }
}
