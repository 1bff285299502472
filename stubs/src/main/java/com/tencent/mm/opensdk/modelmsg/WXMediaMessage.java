/*
 * Stand-in for the WeChat OpenSDK's shared message.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public Object mediaObject;
    public String title;
    public String description;
}
