/*
 * Shows one tab of support work orders as a paged, pull-to-refresh list. The INDEX argument picks
 * the query status, and the TYPE argument picks which of two order types is requested. onRefresh
 * and onLoadMore both go through getData, which requests from offset 0 or from the current row
 * count and then either replaces or appends rows. Each row also shows whether the current user is
 * the service engineer being supported or the supporting engineer. A tapped row's position is
 * remembered, so that a SupportOrder posted on the EventBus can update or remove that row.
 */
package com.selbelia.crm.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.gorder.base.fragment.BaseListFragment;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.order.activity.SupportOrderDetailPreActivity;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.order.model.SupportResponse;
import com.selbelia.crm.transparentService.utils.CommonConstants;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 工单列表：支持工单列表
 */
public class SupportOrderListFragment extends BaseListFragment<SupportOrder> implements AdapterView.OnItemClickListener, ISearchListener {
    private static final int ADD_INDEX = 20;
    Integer mIndex;

    Integer mType;
    String mDeviceId = "";

    String mStatus = "";
    /**
     * The order type sent with every list request; initData replaces it based on TYPE.
     */
    String mOrderType = "ZV24";

    boolean isFirst = true;

    String mSearchKey = "";

    List<SupportOrder> mAllData = new ArrayList<>();

    boolean isSearchType = false;
    /**
     * Position of the last row opened through onItemClick; -1 means none has been opened, and
     * EventBus updates are then ignored.
     */
    int mClickPosition = -1;

