/*
 * Turns game payment parameters, given either as a string map or as a flat JSON object, into a
 * Purchase; the JSON form is first flattened into a map and then passed to the map form.
 */
package com.gm88.gmcore;

import com.game.sdk.reconstract.model.Purchase;
import com.gm88.gmutils.SDKLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SDKUtil {
    private static final String TAG = SDKUtil.class.getName();

    /**
     * 由游戏的支付参数生成支付信息，缺少的字段为 null
     */
    public static Purchase buildSDKPayInfoBean(Map<String, String> map) {
        // Seven keys are copied and any other map entry is ignored; a missing key leaves its field
        // null, and the key extra fills extraInfo.
        Purchase purchase = new Purchase();
        purchase.setProductId(map.get("productId"));
        purchase.setProductName(map.get("productName"));
        purchase.setAmount(map.get("amount"));
        purchase.setOrderId(map.get("orderId"));
        purchase.setRoleId(map.get("roleId"));
        purchase.setServerId(map.get("serverId"));
        purchase.setExtraInfo(map.get("extra"));
        return purchase;
    }

    public static Purchase buildSDKPayInfoBean(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            // A parse error is logged, and the keys copied before it are kept, so a bad string
            // still yields a Purchase, possibly with every field null.
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers into text, so {"amount":6} gives "6".
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "pay json error", e);
        }
        return buildSDKPayInfoBean(map);
    }
}
