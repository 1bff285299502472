/*
 * Callback that receives an assembled HTTP response text together with the exception passed in or
 * raised while parsing.
 */
package cn.rongcloud.rtc.engine.binstack.http;

public interface QuicHttpCallback {
    void onResponseReceived(String response, Exception exception);
}
