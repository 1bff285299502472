/*
 * Callback reporting a wheel's new selected index and a day count within a popup.
 */
package com.prilanor.commonpopup.callback;

import com.prilanor.wheelview.WheelView;

import razerdp.basepopup.BasePopupWindow;

public interface IDateTimeChangeCallBack {
    void onChanged(BasePopupWindow window, WheelView wheelView, int currentItem,int days);
}
