/*
 * Builds, titles and shows an ArrayPopup2 list in one call, then returns it. Data is wrapped in a
 * BaseRecyclerAdapter using the given row layout. Binding and item clicks go to the caller's
 * callbacks, and either callback may be left null.
 */
package com.selbelia.crm.order.utils;

import android.content.Context;
import android.widget.AdapterView;

import androidx.annotation.LayoutRes;

import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;

import java.util.Arrays;
import java.util.List;

public class ArrayPopup2Utils {
    /**
     * Arrays.asList gives a fixed-size list backed by the array, so changes to the array's
     * elements show in the popup.
     */
    public static <T> ArrayPopup2 showArrayPopup(Context context, String title, T[] data, @LayoutRes final int layoutResId, final OnBindViewHolder<T> onBindViewHolder, AdapterView.OnItemClickListener onItemClickListener) {
        return showArrayPopup(context, title, Arrays.asList(data), layoutResId, onBindViewHolder, onItemClickListener);
    }

    public static <T> ArrayPopup2 showArrayPopup(Context context, String title, List<T> data, @LayoutRes final int layoutResId, final OnBindViewHolder<T> onBindViewHolder, AdapterView.OnItemClickListener onItemClickListener) {
        final ArrayPopup2 popup = new ArrayPopup2(context);
        BaseRecyclerAdapter adapter1 = new BaseRecyclerAdapter<T>(data, layoutResId) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
                // With no bind callback, rows keep the layout as inflated.
                if (onBindViewHolder != null) {
                    onBindViewHolder.onBindViewHolder(holder, model, position);
                }
            }
        };
        // Clicks are dropped when no listener was given.
        adapter1.setOnItemClickListener((view, holder, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, holder, position, id);
            }
        });
        popup.setTitle(title)
                .setAdapter(adapter1)
                .showPopupWindow();
        return popup;
    }

    /**
     * Callback that fills one row's holder for a data item and its position.
     */
    public interface OnBindViewHolder<T> {
        void onBindViewHolder(SmartViewHolder holder, T data, int position);
    }
}
