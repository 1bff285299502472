/*
 * Shows one tab of record work orders as a paged, pull-to-refresh list. The INDEX argument picks
 * the single query status this tab lists. onRefresh fetches the first page and onLoadMore appends
 * further pages, each request sending the status, search key and device id. The position of a
 * tapped row is remembered, so that a RecordOrder later posted on the EventBus can update that row
 * in place or drop it. The fragment is subscribed to the EventBus from onAttach until onDetach.
 */
package com.selbelia.crm.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.utls.Format2Format;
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
import com.selbelia.crm.order.activity.ServiceRecordOrderDetailActivity;
import com.selbelia.crm.order.model.RecordOrder;
import com.selbelia.crm.order.model.RecordResponse;
import com.selbelia.crm.transparentService.utils.CommonConstants;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述 工单列表：记录工单列表
 */
public class RecordOrderListFragment extends BaseListFragment<RecordOrder> implements AdapterView.OnItemClickListener, ISearchListener {
    /**
     * Page size sent with every list request: a refresh asks for rows 0 onward with 20 rows, and a
     * load-more asks for 20 rows starting at the current row count.
     */
    private static final int ADD_INDEX = 20;
    Integer mIndex;

    Integer mType;
    String mDeviceId;
    String mStatus;

    boolean isFirst = true;
    String mSearchKey = "";
    List<RecordOrder> mAllData = new ArrayList<>();
    boolean isSearchType = false;
    /**
     * Adapter position of the row last opened by onItemClick; -1 means no row has been opened, and
     * onMessageEvent then ignores events.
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
        mSearchKey = key;
    }

    @Override
    protected void initData() {
        mIndex = FragmentUtils.getData(getArguments(), "INDEX", Integer.class);
        mType = FragmentUtils.getData(getArguments(), "TYPE", Integer.class);
        mDeviceId = FragmentUtils.getData(getArguments(), "DEVICE_ID", String.class);
        // INDEX must be a valid position in QUERY_RECORD_ORDER_STATUS, because it selects the
        // status this tab queries and the status it keeps.
        mStatus = CommonConstants.QUERY_RECORD_ORDER_STATUS[mIndex];
    }

    @Override
    public void searchByType(String searchStr) {

    }

    /**
     * A status belongs to this tab only if it equals the tab's single query status.
     */
    public boolean includeThis(String status) {
        if (CommonConstants.QUERY_RECORD_ORDER_STATUS[mIndex].equals(status)) {
            return true;
        }
        return false;
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordOrder event) {
        if (getUserVisibleHint() && event != null && !TextUtils.isEmpty(event.getStatus())) {
            if (mClickPosition == -1 || mClickPosition >= mBaseEmptyRecyclerAdapter.getCount()) {
                return;
            }
            RecordOrder selectOrder = mBaseEmptyRecyclerAdapter.get(mClickPosition);
            if (selectOrder.isEqualOrder(event)) {
                if (selectOrder.isDiff(event)) {
                    if (includeThis(event.getStatus())) {
                        selectOrder.setStatus(event.getStatus());
                        selectOrder.setStatusPrompt(event.getStatusPrompt());
                        selectOrder.setServiceAddress(event.getServiceAddress());
                        mBaseEmptyRecyclerAdapter.notifyItemChanged(mClickPosition);
                    } else {
                        List<RecordOrder> data = mBaseEmptyRecyclerAdapter.getData();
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
        // Registering here and unregistering in onDetach keeps event delivery limited to the time
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //注册了就需要解注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, RecordOrder recordOrder, int i) {
        // Row numbers are 1-based, so position 0 shows "1".
        holder.text(R.id.tv_num, String.valueOf(i + 1));
        holder.text(R.id.tv_order_customer_name, recordOrder.getCustomerName());
        holder.text(R.id.tv_order_no, recordOrder.getServiceOrderId());
        holder.text(R.id.tv_device_id, recordOrder.getDeviceId());
        holder.text(R.id.tv_order_status, recordOrder.getStatusPrompt());
        holder.text(R.id.tv_work_type, recordOrder.getWorkTypePrompt());
        // The status code chooses both the badge background and the text colour, so both stay
        // consistent with the status prompt text.
        holder.setBackgroundResource(R.id.tv_order_status, OrderStatusUtils.getSupportOrderListBgByStatusN(recordOrder.getStatus()));
        holder.textColor(R.id.tv_order_status, OrderStatusUtils.getSupportOrderStatusTextColorN(recordOrder.getStatus()));
        holder.text(R.id.tv_device_address, recordOrder.getServiceAddress());
        // Times are converted with formatCatch from the given source pattern to the given display
        // pattern.
        holder.text(R.id.start_time, Format2Format.formatCatch(recordOrder.getCreateTime(), "~~~~~~~~~~~~~~", "~~~~-~~-~~ ~~:~~:~~"));
        // The finish-time row is shown only for status E0004 and hidden for every other status, so
        // a recycled row never keeps a stale end time.
        if ("E0004".equals(recordOrder.getStatus())) {
            holder.text(R.id.end_time, Format2Format.formatCatch(recordOrder.getFinishTime(), "~~~~~~~~~~~~~~", "~~~~-~~-~~ ~~:~~:~~"));
            holder.visible(R.id.end_time_layout);
        } else {
            holder.gone(R.id.end_time_layout);
        }
    }

    @Override
    protected void onLazyLoadData() {
        if (mSmartRefresh != null) {
            // Only the first tab (index 0) loads automatically, and only until the first refresh,
            // because onRefresh clears isFirst.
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
        return R.layout.item_service_record_list;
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
        // Clearing isFirst stops onLazyLoadData from starting another automatic refresh when the
        // tab becomes visible again.
        isFirst = false;
        isSearchType = false;
        mAllData.clear();
        ApiRfcRequest.getNewRecordOrderList(mStatus, mSearchKey, mDeviceId, 0, ADD_INDEX, new ApiNewRfcResponse<RecordResponse>() {
            @ParseClassType(RecordResponse.class)
            @Override
            protected void notifySuccess(RecordResponse recordResponse) {
                // A successful first page replaces the adapter's rows, so earlier pages and
                // earlier search results are discarded.
                mBaseEmptyRecyclerAdapter.refresh(recordResponse.getList());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The refresh indicator is closed in onComplete, so it also stops when the request
                // does not succeed.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // While isSearchType is set, no page is requested and the footer is closed at once.
        if (isSearchType) {
            refreshLayout.finishLoadMore();
        } else {
            // The offset is the number of rows already shown: with 40 rows loaded, the request
            // asks for 20 rows starting at 40.
            int mCurrentIndex = mBaseEmptyRecyclerAdapter.getCount();
            ApiRfcRequest.getNewRecordOrderList(mStatus, mSearchKey, mDeviceId, mCurrentIndex, ADD_INDEX, new ApiNewRfcResponse<RecordResponse>() {

                @ParseClassType(RecordResponse.class)
                @Override
                protected void notifySuccess(RecordResponse recordResponse) {
                    mBaseEmptyRecyclerAdapter.loadMore(recordResponse.getList());
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    refreshLayout.finishLoadMore();
                }
            });
        }
    }

    /**
     * Adds a 10dp gap below every row.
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
        // Removing the decoration before adding it keeps a repeated initView from stacking the gap
        // twice.
        mRvList.removeItemDecoration(mItemDecoration);
        mRvList.addItemDecoration(mItemDecoration);
        mBaseEmptyRecyclerAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The detail screen receives the order, its row position and this tab's index.
        Intent intent = new Intent(getActivity(), ServiceRecordOrderDetailActivity.class)
                .putExtra("DATA", mBaseEmptyRecyclerAdapter.get(i))
                .putExtra("POSITION", i)
                .putExtra("INDEX", mIndex);
        // Saving the position lets onMessageEvent find this row when the detail screen posts an
        // updated order.
        mClickPosition = i;
        ActivityUtils.start(getActivity(), intent, 4444);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
