/*
 * Shows the replacement parts attached to a pre-order as a list without paging. initData reads
 * PreOrderData from the launching intent and closes the screen with a toast if it has no parts
 * list. initView adds spacing below each row and starts a refresh. onRefresh then copies the parts
 * list from the pre-order into the adapter.
 */
package com.selbelia.crm.gorder.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.model.ReplaceInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class PartsListActivity extends BaseListGrabbingActivity<ReplaceInfo> {
    PreOrderData mData;

    @Override
    protected String getNavText() {
        return "配件清单";
    }

    @Override
    protected boolean needLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(this, PreOrderData.class);
        // finish only schedules the close, so onRefresh checks mData and its info again before
        // using them.
        if (mData == null || mData.getZv01Info() == null || mData.getZv01Info().getReplaceInfo() == null) {
            finish();
            ToastTool.showShortBigToast(PartsListActivity.this, "数据不能为空");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Replaces the default of 5 with 10dp converted to pixels for this screen.
        itemSpacing = NormalUtils.dip2px(getContext(), 10);
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a gap only below each row.
                outRect.set(0, 0, 0, itemSpacing);
            }
        });

        mSmartRefresh.autoRefresh();
    }

    int itemSpacing = 5;
    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_grabbing_parts_list;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dispatch_record;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mData != null && mData.getZv01Info() != null) {
            mBaseEmptyRecyclerAdapter.refresh(mData.getZv01Info().getReplaceInfo());
        }
        // Always called, even when there is no data, so the refresh indicator stops.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, ReplaceInfo model, int position) {
        holder.text(R.id.tv_num, model.getOrderedProd());
        holder.text(R.id.tv_name, model.getOrderedProdDesc());
        // Joins quantity and unit with two spaces, for example "3  PC".
        holder.text(R.id.tv_unit, model.getQuantity() + "  " + model.getProcessQtyUnit());
    }
}
