/*
 * Listener callback that receives a wheel and the index of its clicked item.
 */
package com.selbelia.crm.calendar;

import com.prilanor.wheelview.WheelView;

public interface OnWheelClickedListener {
    public void onItemClicked(WheelView wheel, int itemIndex);
}
