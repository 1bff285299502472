package com.prilanor.commonpopup.view.rv;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a copy of the given items: each row is inflated from one layout (or the
 * subclass's own holders) and bound by onBindViewHolder(holder, item, position). refresh replaces
 * the items, loadMore appends to them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    protected AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter() {
        this((Collection<T>) null, 0);
    }

    public BaseRecyclerAdapter(Collection<T> collection) {
        this(collection, 0);
    }

    public BaseRecyclerAdapter(T[] items, int layoutId) {
        this(Arrays.asList(items), layoutId);
    }

    public BaseRecyclerAdapter(Collection<T> collection, int layoutId) {
        if (collection != null) {
            mList.addAll(collection);
        }
        mLayoutId = layoutId;
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public T get(int position) {
        return mList.get(position);
    }

    public int getCount() {
        return mList.size();
    }

    public List<T> getData() {
        return mList;
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> collection) {
        List<T> items = collection == null ? new ArrayList<>() : new ArrayList<>(collection); // may be getData() itself
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> collection) {
        if (collection != null) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
        return this;
    }

    public void notifyListDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Redraws only the rows the layout manager shows now (all rows for other managers).
     */
    public void notifyVisibleItem(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            if (first >= 0 && last >= first) {
                notifyItemRangeChanged(first, last - first + 1);
                return;
            }
        }
        notifyDataSetChanged();
    }
}
