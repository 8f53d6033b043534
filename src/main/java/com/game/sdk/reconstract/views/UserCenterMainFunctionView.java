/*
 * Builds the user center's main function panel. It inflates a layout and sends every row and
 * button click through one onClick, which forwards it to the MainContentItemListener set by
 * setJumper. Dot badges and row bounce animations are driven by SharedPreferencesUtil flags,
 * GlobalUtil checks and CountTipsEntity data pushed in by the caller. initViews records each row's
 * starting translation, and playItemsAnimation later uses these as its base. Two animators are
 * kept: an endless one on the download icon, ended on detach, and a short one for the rows, ended
 * through stopItemAnimator.
 */
package com.game.sdk.reconstract.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import java.util.List;

public class UserCenterMainFunctionView extends GMLinearLayout implements View.OnClickListener {

    private RelativeLayout gift_RL;
    private RelativeLayout account_RL;
    private RelativeLayout cs_RL;
    private RelativeLayout message_RL;
    private RelativeLayout vip_RL;
    private TextView logout_TV;
    private TextView change_TV;
    private TextView bind_TV;
    private TextView idBind_TV;
    private ImageView downloadApp_IV;
    /**
     * Receives every click from this panel; while it is null, onClick ignores all clicks.
     */
    private MainContentItemListener jumper;
    private DotView giftTips_DV;
    private DotView customer_DV;
    private DotView accountTips_DV;
    private DotView messageTips_DV;
    private DotView activityTips_DV;
    private DotView vipTips_DV;
    /**
     * Endless bounce for the download icon. stopAnimator sets it to null, so the next start builds
     * a new one.
     */
    private ObjectAnimator yAnimator;
    private RelativeLayout downloadAppContainer_RL;
    /**
     * Shared by the gift, message and customer-service rows; see playItemsAnimation for how its
     * target is fixed.
     */
    private ObjectAnimator itemAnimator;
    private ObjectAnimator animator;
    private ObjectAnimator oriTranslation;
    private ObjectAnimator topTranslation;
    private ObjectAnimator leftTranslation;
    private ObjectAnimator rightTranslation;
    private AnimatorSet animationSet;
    private RelativeLayout activity_RL;
    /**
     * Row translations read in initViews and used as the start and end values of each row's
     * bounce.
     */
    private float giftY;
    private float messageY;
    private float customerY;

    public UserCenterMainFunctionView(Context context) {
        super(context);
    }

