/*
 * Single-method callback that is handed a BasePopupWindow to show.
 */
package com.prilanor.commonpopup.callback;

import razerdp.basepopup.BasePopupWindow;

public interface IArrayPopupShowCallback {

   void show(BasePopupWindow window);
}
