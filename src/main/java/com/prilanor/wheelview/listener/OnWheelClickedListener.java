package com.prilanor.wheelview.listener;

import com.prilanor.wheelview.WheelView;

/**
 * Wheel clicked listener interface. <br/>
 * <p>The onItemClicked() method is called whenever a wheel item is clicked <br/>
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
