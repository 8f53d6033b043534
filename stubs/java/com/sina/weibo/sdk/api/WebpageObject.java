// Stand-in for the Weibo SDK's WebpageObject. The served Weibo SDK (11.11.1) shares through
// shareMessage(Activity, message, boolean), while the app calls shareMessage(message, boolean), so
// the Weibo classes the app uses are stand-ins. Only the members the app uses.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}
