/*
 * Activity base for a single list screen: it finds a RecyclerView and a SmartRefreshLayout by id,
 * wires them to an adapter whose hooks forward back to this class, and registers itself for
 * refresh and load-more callbacks. initView is called from the parent onCreate after the content
 * view is set, so the ids must exist in the layout from getContentViewId; either view may be
 * missing and is then skipped.
 */
package com.selbelia.crm.gorder.base;

import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseListGrabbingActivity<T> extends BaseGrabbingActivity implements OnLoadMoreListener, OnRefreshListener {

    protected RecyclerView mRvList;
    protected SmartRefreshLayout mSmartRefresh;
    /**
     * Anonymous adapter that delegates each of its hooks to the overridable methods below, so
     * subclasses supply row binding and layouts without subclassing the adapter.
     */
    protected BaseEmptyRecyclerAdapter<T> mBaseEmptyRecyclerAdapter = new BaseEmptyRecyclerAdapter<T>() {
        @Override
        protected void onBindDataViewHolder(SmartViewHolder holder, T entity, int position) {
            onListBindDataViewHolder(holder, entity, position);
        }

        @Override
        protected int getEmptyLayoutId() {
            return getListEmptyLayoutId();
        }

        @Override
        protected int getDataLayoutId(int viewType) {
            return getListDataLayoutId(viewType);
        }
    };
    protected RecyclerView.LayoutManager mLayoutManager;
    
    @Override
    protected void initView() {
        mRvList = findViewById(getRVListId());
        mSmartRefresh = findViewById(getSRViewId());
        if (mRvList != null) {
            mRvList.setLayoutManager(getLayoutManager());
            mRvList.setAdapter(mBaseEmptyRecyclerAdapter);
			// The click listener is set only when the list view exists; the default
			// getOnItemClickListener returns null.
			mBaseEmptyRecyclerAdapter.setOnItemClickListener(getOnItemClickListener());
		}
        if (mSmartRefresh != null) {
            mSmartRefresh.setOnRefreshListener(this);
            // Load-more is on by default here because needLoadMore returns true, and its listener
            // is registered only in that case.
            mSmartRefresh.setEnableLoadMore(needLoadMore());
            if (needLoadMore()) {
                mSmartRefresh.setOnLoadMoreListener(this);
            }

        }
    }
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Also stores the manager in mLayoutManager, so an override that does not assign the field
        // leaves it null.
        mLayoutManager = new LinearLayoutManager(getContext());
        return mLayoutManager;
    }
    protected AdapterView.OnItemClickListener getOnItemClickListener(){
        return null;
    }
    protected int getRVListId() {
        return R.id.rv_list;
    }

    protected int getSRViewId() {
        return R.id.smart_refresh;
    }

    protected boolean needLoadMore() {
        return true;
    }

    protected abstract void onListBindDataViewHolder(SmartViewHolder holder, T entity, int position);

    protected int getListEmptyLayoutId() {
        return R.layout.view_no_data;
    }

    protected abstract int getListDataLayoutId(int viewType);

    /**
     * Both refresh callbacks are empty by default; subclasses override them to respond to
     * pull-to-refresh and load-more.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

}
