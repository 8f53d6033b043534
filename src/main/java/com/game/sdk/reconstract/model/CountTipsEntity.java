/*
 * Three flags parsed from the user.get_count_tips reply, marking unseen messages, gifts and
 * coupons.
 */
package com.game.sdk.reconstract.model;

/**
 * 用户中心红点提示
 */
public class CountTipsEntity {
    public boolean has_new_msg;
    public boolean has_new_gift;
    public boolean has_new_coupon;
}
