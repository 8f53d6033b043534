/*
 * Navigation contract for the user center: an implementer switches the shown page or reacts to a
 * button when one of these no-argument methods is called.
 */
package com.game.sdk.reconstract.listeners;

/**
 * 用户中心内页面跳转
 */
public interface FragmentChangeListener {
    void goToCouponListFragment();

    void goToGiftListFragment();

    void goToActivityListFragment();

    void goToLogin();

    void closeUserCenter();

    void goToChooseBindTypeFragment();

    void goToBindPhone();

    void goToCSFragment();

    void onIdButtonClick();

    void gotoIdInfoView();

    void goToMessageFragment();

    void goToVipInfoFragment();

    void onDownloadButtonClick();

    void onMessageTabClick();
}
