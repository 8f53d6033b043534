/*
 * Account page, built once in initViews: a text block with the current user's nickname, ID and
 * masked phone, followed by a coupon row showing the coupon count. The user is read from UserModel
 * when the view is constructed, so later changes do not show until a new view is made. Tapping the
 * coupon row asks the jumper set by setJumper to open item type 1.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 账号页：账号、手机绑定情况，以及礼券一项（点击类型 1）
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
        // A null user means not logged in: the text says so and the coupon count is left off.
        User user = UserModel.getInstance().getUser();
        TextView account_TV = new TextView(mContext);
        // The mask keeps the first 3 and last 4 digits of an 11-digit run, so 13812345678 becomes
        // 138****5678; a number without such a run is shown as stored.
        account_TV.setText(user == null ? "未登录" : "账号：" + user.getNickName() + "（ID: " + user.getUid() + "）\n手机："
                + (TextUtils.isEmpty(user.getPhone()) ? "未绑定" : user.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")));
        account_TV.setTextColor(Color.parseColor("#666666"));
        account_TV.setPadding(padding, padding, padding, padding);
        addView(account_TV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView coupon_TV = new TextView(mContext);
        coupon_TV.setId(getIdByName("tv_user_center_account_coupon"));
        coupon_TV.setText("我的礼券" + (user == null ? "" : "（" + user.getPay_coupon_count() + "）"));
        coupon_TV.setTextColor(Color.parseColor("#333333"));
        coupon_TV.setPadding(padding, padding, padding, padding);
        coupon_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumper is read at click time, so setting it after construction still works;
                // without it, the tap does nothing.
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
