/*
 * Stand-in for flowlayout-lib's TagFlowLayout (com.zhy.view.flowlayout), which the registry doesn't serve:
 * shows an adapter's tags in rows; a tap toggles the tag's selection (at most the max count, the oldest
 * dropped), reports the selection, then goes to the click listener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(v -> onTap(v, position));
            addView(view);
        }
    }

    private void onTap(View view, int position) {
        if (!selected.remove(position)) {
            if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                Integer oldest = selected.iterator().next();
                selected.remove(oldest);
                getChildAt(oldest).setSelected(false);
            }
            selected.add(position);
        }
        view.setSelected(selected.contains(position));
        if (onSelectListener != null) {
            onSelectListener.onSelected(new LinkedHashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }
}
