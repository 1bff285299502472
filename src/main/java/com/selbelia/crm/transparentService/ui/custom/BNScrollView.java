/*
 * ScrollView that registers itself with its nearest BNScrollLayout ancestor on attach and forwards
 * scroll-position changes to one optional listener. While its direct parent is a BNScrollLayout in
 * OPENED status it declines touch events instead of scrolling.
 */
package com.selbelia.crm.transparentService.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class BNScrollView extends ScrollView {

    public BNScrollView(Context context) {
        super(context);
    }

    public BNScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BNScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent tmp;
        for (tmp = this.getParent(); tmp != null; tmp = tmp.getParent()) {
            if (tmp instanceof BNScrollLayout) {
                ((BNScrollLayout) tmp).setAssociatedScrollView(this);
                break;
            }
        }

    }

    public boolean onTouchEvent(MotionEvent ev) {
        ViewParent parent = this.getParent();
        // Only the direct parent is checked here, whereas the attach walk searches every ancestor.
        if (parent instanceof BNScrollLayout && ((BNScrollLayout) parent).getCurrentStatus() == BNScrollLayout.Status.OPENED) {
            // Returning false reports the touch as unhandled, so the view does not scroll while
            // the layout is open.
            return false;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Holds one listener; setting another replaces it and null turns forwarding off.
     */
    private BNScrollView.OnScrollChangedListener listener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(BNScrollView.OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded after the framework's own handling, with current and previous horizontal and
        // vertical scroll positions.
        if (listener != null) {
            this.listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
