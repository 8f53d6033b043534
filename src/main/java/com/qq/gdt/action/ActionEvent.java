/*
 * Immutable record of an action type, its JSON data and the wall-clock milliseconds at
 * construction.
 */
package com.qq.gdt.action;

import org.json.JSONObject;

/**
 * 一条行为：类型与附带数据
 */
public class ActionEvent {
    private final String actionType;
    private final JSONObject actionData;
    private final long actionTime;

    public ActionEvent(String actionType, JSONObject actionData) {
        this.actionType = actionType;
        this.actionData = actionData;
        // The timestamp is fixed at creation, not at report time; actionData is kept by reference,
        // so later changes to that object show through getActionData.
        this.actionTime = System.currentTimeMillis();
    }

    public String getActionType() {
        return actionType;
    }

    public JSONObject getActionData() {
        return actionData;
    }

    public long getActionTime() {
        return actionTime;
    }
}
