package com.selbelia.glcrm.util;

import android.content.Context;

public class DipUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
