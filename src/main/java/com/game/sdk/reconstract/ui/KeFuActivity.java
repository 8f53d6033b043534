/*
 * Inflates the customer service layout and wires its back control to finish(); it holds no state
 * and makes no requests.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.reconstract.base.Config;

/**
 * 客服页：客服聊天服务不在本应用内，这里只有标题和返回
 */
public class KeFuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("activity_kefu_guaimao"));
        findViewById(Config.getIdByName("tv_kefu_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
