package com.selbelia.crm.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of SliderView rows: its rows take horizontal drags themselves and slide open.
 */
public class SilderListView extends ListView {

    public SilderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
