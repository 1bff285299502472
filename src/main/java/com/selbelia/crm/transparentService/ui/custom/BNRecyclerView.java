/*
 * Sizes itself to fill the space left in an enclosing BNScrollLayout and registers itself with
 * that layout. On attach it adds a global-layout listener and walks up the parent chain to the
 * first BNScrollLayout ancestor, handing itself to setAssociatedRecyclerView. On every layout pass
 * the listener recomputes the height: the layout's measured height, minus its minOffset, minus the
 * first child's height when the direct parent is a LinearLayout, minus 15dp. On detach the
 * listener is removed.
 */
package com.selbelia.crm.transparentService.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.transparentService.utils.NormalUtils;

public class BNRecyclerView extends RecyclerView {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public BNRecyclerView(Context context) {
        this(context, null);
    }

    public BNRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BNRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEvent(context);
    }

    private void initEvent(final Context context) {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = BNRecyclerView.this.getLayoutParams();
                ViewParent parent = BNRecyclerView.this.getParent();
                ViewParent tmp = parent;

                while (tmp != null) {
                    if (tmp instanceof BNScrollLayout) {
                        int headerHeight = 0;
                        if (parent instanceof LinearLayout) {
                            // The first child of a LinearLayout parent is counted as header height
                            // and taken out of the list's space.
                            headerHeight = ((LinearLayout) parent).getChildAt(0).getMeasuredHeight();
                        }

                        // 减去15dp的高度
                        int height = ((BNScrollLayout) tmp).getMeasuredHeight() - ((BNScrollLayout) tmp).minOffset - headerHeight - NormalUtils.dip2px(context, 15.0F);
                        // Example: layout 1000px, minOffset 100, header 200 and 15dp converting to
                        // 30px give 670. Returning when the height already matches skips
                        // setLayoutParams, which would request another layout and fire this
                        // listener again.
                        if (layoutParams.height == height) {
                            return;
                        }

                        layoutParams.height = height;
                        break;
                    }

                    tmp = tmp.getParent();
                }

                BNRecyclerView.this.setLayoutParams(layoutParams);
            }
        };
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

        ViewParent tmp;
        for(tmp = this.getParent(); tmp != null; tmp = tmp.getParent()) {
            if (tmp instanceof BNScrollLayout) {
                ((BNScrollLayout)tmp).setAssociatedRecyclerView(this);
                break;
            }
        }

    }

    protected void onDetachedFromWindow() {
        // Removed here so the listener added in onAttachedToWindow does not outlive the view's
        // time in the window.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

}
