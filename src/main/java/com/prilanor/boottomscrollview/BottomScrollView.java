package com.prilanor.boottomscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Bottom sheet: open it shows its content, scrolled when taller than the sheet; folded it slides down so that
 * only the content's first child (the handle row) stays in view.
 */
public class BottomScrollView extends ScrollView {
    private boolean mIsMax = true;
    private IShowHideCallback mShowHideCallback;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        View content = getChildAt(0);
        int handle = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0).getHeight() : 0;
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
