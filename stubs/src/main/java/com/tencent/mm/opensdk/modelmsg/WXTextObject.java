/*
 * Stand-in for the WeChat OpenSDK's text message body.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject {
    public String text;
}
