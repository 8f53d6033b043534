/*
 * Click contract for the user center's function items. Most methods take no arguments. The two
 * list-item methods pass an int type, and one onMessageItemClick overload passes the clicked
 * message entity.
 */
package com.game.sdk.reconstract.listeners;

import com.game.sdk.reconstract.model.MessageItemEntity;

/**
 * 用户中心各功能项的点击
 */
public interface MainContentItemListener {
    void accountListItemViewClick(int type);

    void messageListItemViewClick(int type);

    void onGiftItemClick();

    void onActivityItemClick();

    void onAccountItemClick();

    void onLogoutClick();

    void onChangeAccount();

    void onBindAccountClick();

    void onMessageItemClick(MessageItemEntity entity);

    void onBindPhoneClick();

    void onCSItemClick();

    void onIdItemClick();

    void onMessageItemClick();

    void onVipItemClick();

    void onDownloadItemClick();
}
