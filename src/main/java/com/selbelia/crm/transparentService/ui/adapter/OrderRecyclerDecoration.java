/*
 * Adds a fixed gap after each list item, on the right for horizontal lists and at the bottom for
 * vertical ones; it draws nothing itself.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;

public class OrderRecyclerDecoration extends RecyclerView.ItemDecoration {
    private int dividerPx;
    private int orientation;

    public OrderRecyclerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // The divider_height dimension is converted to whole pixels once, at construction.
        dividerPx = context.getResources().getDimensionPixelOffset(R.dimen.service_order_divider_height);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any other orientation value leaves outRect as the superclass set it, with no gap.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0,0,dividerPx,0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0,0,0,dividerPx);
        }
    }
}
