package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.NewVersionDownloadDialog;

/**
 * 登录前的页面：类型 1 为新版本下载，类型 2 为活动横幅
 */
public class SDKInitActivity extends Activity {
    private static final String TAG = SDKInitActivity.class.getName();
    public static final int VIEW_TYPE_NEW_VERSION = 1;
    public static final int VIEW_TYPE_BANNER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("data_for_init_view_type", 0);
        ULogUtil.d(TAG, "[onCreate] view type " + type);
        if (type == VIEW_TYPE_NEW_VERSION) {
            VersionCheckResultEntity entity = Platform.getInstance().getVersionEntity();
            if (!TextUtils.isEmpty(entity.downloadUrl)) {
                NewVersionDownloadDialog.getInstance().showDownloadView(this, entity.forceUpdate, entity);
                return;
            }
            // 没有下载地址时继续检查横幅
            ULogUtil.d(TAG, "[onCreate] new version without download url");
            Platform.getInstance().requestBannerInfo();
        } else if (type == VIEW_TYPE_BANNER) {
            // 横幅页尚未接入，直接进入登录
            ULogUtil.d(TAG, "[onCreate] banner view is not available, go to login");
            UserPresenter.showLoginActivity(Platform.getInstance().getContext());
        }
        finish();
    }
}
