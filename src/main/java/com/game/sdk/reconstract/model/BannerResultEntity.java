/*
 * Public-field record for the pre-login banner: a flag, an image url and a title.
 */
package com.game.sdk.reconstract.model;

/**
 * 登录前展示的 Banner
 */
public class BannerResultEntity {
    public boolean hasBanner;
    public String imageUrl;
    public String title;
}
