package com.prilanor.boottomscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom sheet: open it shows all of its content; folded it slides down so that only its first child
 * (the handle row) stays in view.
 */
public class BottomScrollView extends LinearLayout {
    private boolean mIsMax = true;
    private IShowHideCallback mShowHideCallback;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setShowHideCallback(IShowHideCallback showHideCallback) {
        mShowHideCallback = showHideCallback;
    }

    public boolean isMax() {
        return mIsMax;
    }

    public void toMax() {
        setTranslationY(0);
        changed(true);
    }

    public void toMin() {
        int handle = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        setTranslationY(Math.max(0, getHeight() - handle));
        changed(false);
    }

    private void changed(boolean isMax) {
        mIsMax = isMax;
        if (mShowHideCallback != null) {
            mShowHideCallback.showMax(isMax);
        }
    }
}
