/*
 * Stand-in for BannerViewPager's (com.zhpan.bannerview 2.x) BannerUtils.
 */
package com.zhpan.bannerview.utils;

import android.content.res.Resources;

public class BannerUtils {
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
