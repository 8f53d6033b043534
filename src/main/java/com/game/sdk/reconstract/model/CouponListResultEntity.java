/*
 * Coupon list whose items carry id, name and amount, with the amount kept as text.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

/**
 * 礼券列表
 */
public class CouponListResultEntity {
    public List<CouponItem> list;

    public static class CouponItem {
        public String id;
        public String name;
        public String amount;
    }
}
