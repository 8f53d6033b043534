package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;

import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 实名信息页（内容尚未接入，目前为空白容器）
 */
public class UserCenterIdInfoView extends GMLinearLayout {

    public UserCenterIdInfoView(Context context) {
        super(context);
    }

    public UserCenterIdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        setOrientation(VERTICAL);
        contentView = this;
    }
}