    @Override
    public void setSearchKey(String key) {
        mSearchKey = key;
        if (mSmartRefresh != null) {
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    public void changeSearchKey(String key) {
        // Stores the key without reloading; the next getData call sends it.
        mSearchKey = key;
    }

    @Override
    protected void initData() {
        mIndex = FragmentUtils.getData(getArguments(), "INDEX", Integer.class);
        mType = FragmentUtils.getData(getArguments(), "TYPE", Integer.class);
        mDeviceId = FragmentUtils.getData(getArguments(), "DEVICE_ID", String.class);
        // INDEX must be a valid position in QUERY_SUPPORT_ORDER_STATUS and also in
        // QUERY_SUPPORT_ORDER_STATUS_KEYS, because includeThis reads that array too.
        mStatus = CommonConstants.QUERY_SUPPORT_ORDER_STATUS[mIndex];
        // A TYPE of 1 requests "ZV24"; any other TYPE value requests "ZV26".
        mOrderType = mType == 1 ? "ZV24" : "ZV26";
    }

    @Override
    public void searchByType(String searchStr) {

    }

    /**
     * Unlike the single query status, a tab can hold several statuses: the status counts as this
     * tab's if it equals any key in the tab's key list. A status not in the list returns false.
     */
    public boolean includeThis(String status) {
        boolean isInclude = false;
        String[] all = CommonConstants.QUERY_SUPPORT_ORDER_STATUS_KEYS[mIndex];
        for (String s : all) {
            if (s.equals(status)) {
                isInclude = true;
                break;
            }
        }
        return isInclude;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SupportOrder event) {
        if (getUserVisibleHint() && event != null && !TextUtils.isEmpty(event.getStatus())) {
            if (mClickPosition == -1 || mClickPosition >= mBaseEmptyRecyclerAdapter.getCount()) {
                return;
            }
            SupportOrder selectOrder = mBaseEmptyRecyclerAdapter.get(mClickPosition);
            if (selectOrder.isEqualOrder(event)) {
                if (selectOrder.isDiff(event)) {
                    if (includeThis(event.getStatus())) {
                        selectOrder.setStatus(event.getStatus());
                        selectOrder.setStatusPrompt(event.getStatusPrompt());
                        selectOrder.setServiceAddress(event.getServiceAddress());
                        mBaseEmptyRecyclerAdapter.notifyItemChanged(mClickPosition);
                    } else {
                        List<SupportOrder> data = mBaseEmptyRecyclerAdapter.getData();
                        data.remove(mClickPosition);
                        mBaseEmptyRecyclerAdapter.refresh(data);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Paired with the unregister call in onDetach, so events reach the fragment only while it
        // is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注册了就需要解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, SupportOrder supportOrder, int i) {
        holder.text(R.id.tv_num, String.valueOf(i + 1));
        holder.text(R.id.tv_order_customer_name, supportOrder.getCustomerName());

        holder.text(R.id.tv_order_no, supportOrder.getServiceOrderId());
        holder.text(R.id.tv_support_order, supportOrder.getSupportOrderId());
        holder.text(R.id.tv_device_id, supportOrder.getDeviceId());

        holder.text(R.id.tv_support_order_type, supportOrder.getSupportOrderTypeT());
        holder.text(R.id.tv_support_order_proportion, supportOrder.getSupportOrderProportion());

        // The type and proportion rows are hidden when their text is empty, so blank labels are
        // not shown.
        UIUtils.setVisibility(holder.itemView, !TextUtils.isEmpty(supportOrder.getSupportOrderTypeT()),
                R.id.ll_support_order_type);
        UIUtils.setVisibility(holder.itemView, !TextUtils.isEmpty(supportOrder.getSupportOrderProportion()),
                R.id.ll_support_order_proportion);

        holder.text(R.id.tv_order_status, supportOrder.getStatusPrompt());
        // The current user is the one receiving support when the order's service engineer id
        // equals the user id from ApiRfcRequest.getBpId().
        boolean isWorker = supportOrder.getServiceEngineerBPId().equals(ApiRfcRequest.getBpId());
        // When the user is that engineer, the label shows the supporting engineer's name, or
        // "暂无工程师" if none, followed by a red "支持我". Otherwise it shows a red "我支持" followed by the
        // service engineer's name.
        String supportAndOwener = (isWorker ? TextUtils.isEmpty(supportOrder.getSupportEngineerBPIdText())
                ? "暂无工程师" : supportOrder.getSupportEngineerBPIdText() : "")
                + "   <font color='#ff0000'>" + (isWorker ? "支持我" : "我支持") + "</font>"
                + (!isWorker ? supportOrder.getServiceEngineerBPIdText() : "");
        // Html.fromHtml is needed so that the font tag colours the role word red instead of
        // showing up as text.
        holder.text(R.id.tv_order_support, Html.fromHtml(supportAndOwener));

        holder.setBackgroundResource(R.id.tv_order_status, OrderStatusUtils.getSupportOrderListBgByStatusN(supportOrder.getStatus()));
        holder.textColor(R.id.tv_order_status, OrderStatusUtils.getSupportOrderStatusTextColorN(supportOrder.getStatus()));
        holder.text(R.id.tv_device_address, supportOrder.getServiceAddress());
    }

    @Override
    protected void onLazyLoadData() {
        if (mSmartRefresh != null) {
            if (isFirst) {
                // 是否默认从网络请求第一页
                if (mIndex == 0) {
                    // 更新请求数据
                    mSmartRefresh.autoRefresh();
                }
            }
        }
    }

    @Override
    protected void onListBindNoDataViewHolder(SmartViewHolder holder) {
        holder.text(R.id.tv_empty_text, "没有需要处理的订单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected int getListDataLayoutId(int i) {
        return R.layout.item_support_order_list;
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Clearing isFirst prevents onLazyLoadData from starting a second automatic refresh for
        // this tab.
        isFirst = false;
        isSearchType = false;
        mAllData.clear();
        getData(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // While isSearchType is true, no page is requested and the load-more footer is closed
        // immediately.
        if (isSearchType) {
            refreshLayout.finishLoadMore();
        } else {
            getData(false);
        }
    }

    private void getData(boolean isRefresh) {
        // A refresh starts from row 0. A load-more starts after the shown rows: with 20 rows
        // shown, it requests 20 more rows starting at 20.
        int mCurrentIndex = isRefresh ? 0 : mBaseEmptyRecyclerAdapter.getCount();
        ApiRfcRequest.getNewSupportOrderList(mStatus, mOrderType, mSearchKey, mDeviceId, mCurrentIndex, ADD_INDEX,
                new ApiNewRfcResponse<SupportResponse>() {

            @ParseClassType(SupportResponse.class)
            @Override
            protected void notifySuccess(SupportResponse supportResponse) {
                // The same flag picks both how rows are applied (replace or append) and which
                // indicator is closed.
                if (isRefresh) {
                    mBaseEmptyRecyclerAdapter.refresh(supportResponse.getList());
                } else {
                    mBaseEmptyRecyclerAdapter.loadMore(supportResponse.getList());
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The indicator is closed in onComplete rather than on success, so it also stops
                // after a request that does not succeed. The null check covers a view that no
                // longer exists.
                if (mSmartRefresh != null) {
                    if (isRefresh) {
                        mSmartRefresh.finishRefresh();
                    } else {
                        mSmartRefresh.finishLoadMore();
                    }

                }
            }
        });
    }

    /**
     * Adds a 10dp gap below each row.
     */
    RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10));
        }
    };

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Removing the decoration first keeps a repeated initView from adding the gap twice.
        mRvList.removeItemDecoration(mItemDecoration);
        mRvList.addItemDecoration(mItemDecoration);
        mBaseEmptyRecyclerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), SupportOrderDetailPreActivity.class)
                .putExtra("DATA", mBaseEmptyRecyclerAdapter.get(i))
                .putExtra("POSITION", i)
                .putExtra("INDEX", mIndex);
        // Remembering the tapped position lets onMessageEvent update or remove this row once the
        // detail screen posts an updated order.
        mClickPosition = i;
        ActivityUtils.start(getActivity(), intent, 4444);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
