package com.selbelia.glcrm.ui.activity.refreshrecyclerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;

/**
 * The lists' load-more footer.
 */
public class CoustomLoadingFooter extends TextView implements ILoadMoreFooter {
    public CoustomLoadingFooter(Context context) {
        super(context);
        setText("正在加载...");
    }

    @Override
    public View getFootView() {
        return this;
    }
}
