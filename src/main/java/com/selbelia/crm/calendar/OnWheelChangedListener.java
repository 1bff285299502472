/*
 * Listener callback that receives a wheel together with its old and new values.
 */
package com.selbelia.crm.calendar;

import com.prilanor.wheelview.WheelView;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
