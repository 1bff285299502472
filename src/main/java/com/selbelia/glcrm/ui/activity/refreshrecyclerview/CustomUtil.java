package com.selbelia.glcrm.ui.activity.refreshrecyclerview;

import android.content.Context;

public class CustomUtil {
    public static CoustomRefreshHeader getHeaderView(Context context) {
        return new CoustomRefreshHeader(context);
    }

    public static CoustomLoadingFooter getFooterView(Context context) {
        return new CoustomLoadingFooter(context);
    }
}