    public UserCenterMainFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_functions"), this);
        // The flag for having entered customer service is reset to false each time this panel is
        // built.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", false);
        gift_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_gift"));
        activity_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_activity"));
        account_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_account"));
        cs_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_customer_service"));
        message_RL = (RelativeLayout) contentView.findViewById(getIdByName("ll_user_center_main_function_message"));
        vip_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_vip"));
        logout_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_logout"));
        change_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_change"));
        bind_TV = (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind"));
        idBind_TV= (TextView) contentView.findViewById(getIdByName("tv_user_center_main_function_bind_id"));
        downloadApp_IV = (ImageView) contentView.findViewById(getIdByName("iv_user_center_main_function_download_app_guaimao"));
        giftTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_gift_new_tips"));
        customer_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        activityTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_function_activity_new_tips"));
        vipTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_vip_new_tips"));
        accountTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_new_tips"));
        messageTips_DV = (DotView) contentView.findViewById(getIdByName("dv_user_center_main_function_account_message_tips"));
        downloadAppContainer_RL = (RelativeLayout) contentView.findViewById(getIdByName("rl_user_center_main_function_download_app_container_guaimao"));

        gift_RL.setOnClickListener(this);
        activity_RL.setOnClickListener(this);
        account_RL.setOnClickListener(this);
        cs_RL.setOnClickListener(this);
        message_RL.setOnClickListener(this);
        vip_RL.setOnClickListener(this);
        logout_TV.setOnClickListener(this);
        change_TV.setOnClickListener(this);
        bind_TV.setOnClickListener(this);
        idBind_TV.setOnClickListener(this);
        downloadApp_IV.setOnClickListener(this);
        // The VIP row is removed from the layout when ConfigManager reports ismHasWsy.
        if (ConfigManager.getInstance().ismHasWsy()) {
            vip_RL.setVisibility(GONE);
        }

        // These are read right after inflation, so they hold the layout's initial translations,
        // not values moved by a later bounce.
        giftY = gift_RL.getTranslationY();
        messageY = message_RL.getTranslationY();
        customerY = cs_RL.getTranslationY();

        updateAppDownloadIcon();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void updateAppDownloadIcon(){
        // The container is hidden on every call. The icon animation starts only when GlobalUtil
        // reports the app is not installed and ismHasWsy is false.
        downloadAppContainer_RL.setVisibility(GONE);
        if (!GlobalUtil.hasInstallGMApp() && !ConfigManager.getInstance().ismHasWsy()){
            startAnimator();
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing runs without a jumper. The first chain handles the gift, activity, account and
        // message rows, and the second handles the remaining buttons and rows.
        if(jumper != null){
            if(v.getId() == gift_RL.getId()){
                jumper.onGiftItemClick();
            }else if(v.getId() == activity_RL.getId()){
                jumper.onActivityItemClick();
            }else if (v.getId() == account_RL.getId()){
                jumper.onAccountItemClick();
            }else if(v.getId() == message_RL.getId()){
                jumper.onMessageItemClick();
            }

            if(v.getId() == logout_TV.getId()){
                jumper.onLogoutClick();
            }else if(v.getId() == change_TV.getId()){
                jumper.onChangeAccount();
            }else if(v.getId() == cs_RL.getId()){
                jumper.onCSItemClick();
            }else if(v.getId() == vip_RL.getId()){
                jumper.onVipItemClick();
            }else if(v.getId() == bind_TV.getId()){
                // 绑定账号/手机按钮的点击
                if(bind_TV.getText().toString().trim().equals("绑定账号")) {
                    jumper.onBindAccountClick();
                }else if(bind_TV.getText().toString().trim().equals("绑定手机") || bind_TV.getText().toString().trim().equals("绑定送券")) {
                    jumper.onBindPhoneClick();
                }
            }else if(v.getId() == idBind_TV.getId()){
                // 绑定身份证按钮的点击
                if(jumper != null){
                    jumper.onIdItemClick();
                }
            }else if(v.getId() == downloadApp_IV.getId()){
                // The APK download starts through GlobalUtil before the jumper hears of the click.
                GlobalUtil.goToDownLoadGMApk();
                jumper.onDownloadItemClick();
            }
        }
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    public void showTips() {
        // The gift dot shows only when the stored new-gift flag is true; a missing key reads as
        // false and hides it.
        giftTips_DV.setVisibility(!SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? INVISIBLE : VISIBLE);
    }

    public void setData() {
        // INVISIBLE rather than GONE keeps the change-account button's space in the layout when
        // Platform asks to hide logout.
        change_TV.setVisibility(Platform.getInstance().shouldHideLogout() ? INVISIBLE : VISIBLE);
    }

    public void refreshTips(CountTipsEntity entity){
        // A null entity, or an active coupon-send float tip, skips all bounces, and the entity's
        // fields are not read here. Otherwise each of the three rows is checked on its own, so
        // more than one check can pass in the same call.
        if(null != entity) {
            if(!GlobalUtil.shouldShowFloatIconCouponSendTips()){
                boolean giftHasNew = SharedPreferencesUtil.getBoolean("gm_user_gift_has_update", false);
                boolean hasEnterGift = SharedPreferencesUtil.getBoolean("gm_user_has_enter_gift_list_view", false);
                // The gift row bounces only when the current float tip type is the gift one, the
                // gift list has an update, and the gift list has not been entered yet.
                boolean showGiftTips = "float_tips_type_send_gift_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""))
                        && giftHasNew && !hasEnterGift;
                if(showGiftTips) {
                    playItemsAnimation(gift_RL, giftY);
                }
                // The message row bounces for the message tip type, only while GlobalUtil allows
                // message tips and the message list has not been entered.
                if("float_tips_type_send_message_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""))
                        && GlobalUtil.shouldShowFloatMsgTips()
                        && !SharedPreferencesUtil.getBoolean("gm_user_has_enter_message_list_fragment", false)){
                    playItemsAnimation(message_RL, messageY);
                }

                // Any stored customer-service message count above 0 bounces the customer-service
                // row.
                if(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0){
                    playItemsAnimation(cs_RL, customerY);
                }
            }
        }
    }

    // 下载图标的浮动动画
    private void startAnimator() {
        if(yAnimator == null) {
            // The animator is created once. A base of 0 would give a 0 → -30 → 0 px bounce over
            // 2000 ms.
            float base = bind_TV.getTranslationY();
            yAnimator = ObjectAnimator.ofFloat(downloadApp_IV, "translationY", base, -30, base).setDuration(2000);
        }

        // With Integer.MAX_VALUE repeats, the bounce keeps running until stopAnimator ends it.
        yAnimator.setRepeatCount(Integer.MAX_VALUE);
        yAnimator.start();
    }

    public void stopAnimator() {
        if(yAnimator != null) {
            // end() jumps to the final value, so the icon rests at its base. Dropping the
            // reference makes startAnimator build a new animator.
            yAnimator.end();
            yAnimator = null;
        }
    }

    public void stopItemAnimator(){
        if(itemAnimator != null){
            itemAnimator.end();
            itemAnimator = null;
        }
    }

    // 功能项的浮动动画
    private void playItemsAnimation(View target, float base) {
        // The animator is built only when none exists, so its target and base come from the first
        // call after creation or after stopItemAnimator; later calls restart that same animation.
        if(itemAnimator == null) {
            itemAnimator = ObjectAnimator.ofFloat(target, "translationY", base, -30, base).setDuration(1000);
        }
        // Three repeats give four runs of 1000 ms, about 4 seconds in all, each going from base to
        // -30 px and back to base.
        itemAnimator.setRepeatCount(3);
        itemAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the download icon animator is stopped here; the row animator is ended through
        // stopItemAnimator.
        stopAnimator();
    }

    public void refreshActivityTips(List<ActivityItemEntity> list){
        // A null or empty list always hides the activity dot. A non-empty list shows it only when
        // GlobalUtil.shouldShowActivityDot is true.
        if(null != list && !list.isEmpty()) {
            if(GlobalUtil.shouldShowActivityDot()) {
                activityTips_DV.setVisibility(VISIBLE);
            }else{
                activityTips_DV.setVisibility(INVISIBLE);
            }
        }else{
            activityTips_DV.setVisibility(INVISIBLE);
        }
    }

    public void refreshDotTips(CountTipsEntity entity){
        // entity must not be null, because has_new_msg is read from it. The other four dots come
        // from stored flags, GlobalUtil checks and the stored customer-service count.
        giftTips_DV.setVisibility(SharedPreferencesUtil.getBoolean("gm_user_has_new_gift", false) ? VISIBLE : INVISIBLE);
        vipTips_DV.setVisibility(GlobalUtil.shouldShowVipTips() ? VISIBLE : INVISIBLE);
        accountTips_DV.setVisibility(GlobalUtil.shouldShowAccountDot() ? VISIBLE : INVISIBLE);
        messageTips_DV.setVisibility(entity.has_new_msg ? VISIBLE : INVISIBLE);

        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? VISIBLE : INVISIBLE);
    }

    public void refreshKFDotTips(){
        // Uses the same rule as the customer-service dot in refreshDotTips so that dot can be
        // refreshed on its own; for example, a stored count of 2 shows it and 0 hides it.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? VISIBLE : INVISIBLE);
    }
}
