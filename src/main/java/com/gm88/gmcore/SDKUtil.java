package com.gm88.gmcore;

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
    public static SDKPayInfoBean buildSDKPayInfoBean(Map<String, String> map) {
        SDKPayInfoBean bean = new SDKPayInfoBean();
        bean.setProductId(map.get("productId"));
        bean.setProductName(map.get("productName"));
        bean.setAmount(map.get("amount"));
        bean.setOrderId(map.get("orderId"));
        bean.setRoleId(map.get("roleId"));
        bean.setServerId(map.get("serverId"));
        bean.setExtra(map.get("extra"));
        return bean;
    }

    public static SDKPayInfoBean buildSDKPayInfoBean(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "pay json error", e);
        }
        return buildSDKPayInfoBean(map);
    }
}
