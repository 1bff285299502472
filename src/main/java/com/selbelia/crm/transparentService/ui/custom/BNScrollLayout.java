package com.selbelia.crm.transparentService.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Bottom panel that is either OPENED (its content scrolls inside) or CLOSED (down to minOffset
 * pixels from the top). The scroll view and list inside link themselves to it.
 */
public class BNScrollLayout extends FrameLayout {
    public enum Status {
        OPENED, CLOSED
    }

    /** How far from the top the panel stays when fully open. */
    public int minOffset;
    private Status currentStatus = Status.OPENED;
    private BNScrollView associatedScrollView;
    private BNRecyclerView associatedRecyclerView;

    public BNScrollLayout(Context context) {
        super(context);
    }

    public BNScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public void setAssociatedScrollView(BNScrollView scrollView) {
        associatedScrollView = scrollView;
    }

    public void setAssociatedRecyclerView(BNRecyclerView recyclerView) {
        associatedRecyclerView = recyclerView;
    }
}
