/*
 * Mutable holder for one payment's details, all stored as strings, including the amount.
 * PurchasePresenter.doPay copies all seven fields into the create-order request, mapping orderId
 * to game_order_id and extraInfo to extra. extraInfo is also handed back to the game in the
 * success callback. The order number used for the actual payment comes from the server reply, not
 * from orderId.
 */
package com.game.sdk.reconstract.model;

/**
 * 一次支付的商品信息，由游戏的支付参数生成
 */
public class Purchase {
    private String productName;
    private String productId;
    private String amount;
    private String orderId;
    private String roleId;
    private String serverId;
    private String extraInfo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
