/*
 * Stand-in for the WeChat OpenSDK's request base (WeChat itself can't be had here).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
