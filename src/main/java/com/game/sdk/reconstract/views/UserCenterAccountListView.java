package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 账号页的列表：目前只有礼券一项（点击类型 1）
 */
public class UserCenterAccountListView extends GMLinearLayout {
    private static final int ITEM_TYPE_COUPON = 1;
    private MainContentItemListener jumper;

    public UserCenterAccountListView(Context context) {
        super(context);
    }

    public UserCenterAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        contentView = this;
        TextView coupon_TV = new TextView(mContext);
        coupon_TV.setText("我的礼券");
        coupon_TV.setTextColor(Color.parseColor("#333333"));
        coupon_TV.setPadding(padding, padding, padding, padding);
        coupon_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumper != null) {
                    jumper.accountListItemViewClick(ITEM_TYPE_COUPON);
                }
            }
        });
        addView(coupon_TV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }
}
