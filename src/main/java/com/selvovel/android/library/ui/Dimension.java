package com.selvovel.android.library.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the widgets.
 */
public class Dimension {

    private Dimension() {
    }

    public static int dip2px(float dip, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
