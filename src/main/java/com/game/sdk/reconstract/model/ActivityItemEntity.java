/*
 * Plain public-field record for one activity entry: id, title and url.
 */
package com.game.sdk.reconstract.model;

/**
 * 活动列表项
 */
public class ActivityItemEntity {
    public String id;
    public String title;
    public String url;
}
