/*
 * Plain data holder for one share: title, message, image path and target url, each read and
 * written through its own accessor with no checks.
 */
package com.game.sdk.reconstract.share;

/**
 * 一次分享的内容：标题、描述、图片地址和目标链接
 */
public class ShareBean {
    private String title;
    private String msg;
    private String imgpath;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
