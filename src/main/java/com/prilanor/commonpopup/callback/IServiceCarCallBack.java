/*
 * Callback that submits a cost total and remarks as two strings.
 */
package com.prilanor.commonpopup.callback;

public interface IServiceCarCallBack {

    void submit(String costSum, String remarks);
}
