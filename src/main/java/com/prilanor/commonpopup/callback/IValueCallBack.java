/*
 * Callback that receives a single selected string value from its caller.
 */
package com.prilanor.commonpopup.callback;

public interface IValueCallBack {

    void onValueSelect(String name);
}
