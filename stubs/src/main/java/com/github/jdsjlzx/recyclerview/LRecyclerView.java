/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx), which the registry doesn't serve: a RecyclerView that
 * asks its load-more listener for the next page when scrolled to the end (until setNoMore(true)), and
 * whose refresh() runs the refresh listener as a pull would.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;
import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean noMore;
    private boolean loading;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshHeader(IRefreshHeader header) {
    }

    public void setLoadMoreFooter(ILoadMoreFooter footer) {
    }

    /** Runs the refresh listener, as pulling the list down does. */
    public void refresh() {
        if (refreshListener != null) {
            loading = true;
            refreshListener.onRefresh();
        }
    }

    /** Asks for the next page unless one is loading or there is none. */
    public void loadMore() {
        if (loadMoreListener != null && !loading && !noMore) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    /** Ends a refresh or a load; pageSize is the number of rows that came. */
    public void refreshComplete(int pageSize) {
        loading = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }
}
