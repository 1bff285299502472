/*
 * Rejects repeated clicks on views that share an id when they come within one second of the last
 * accepted click, keeping one static map from view id to the time of that click.
 */
package com.selvovel.android.library.common.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FastClickUtils {

    /**
     * 这里设置为1000，这样就只能保证1s内，只能点击一次
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static Map<Integer, Long> mLastClickTime = new HashMap<Integer, Long>();

    public static boolean isFastClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // Views with the same id share one entry. A rejected click does not update the time, so
        // with an accepted click at 0, clicks at 500 and 1200 give true and false.
        if (mLastClickTime.containsKey(v.getId())) {
            long lastClickTime = mLastClickTime.get(v.getId());
            // A zero or negative gap, such as the same millisecond or a clock moved back, counts
            // as not fast.
            if ((curClickTime - lastClickTime) > 0
                    && (curClickTime - lastClickTime) < MIN_CLICK_DELAY_TIME) {
                return true;
            }
        }
        mLastClickTime.put(v.getId(), curClickTime);
        return false;
    }

    public static void clearViews() {
        if (mLastClickTime != null) {
            mLastClickTime.clear();
        }
    }

}
