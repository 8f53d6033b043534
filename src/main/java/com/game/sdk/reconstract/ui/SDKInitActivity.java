/*
 * Runs the pre-login steps in order from the view type extra: new version, then banner, then
 * login. A version without a download url skips straight on. A forced update shows only the
 * download dialog and ignores back. An optional update shows a confirm button that downloads and a
 * close button that moves on. goOn() advances to the next step: from the version step it asks
 * Platform for banner info, and from the banner step it opens login. In both cases it then
 * finishes.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.widget.NewVersionDownloadDialog;

/**
 * 登录前的页面：类型 1 为新版本（强制更新直接下载；可选更新可暂不更新，继续查询横幅），
 * 类型 2 为活动横幅（关闭后进入登录）
 */
public class SDKInitActivity extends Activity implements View.OnClickListener {
    public static final int VIEW_TYPE_NEW_VERSION = 1;
    public static final int VIEW_TYPE_BANNER = 2;

    private int type;
    private VersionCheckResultEntity version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is neither type, so it falls through to the version
        // layout and goOn() requests the banner.
        type = getIntent().getIntExtra("data_for_init_view_type", 0);
        version = Platform.getInstance().getVersionEntity();
        if (type == VIEW_TYPE_NEW_VERSION && TextUtils.isEmpty(version.downloadUrl)) {
            // 没有下载地址时继续检查横幅
            goOn();
            return;
        }
        // A forced update never sets a layout; the download dialog is the only view, and
        // onBackPressed ignores back.
        if (type == VIEW_TYPE_NEW_VERSION && version.forceUpdate) {
            NewVersionDownloadDialog.getInstance().showDownloadView(this, true, version);
            return;
        }
        setContentView(Config.getLayoutByName("activity_sdk_init_guaimao"));
        TextView title = (TextView) findViewById(Config.getIdByName("tv_sdk_init_title"));
        TextView confirm = (TextView) findViewById(Config.getIdByName("tv_sdk_init_confirm"));
        TextView close = (TextView) findViewById(Config.getIdByName("tv_sdk_init_close"));
        ImageView banner = (ImageView) findViewById(Config.getIdByName("iv_sdk_init_banner"));
        if (type == VIEW_TYPE_BANNER) {
            BannerResultEntity entity = Platform.getInstance().getBannerEntity();
            title.setText(entity.title);
            // The banner page has no download button, and close becomes the enter-game button.
            confirm.setVisibility(View.GONE);
            close.setText("进入游戏");
            if (!TextUtils.isEmpty(entity.imageUrl)) {
                HttpProxy.displayImage(entity.imageUrl, banner);
            } else {
                banner.setVisibility(View.GONE);
            }
        } else {
            title.setText("发现新版本");
            banner.setVisibility(View.GONE);
        }
        confirm.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Config.getIdByName("tv_sdk_init_confirm")) {
            NewVersionDownloadDialog.getInstance().showDownloadView(this, false, version);
        } else {
            goOn();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during a forced update; in every other case it moves on like close.
        if (type == VIEW_TYPE_NEW_VERSION && version.forceUpdate) {
            return;
        }
        goOn();
    }

    /**
     * 不更新则查询横幅，横幅关闭则进入登录
     */
    private void goOn() {
        if (type == VIEW_TYPE_BANNER) {
            UserPresenter.showLoginActivity(Platform.getInstance().getContext());
        } else {
            Platform.getInstance().requestBannerInfo();
        }
        finish();
    }
}
