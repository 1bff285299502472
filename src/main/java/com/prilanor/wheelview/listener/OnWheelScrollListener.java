package com.prilanor.wheelview.listener;

import com.prilanor.wheelview.WheelView;

/**
 * <p>The onScrollingStarted() method is called when the wheel picker's scrolling within the flow is started</p>
 * <p>The onScrollingFinished() method is called when the wheel picker's scrolling within the flow is finished</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
