/*
 * Lists orders fetched with status "ACCPT" for multi-selection and returns the choice as JSON
 * under "DATA" with RESULT_OK. The selection starts from the "LIST" extra and is matched by order
 * id, so preselected orders show as checked when they appear in the refreshed list. Item clicks
 * toggle single orders. The right label's text doubles as the select-all state that onClick reads.
 */
package com.selbelia.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectOrderActivity extends BaseListGrabbingActivity<ServiceOrder>  implements View.OnClickListener, AdapterView.OnItemClickListener {

    private YLLineLayout mYLLLServerAddress;
    private TextView mTvSubmit, mTvRight;
    /**
     * Kept in click order; entries from "LIST" that are not in the loaded list are returned
     * unchanged unless the select-all button clears the selection.
     */
    List<ServiceOrder> mSelectData = new ArrayList<>();

    @Override
    protected boolean needLoadMore() {
        // Only the single refresh request fills the list.
        return false;
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, ServiceOrder model, int position) {
        holder.text(com.selbelia.crm.R.id.tv_cname, model.getBpName());
        holder.text(R.id.tv_num, model.getOrderId());
        holder.text(R.id.tv_order_type, model.getOrderTypeDesc());
        holder.text(R.id.tv_address, model.getDeviceAddress());
        // Checked when the order id is already in the selection.
        holder.select(R.id.v_chk, isSelect(model)>=0);
    }

    /**
     * Returns the index of the first selected entry with the same order id, or -1. An order with
     * an empty id never counts as selected.
     */
    private int isSelect(ServiceOrder serviceOrder) {
        if (TextUtils.isEmpty(serviceOrder.getOrderId()))
            return -1;
        for (int i = 0; i < mSelectData.size(); i++) {
            if (serviceOrder.getOrderId().equals(mSelectData.get(i).getOrderId()))
                return i;
        }
        return -1;
    }

    @Override
    protected void initView() {
        super.initView();
        // The label text is also the select-all toggle state checked in onClick.
        setRightView("全选");
        List<ServiceOrder> listData = ActivityUtils.getListData(this, "LIST", ServiceOrder.class);
        if(listData!=null&&listData.size()!=0){
            mSelectData.addAll(listData);
        }
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 10dp gap below each item.
                outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10));
            }
        });
        // Triggers onRefresh, which loads the list.
        mSmartRefresh.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);

        // Fixed arguments with empty filters; success replaces the adapter data with the returned
        // order list.
        ApiRfcRequest.getNewOrderList("ACCPT", "", "", 0, 100, new ApiRfcResponse<ServiceOrderResp>() {
            @Override
            @ParseClassType(ServiceOrderResp.class)
            protected void notifySuccess(ServiceOrderResp serviceOrderResp) {
                mBaseEmptyRecyclerAdapter.refresh(serviceOrderResp.getOrderList());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stops the refresh indicator once the request completes.
                refreshlayout.finishRefresh();
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_order;
    }

    @Override
    protected String getNavText() {
        return "选择订单";
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_select_order;
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_right:
                // Both branches clear first, so select-all replaces any preselected orders with
                // the loaded list, and cancel leaves the selection empty.
                mSelectData.clear();
                if("全选".equals(mTvRight.getText())){
                    mSelectData.addAll(mBaseEmptyRecyclerAdapter.getData());
                    mTvRight.setText("取消全选");
                }else{
                    mTvRight.setText("全选");
                }
                // Rebinds the visible rows so their checkboxes follow the selection.
                mBaseEmptyRecyclerAdapter.notifyVisibleItem(mLayoutManager);
                break;
            case R.id.tv_submit:
                Intent intent = new Intent();
                // Gson serializes the list as a JSON array, so an empty selection returns "[]".
                intent.putExtra("DATA", new Gson().toJson(mSelectData));
                getContext().setResult(Activity.RESULT_OK, intent);
                getContext().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ServiceOrder serviceOrder = mBaseEmptyRecyclerAdapter.get(position);
        int index = isSelect(serviceOrder);
        // Removing any order drops the "select all" state. Adding one switches the label only when
        // every loaded order is selected.
        if (index >= 0) {
            // Removing by index drops the exact matching entry found by isSelect.
            mSelectData.remove(index);
            mTvRight.setText("全选");
        } else {
            mSelectData.add(serviceOrder);
            if(isSelectAll()){
                mTvRight.setText("取消全选");
            }
        }
        mBaseEmptyRecyclerAdapter.notifyVisibleItem(mLayoutManager);
    }

    private boolean isSelectAll() {
        // True when the list is non-empty and every loaded order is in the selection.
        if (mBaseEmptyRecyclerAdapter.getData().size() == 0)
            return false;
        for (ServiceOrder order : mBaseEmptyRecyclerAdapter.getData()) {
            if (isSelect(order) < 0)
                return false;
        }
        return true;
    }
}
