package com.selbelia.glcrm.ui.activity.refreshrecyclerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.IRefreshHeader;

/**
 * The lists' pull-to-refresh header.
 */
public class CoustomRefreshHeader extends TextView implements IRefreshHeader {
    public CoustomRefreshHeader(Context context) {
        super(context);
        setText("正在刷新...");
    }

    @Override
    public View getHeaderView() {
        return this;
    }
}
