package com.selbelia.crm.calendar;

/**
 * Reports that the wheel's current item changed from oldValue to newValue.
 */
public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
