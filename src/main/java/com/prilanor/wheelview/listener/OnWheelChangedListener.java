package com.prilanor.wheelview.listener;

import com.prilanor.wheelview.WheelView;

/**
 * Wheel changed listener interface. <br/>
 * <p>The onChanged() method is called whenever current wheel positions is changed: <br/>
 * <p>New Wheel position is set <br/>
 * <p>Wheel view is scrolled <br/>
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old wheel value
	 * @param newValue the new wheel value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
