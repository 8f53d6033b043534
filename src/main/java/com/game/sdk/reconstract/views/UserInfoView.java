/*
 * Shows the signed-in user's header in the user center: avatar, nickname, ID, coupon count and VIP
 * badge. initViews inflates the layout by resource name and wires two taps, one that asks the
 * FragmentChangeListener to close the user center and one that broadcasts a request to open the
 * coupon list. setData writes into the views found in initViews, so it can only run after them.
 * When ConfigManager's ismHasWsy flag is set, the coupon row and the VIP badge are hidden.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;

public class UserInfoView extends GMLinearLayout {
    private ImageView avatar_IV;
    private ImageView vipLevel_IV;
    private TextView name_TV;
    private TextView id_TV;
    private TextView hide_TV;
    private TextView couponCount_TV;
    private LinearLayout couponContainer_LL;
    public ImageView couponIcon_IV;

    private FragmentChangeListener fragmentChangeListener;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // Resources are looked up by name, not by R constants; the layout is attached to this
        // view, so contentView holds its children.
        contentView = inflate(mContext, getLayoutByName("view_user_info_guaimao"), this);
        avatar_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_avatar_gm"));
        vipLevel_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_vip_level_icon_guaimao"));
        name_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_name_gm"));
        id_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_id_gm"));
        hide_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_hide_gm"));
        couponCount_TV = (TextView) contentView.findViewById(getIdByName("tv_user_info_coupon_count_gm"));
        couponContainer_LL = (LinearLayout) contentView.findViewById(getIdByName("ll_user_info_coupon_container"));
        couponIcon_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_info_coupon_icon_guaimao"));
        hide_TV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener arrives separately through setFragmentChangeListener, so a tap
                // before that call does nothing.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.closeUserCenter();
                }
            }
        });

        if(ConfigManager.getInstance().ismHasWsy()){
            couponContainer_LL.setVisibility(GONE);
        }

        couponContainer_LL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon screen is opened indirectly: whatever code registered for this local
                // broadcast action handles it.
                LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_coupon_list");
            }
        });
    }

    public void setData(User user) {
        // An empty or null avatar URL skips loading, so the image view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            HttpProxy.displayImage(user.getAvatarUrl(), avatar_IV);
        }
        name_TV.setText(TextUtils.isEmpty(user.getNickName()) ? "" : user.getNickName());
        // A null or empty uid still yields the bare prefix "ID: ", while uid 10086 gives "ID:
        // 10086".
        id_TV.setText(String.format("ID: %s", TextUtils.isEmpty(user.getUid()) ? "" : user.getUid()));
        couponCount_TV.setText(user.getPay_coupon_count());
        // The VIP level arrives as a string; Integer.valueOf throws NumberFormatException if it is
        // not numeric.
        showVipLevel(Integer.valueOf(user.getVip_level()));
    }

    private void showVipLevel(int level) {
        if(!ConfigManager.getInstance().ismHasWsy()){
            // Level 0 or below hides the badge with INVISIBLE, keeping its space in the layout;
            // the drawable name is built from the level, so level 3 becomes
            // ic_user_info_vip_level_3_guaimao.
            vipLevel_IV.setVisibility(level > 0 ? View.VISIBLE : View.INVISIBLE);
            String levelName = "ic_user_info_vip_level_" + level + "_guaimao";
            vipLevel_IV.setImageResource(getDrawableByName(levelName));
        }else {
            vipLevel_IV.setVisibility(GONE);
        }
    }

    public void setFragmentChangeListener(FragmentChangeListener fragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener;
    }
}
