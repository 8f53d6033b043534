// Stand-in for the ReYun game analytics SDK (com.reyun.sdk), which no package registry here serves.
// Only the members the app calls: each call prints what it was handed and keeps it in events().
package com.reyun.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReYunGame {

    public enum Gender {
        M, F, O, UNKNOWN
    }

    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The stand-in has no device identity: a random id made once per process.
     */
    private static final String deviceId = UUID.randomUUID().toString();

    private static void record(String line) {
        events.add(line);
        System.out.println("ReYun " + line);
    }

    /**
     * @return the recorded calls, oldest first
     */
    public static List<String> events() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    public static void setRegisterWithAccountID(String accountId, String accountType, Gender gender, String age,
                                                String serverId, String roleName) {
        record("register account=" + accountId + " type=" + accountType + " gender=" + gender + " age=" + age
                + " server=" + serverId + " role=" + roleName);
    }

    public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName,
                                             Gender gender, String age) {
        record("login account=" + accountId + " level=" + level + " server=" + serverId + " role=" + roleName
                + " gender=" + gender + " age=" + age);
    }

    public static void setEvent(String eventName, Map params) {
        record("event " + eventName + " " + params);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
                                  float virtualCoinAmount, String iapName, int level, int iapAmount) {
        record("payment id=" + transactionId + " type=" + paymentType + " currency=" + currencyType
                + " amount=" + currencyAmount + " coins=" + virtualCoinAmount + " item=" + iapName
                + " level=" + level + " count=" + iapAmount);
    }

    public static void setEconomy(String itemName, int itemAmount, float itemTotalPrice) {
        record("economy item=" + itemName + " count=" + itemAmount + " price=" + itemTotalPrice);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
