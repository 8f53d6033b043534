package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 客服页（尚未接入）
 */
public class KeFuActivity extends Activity {
    private static final String TAG = KeFuActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULogUtil.d(TAG, "[onCreate] customer service is not available");
        finish();
    }
}
