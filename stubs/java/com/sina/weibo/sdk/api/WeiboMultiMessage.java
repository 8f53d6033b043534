// Stand-in for the Weibo SDK's WeiboMultiMessage (see WebpageObject for why the Weibo classes are
// stand-ins). Only the members the app uses.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
