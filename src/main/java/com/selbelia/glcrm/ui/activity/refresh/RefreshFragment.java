/*
 * Fragment version of the pull-to-refresh list base. onCreate builds the loading dialog, initViews
 * connects the list's refresh and load-more gestures to onRefresh1 and onLoadMore1 and sets the
 * custom header and footer, and a subclass calls stopRefreshView when a request ends. onDestroy
 * dismisses the dialog before the fragment goes away. The dialog exists only after onCreate, and
 * the list only after binding, which initViews depends on.
 */
package com.selbelia.glcrm.ui.activity.refresh;

import android.app.Dialog;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selbelia.crm.R;
import com.selbelia.glcrm.dialog.LoadingDialog;
import com.selbelia.glcrm.ui.activity.refreshrecyclerview.CoustomLoadingFooter;
import com.selbelia.glcrm.ui.activity.refreshrecyclerview.CoustomRefreshHeader;
import com.selbelia.glcrm.ui.activity.refreshrecyclerview.CustomUtil;
import com.selbelia.glcrm.util.BaseFragment;

public abstract class RefreshFragment extends BaseFragment {

    @BindView(R.id.list_view)
    public LRecyclerView mRecyclerView;
    protected LRecyclerViewAdapter mLRecyclerViewAdapter;
    protected boolean isLoadMore = false;      //上拉加载为true，下拉刷新为false
    protected boolean mIsVisible = false;
    protected Integer pageNum = 1;
    private Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here, when getContext() is already available; showProgressBar only shows this
        // instance and never creates another.
        mLoadingDialog = LoadingDialog.createLoadingDialog(getContext());
    }

    @Override
    protected void onScreenVisibleChange(boolean visible) {

    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog first, so one that is still showing does not stay up after the
        // fragment is destroyed.
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the no-more state so paging can resume after the list is reloaded.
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
        CoustomRefreshHeader coustomRefreshHeader = CustomUtil.getHeaderView(getContext());
        mRecyclerView.setRefreshHeader(coustomRefreshHeader);

        CoustomLoadingFooter coustomLoadingFooter = CustomUtil.getFooterView(getContext());
        mRecyclerView.setLoadMoreFooter(coustomLoadingFooter);
    }

    protected abstract void onRefresh1();
    protected abstract void onLoadMore1();

    /**
     * Stops whichever list indicator is active and then hides the dialog; a null list is skipped.
     */
    protected void stopRefreshView() {
        if(mRecyclerView!=null && !isLoadMore)
            mRecyclerView.refreshComplete(0);
        else if(isLoadMore && mRecyclerView!=null){
            mRecyclerView.refreshComplete(0);
        }
        hideProgressBar();
    }

    /**
     * Does nothing before onCreate has built the dialog, or while the dialog is already showing.
     */
    protected void showProgressBar() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void hideProgressBar() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
