/*
 * Wrapper that the message list reply is parsed into; list stays null if the reply lacks it.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;
import java.util.List;

public class MessageListResult implements Serializable {
    public List<MessageItemEntity> list;
}
