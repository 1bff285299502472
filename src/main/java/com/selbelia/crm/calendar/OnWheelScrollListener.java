/*
 * Listener pair called when a wheel starts scrolling and when it stops scrolling.
 */
package com.selbelia.crm.calendar;

import com.prilanor.wheelview.WheelView;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
