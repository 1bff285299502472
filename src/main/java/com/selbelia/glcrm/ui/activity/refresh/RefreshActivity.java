/*
 * Base for activities that show a pull-to-refresh list with paging. initUI connects the bound
 * list's refresh and load-more gestures to the subclass hooks onRefresh1 and onLoadMore1, and it
 * installs the custom header and footer. A subclass fetches data in those hooks and calls
 * stopRefreshView when the request ends. That call stops the list's indicator and hides both
 * progress indicators. mRecyclerView must already be bound when initUI runs, because initUI uses
 * it without a null check.
 */
package com.selbelia.glcrm.ui.activity.refresh;

import android.app.Dialog;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selbelia.crm.R;
import com.selbelia.glcrm.BaseActivity;
import com.selbelia.glcrm.dialog.LoadingDialog;
import com.selbelia.glcrm.ui.activity.refreshrecyclerview.CustomUtil;

public abstract class RefreshActivity extends BaseActivity {

    @BindView(R.id.list_view)
    public LRecyclerView mRecyclerView;
    protected LRecyclerViewAdapter mLRecyclerViewAdapter;
    protected boolean isLoadMore = false;      //上拉加载为true，下拉刷新为false
    /**
     * Kept for subclasses; nothing in this class reads or resets it.
     */
    protected Integer pageNum = 1;
    private Dialog mLoadingDialog;

    @Override
    public void initUI() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears any no-more state left by an earlier last page, so load-more can fire
                // again after this refresh.
                mRecyclerView.setNoMore(false);
                onRefresh1();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadMore1();
            }
        });

        mRecyclerView.setRefreshHeader(CustomUtil.getHeaderView(this));

        mRecyclerView.setLoadMoreFooter(CustomUtil.getFooterView(this));
    }

    protected abstract void onRefresh1();
    protected abstract void onLoadMore1();

    /**
     * Ends the list indicator for either gesture, then hides BaseActivity's progress and this
     * class's dialog; a null list, as after unbinding, only skips the list step.
     */
    protected void stopRefreshView() {
        if(mRecyclerView!=null && !isLoadMore)
            mRecyclerView.refreshComplete(0);
        else if(isLoadMore && mRecyclerView!=null){
            mRecyclerView.refreshComplete(0);
        }
        hideProgress();
        hideProgressBar();
    }

    /**
     * The dialog is created on first use; the checks make repeat calls harmless, and hiding does
     * nothing while there is no dialog.
     */
    protected void showProgressBar() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideProgressBar() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
