/*
 * Hosts the user center's two-tab body: a "mine" tab and a message tab above a FrameLayout that
 * shows one child view at a time. Tab clicks go through onClick to showDefaultView or
 * showMessageView, which swap the container's child and set each tab's status. The child views
 * call back here through MainContentItemListener, and most callbacks pass the request on to the
 * FragmentChangeListener given by setFragmentJumper, skipping the call when none is set. Outside
 * callers push in user data and tip counts through setUserInfo and the refresh methods, which hand
 * them to the mine tab's function view.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;

import java.util.List;

public class UserCenterMainContentView extends GMLinearLayout implements MainContentItemListener, View.OnClickListener {

    private UserCenterTabView mine_MCTV;
    private UserCenterMainFunctionView mineDefaultView;

    private UserCenterTabView message_MCTV;
    private UserCenterMessageListView messageListView;
    private UserCenterMessageDetailView msgDetailView;

    private FrameLayout container_FL;

    /**
     * Set from outside through setFragmentJumper and null until then; most navigation callbacks
     * check for null and do nothing in that case.
     */
    private FragmentChangeListener fragmentJumper;
    private User userInfo;
    private UserCenterAccountListView accountListView;
    private UserCenterIdInfoView idInfoView;

    public UserCenterMainContentView(Context context) {
        super(context);
    }

    public UserCenterMainContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_main_content"), this);
        message_MCTV = (UserCenterTabView) contentView.findViewById(getIdByName("uctv_user_center_message"));
        mine_MCTV = (UserCenterTabView) contentView.findViewById(getIdByName("uctv_user_center_mine"));
        container_FL = (FrameLayout) contentView.findViewById(getIdByName("fl_user_center_main_content_container"));
        message_MCTV.setOnClickListener(this);
        mine_MCTV.setOnClickListener(this);

        mineDefaultView = new UserCenterMainFunctionView(mContext);
        mineDefaultView.setJumper(this);
        // The function view must exist and both click listeners must be set before this simulated
        // click, because the click runs onClick, which shows the mine tab's default view as the
        // first content.
        mine_MCTV.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accountListView = new UserCenterAccountListView(mContext);
        accountListView.setJumper(this);
    }

    private void showDefaultView() {
        // The view is normally already built in initViews, so this branch only rebuilds it if it
        // is missing.
        if(mineDefaultView == null){
            mineDefaultView = new UserCenterMainFunctionView(mContext);
            mineDefaultView.setJumper(this);
        }
        showCertainView(mineDefaultView);
        // A tab is unselected, selected on a list, or, for the message tab, in detail while a
        // message is open.
        message_MCTV.showCertainStatus(UserCenterTabView.STATUS_UNSELECTED);
        mine_MCTV.showCertainStatus(UserCenterTabView.STATUS_SELECTED);
    }

    public void showCertainView(View view) {
        // Clearing first keeps exactly one child in the container, and the MATCH_PARENT params
        // make the new view fill it.
        container_FL.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container_FL.addView(view, lp);
    }

    @Override
    public void accountListItemViewClick(int type) {
        // Any type other than 1 is ignored.
        if(type == 1){
            // 优惠卷的点击事件
            fragmentJumper.goToCouponListFragment();
        }
    }

    @Override
    public void messageListItemViewClick(int type){
    }

    @Override
    public void onGiftItemClick() {
        showGiftListView();
    }

    public void showGiftListView() {
        if (fragmentJumper != null) {
            fragmentJumper.goToGiftListFragment();
        }
    }

    @Override
    public void onActivityItemClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToActivityListFragment();
        }
    }

    @Override
    public void onAccountItemClick() {
        // Unlike the other callbacks, this one does not use fragmentJumper; it only posts a local
        // broadcast action for whatever receiver handles the account view.
        LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_account_view");
    }

    @Override
    public void onLogoutClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToLogin();
        }
    }

    @Override
    public void onChangeAccount() {
        // The steps run in this order: remove the floating window, close the user center through
        // the jumper, and only then log out the account.
        FloatWindow.destroy();
        fragmentJumper.closeUserCenter();
        UserPresenter.logoutAccount(mContext);
    }

    @Override
    public void onBindAccountClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToChooseBindTypeFragment();
        }
    }

    @Override
    public void onMessageItemClick(MessageItemEntity entity) {
        showMessageDetailView(entity);
    }

    @Override
    public void onBindPhoneClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToBindPhone();
        }
    }

    @Override
    public void onCSItemClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToCSFragment();
        }
    }

    @Override
    public void onIdItemClick() {
        // The jumper is notified first on every call. The branch below then opens
        // BindIdCardActivity when UserModel reports that ID-card info still has to be bound, and
        // otherwise asks the jumper for the ID info view.
        if(fragmentJumper != null){
            fragmentJumper.onIdButtonClick();
        }

        if(UserModel.getInstance().isNeedBindIdCardInfo()){
            Intent intent = new Intent(mContext, BindIdCardActivity.class);
            mContext.startActivity(intent);
        }else{
            if (fragmentJumper != null) {
                fragmentJumper.gotoIdInfoView();
            }
        }
    }

    @Override
    public void onMessageItemClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToMessageFragment();
        }
    }

    @Override
    public void onVipItemClick() {
        if(fragmentJumper != null){
            fragmentJumper.goToVipInfoFragment();
        }
    }

    @Override
    public void onDownloadItemClick() {
        if(fragmentJumper != null){
            fragmentJumper.onDownloadButtonClick();
        }
    }

    private void showMessageDetailView(MessageItemEntity entity){
        // The detail view is created once and reused, so each open replaces its data through
        // setData before the view is shown.
        if(msgDetailView == null){
            msgDetailView = new UserCenterMessageDetailView(mContext);
        }
        msgDetailView.setData(entity);
        // Clears both tabs, then puts the message tab into detail state.
        showUnSelectedTabs();
        mine_MCTV.showCertainStatus(UserCenterTabView.STATUS_UNSELECTED);
        message_MCTV.showCertainStatus(UserCenterTabView.STATUS_DETAIL);
        showCertainView(msgDetailView);
    }

    private void showUnSelectedTabs(){
        message_MCTV.showCertainStatus(UserCenterTabView.STATUS_UNSELECTED);
        mine_MCTV.showCertainStatus(UserCenterTabView.STATUS_UNSELECTED);
    }

    @Override
    public void onClick(View v) {
        // Tabs are told apart by view id, so a click from any other view does nothing.
        if(v.getId() == mine_MCTV.getId()) {
            showDefaultView();
        }else if(v.getId() == message_MCTV.getId()) {
            showMessageView();
        }
    }
    private void showMessageView() {
        if(messageListView == null){
            messageListView = new UserCenterMessageListView(mContext);
        }
        // The jumper is set on every show, including the first, because the list view may have
        // just been created.
        messageListView.setJumper(this);

        showUnSelectedTabs();
        message_MCTV.showCertainStatus(UserCenterTabView.STATUS_SELECTED);
        mine_MCTV.showCertainStatus(UserCenterTabView.STATUS_UNSELECTED);

        showCertainView(messageListView);
        // After the list is shown, the jumper is told the message tab was clicked so it can
        // refresh message tips.
        refreshMessageTips();
    }

    private void refreshMessageTips() {
        if(fragmentJumper != null){
            fragmentJumper.onMessageTabClick();
        }
    }

    public void setFragmentJumper(FragmentChangeListener jumper) {
        this.fragmentJumper = jumper;
    }

    /**
     * Only true has an effect: it simulates a click on the message tab, which runs
     * showMessageView. False leaves the current tab as it is.
     */
    public void setMsgList(boolean hasNewMsg) {
        if(hasNewMsg == true) {
            message_MCTV.performClick();
        }
    }


    /**
     * Needs initViews to have run and a non-null user, because it reads the user's flags directly.
     * The message tab gets a new-tips mark from has_new_msg. The mine tab gets one when either
     * has_new_giftbox or has_discount is true; for example, false and true still shows the mark.
     */
    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
        message_MCTV.showNewTips(userInfo.has_new_msg);
        mine_MCTV.showNewTips(userInfo.has_new_giftbox || userInfo.has_discount);
        // 默认的数据展示
        mineDefaultView.showTips();
        mineDefaultView.setData();
    }

    /**
     * This method and the refresh methods below pass the call on to the function view and do
     * nothing when that view is absent.
     */
    public void updateAppDownloadIcon(){
        if(null != mineDefaultView){
            mineDefaultView.updateAppDownloadIcon();
        }
    }

    public void refreshTips(CountTipsEntity entity){
        if(null != mineDefaultView){
            mineDefaultView.refreshTips(entity);
        }
    }

    public void refreshDotTips(CountTipsEntity entity){
        if(null != mineDefaultView)
            mineDefaultView.refreshDotTips(entity);
    }

    public void refreshKFDotTips(){
        if(null != mineDefaultView)
            mineDefaultView.refreshKFDotTips();
    }

    public void refreshActivityTips(List<ActivityItemEntity> list){
        if(null != mineDefaultView)
            mineDefaultView.refreshActivityTips(list);
    }

    public void stopAnimation(){
        // Ends only the function view's row bounce; the download icon animation stops when that
        // view is detached.
        mineDefaultView.stopItemAnimator();
    }
}
