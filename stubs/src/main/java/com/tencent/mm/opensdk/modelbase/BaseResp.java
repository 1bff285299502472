/*
 * Stand-in for the WeChat OpenSDK's response base (WeChat itself can't be had here).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;
}
