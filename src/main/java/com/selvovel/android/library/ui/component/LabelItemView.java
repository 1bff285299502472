package com.selvovel.android.library.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @des A row of the labelled components: lays out the subclass's views (loadLayout), then applies
 * the attributes (init).
 */
public abstract class LabelItemView extends LinearLayout {

    public LabelItemView(Context context) {
        this(context, null);
    }

    public LabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        loadLayout(this);
        init(attrs);
    }

    /** Applies the XML attributes. */
    protected void init(AttributeSet attrs) {
    }

    /** Adds the row's views to the parent and returns the container the subclass adds to. */
    protected ViewGroup loadLayout(ViewGroup parent) {
        return parent;
    }
}
