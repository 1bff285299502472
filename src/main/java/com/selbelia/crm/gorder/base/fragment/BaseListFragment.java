/*
 * Fragment counterpart of the list activity base: initView, called from onViewCreated, looks up
 * the list and refresh views inside the fragment root, attaches an adapter whose hooks forward to
 * this class, and registers the fragment for refresh callbacks. Unlike the activity version,
 * load-more is off by default and the empty-state row can be bound through
 * onListBindNoDataViewHolder.
 */
package com.selbelia.crm.gorder.base.fragment;

import android.view.View;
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

public abstract class BaseListFragment<T> extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    protected RecyclerView mRvList;
    protected SmartRefreshLayout mSmartRefresh;
    /**
     * Created once with the fragment; because BaseFragment reuses its root view, each
     * onViewCreated reattaches this same adapter instance and the data it holds.
     */
    protected BaseEmptyRecyclerAdapter<T> mBaseEmptyRecyclerAdapter = new BaseEmptyRecyclerAdapter<T>() {
        @Override
        protected void onBindDataViewHolder(SmartViewHolder holder, T entity, int position) {
            onListBindDataViewHolder(holder, entity, position);
        }

        @Override
        protected void onBindNoDataViewHolder(SmartViewHolder holder) {
            // Lets subclasses fill in the empty layout; the default does nothing.
            onListBindNoDataViewHolder(holder);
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
    protected void initView(View view) {
        mRvList = view.findViewById(getRVListId());
        mSmartRefresh = view.findViewById(getSRViewId());
        if (mRvList != null) {
            mRvList.setLayoutManager(getLayoutManager());
            mRvList.setAdapter(mBaseEmptyRecyclerAdapter);
            // The default getOnItemClickListener returns null, so no click handling is set unless
            // overridden.
            mBaseEmptyRecyclerAdapter.setOnItemClickListener(getOnItemClickListener());
        }
        if (mSmartRefresh != null) {
            mSmartRefresh.setOnRefreshListener(this);
            // needLoadMore is false by default, so a subclass must override it to get the
            // load-more listener.
            mSmartRefresh.setEnableLoadMore(needLoadMore());
            if (needLoadMore()) {
                mSmartRefresh.setOnLoadMoreListener(this);
            }

        }
    }
    protected RecyclerView.LayoutManager getLayoutManager() {
        // A new LinearLayoutManager is made on every initView call and kept in mLayoutManager.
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
        return false;
    }

    protected abstract void onListBindDataViewHolder(SmartViewHolder holder, T entity, int position);

    protected void onListBindNoDataViewHolder(SmartViewHolder holder) {

    }

    protected int getListEmptyLayoutId() {
        return R.layout.view_no_data;
    }

    protected abstract int getListDataLayoutId(int viewType);

    /**
     * Both refresh callbacks are empty here; subclasses override them.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

}
