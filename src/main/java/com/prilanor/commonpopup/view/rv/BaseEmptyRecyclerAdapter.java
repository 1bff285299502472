package com.prilanor.commonpopup.view.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * List adapter that shows one "no data" row from getEmptyLayoutId() while it has no items; the
 * no-data row takes no item clicks.
 */
public abstract class BaseEmptyRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    private static final int VIEW_TYPE_EMPTY = -1;

    protected abstract int getEmptyLayoutId();

    protected abstract int getDataLayoutId(int viewType);

    protected abstract void onBindDataViewHolder(SmartViewHolder holder, T model, int position);

    protected void onBindNoDataViewHolder(SmartViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return getData().isEmpty() ? 1 : getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getData().isEmpty() ? VIEW_TYPE_EMPTY : 0;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        boolean empty = viewType == VIEW_TYPE_EMPTY;
        int layoutId = empty ? getEmptyLayoutId() : getDataLayoutId(viewType);
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                empty ? null : mListener);
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, T model, int position) {
        onBindDataViewHolder(holder, model, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        if (getData().isEmpty()) {
            onBindNoDataViewHolder(holder);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
