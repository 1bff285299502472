package com.selbelia.crm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the dictionary and business screens.
 */
public class SilderListView extends ListView {

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
