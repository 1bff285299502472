/*
 * Callbacks for start and end time selection, each given the TextView to update.
 */
package com.prilanor.commonpopup.callback;

import android.widget.TextView;

public interface ISelectStartEndTimeCallBack {

    void selectStartTime(TextView textView);
    void selectEndTime(String t, TextView textView);

}
