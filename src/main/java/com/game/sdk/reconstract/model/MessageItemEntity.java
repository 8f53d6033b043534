/*
 * One user-center message with id, numeric type, title, content and time text; it is Serializable.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 用户中心消息
 */
public class MessageItemEntity implements Serializable {
    public String id;
    public int type;
    public String title;
    public String content;
    public String time;
}
