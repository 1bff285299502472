/*
 * Shows a paged list of service orders for one status tab and binds each row to its status,
 * navigation, evaluation, payment and pending badges. The INDEX argument picks both the status
 * sent with each server request and the set of statuses this list keeps. Order events posted on
 * EventBus either update the matching row in place or remove it, both from the adapter and from
 * the snapshot that type filtering uses. After the first refresh, scrolling reverse-geocodes
 * visible rows with no address, and the geocode callback writes the address into every row whose
 * coordinates match. Tapping an accepted order opens navigation; any other order opens a detail
 * screen, and an OK result from that screen triggers a refresh.
 */
package com.selbelia.crm.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.gorder.base.fragment.BaseListFragment;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.CommonConstants;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrderListFragment extends BaseListFragment<ServiceOrder> implements AdapterView.OnItemClickListener, ISearchListener {
    /**
     * Passed to each request right after the starting count: refresh starts from 0, load more
     * starts from the current row count.
     */
    private static final int ADD_INDEX = 20;

    Integer mIndex;
    Integer mType;//标识是从那个界面过来的 0服务、1支持、2记录

    String mDeviceId;
    String mStatus;
    /**
     * Stays true until the first refresh runs; it gates the automatic first refresh and keeps
     * scroll-driven geocoding off until data has been requested.
     */
    boolean isFirst = true;

    @Override
    public void refreshData() {

    }

    @Override
    protected void onLazyLoadData() {
        // Only the tab with index 0 refreshes itself on lazy load, and only once. Other tabs wait
        // for a pull, setSearchKey or an activity result.
        if (mSmartRefresh != null && isFirst && mIndex == 0) {
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    protected void onListBindNoDataViewHolder(SmartViewHolder viewHolder) {
        viewHolder.text(R.id.tv_empty_text, "没有需要处理的订单");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach keeps the registration paired with
        // the fragment's attachment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收订单状态变更的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServiceOrder serviceOrder) {
        // Events are ignored while this page is not visible to the user, and also when they lack a
        // status or an order id, because both are needed below.
        if (!getUserVisibleHint() || serviceOrder == null || TextUtils.isEmpty(serviceOrder.getOrderStatus()) || TextUtils.isEmpty(serviceOrder.getOrderId())) {
            return;
        }
        // The last clicked row is tried first; if its order id differs, a linear search by id is
        // used. Example: mClickPosition is 3 but the event's id sits at row 5, so localPosition
        // becomes 5.
        ServiceOrder localServiceOrder = mClickPosition < mBaseEmptyRecyclerAdapter.getCount() ? mBaseEmptyRecyclerAdapter.get(mClickPosition) : null;
        int localPosition = mClickPosition;
        if (localServiceOrder == null || !serviceOrder.getOrderId().equals(localServiceOrder.getOrderId())) {
            //非点击item发生变化则去找到对应的订单id
            localPosition = findOrderPositionByOrderId(serviceOrder.getOrderId());
        }
        if (localPosition == -1) {
            return;
        }
        ServiceOrder localServiceOrderTemp = mBaseEmptyRecyclerAdapter.get(localPosition);
        // A row leaves this list when the event carries a refuse value or when its new status is
        // not one this tab includes.
        if (!TextUtils.isEmpty(serviceOrder.getRefuse()) || !includeThis(serviceOrder.getOrderStatus())) {
            //被拒绝了,或订单状态不在当前列表下
            List<ServiceOrder> mAllData = mBaseEmptyRecyclerAdapter.getData();
            // This local shadows the field of the same name. The order is also dropped from the
            // search snapshot in the field.
            mAllData.remove(localPosition);
            this.mAllData.remove(localServiceOrderTemp);
            mBaseEmptyRecyclerAdapter.refresh(mAllData);
        } else {
            // Otherwise only the status, status text and address are copied, and only that one
            // item is redrawn.
            localServiceOrderTemp.setOrderStatus(serviceOrder.getOrderStatus());
            localServiceOrderTemp.setOrderStatusText(serviceOrder.getOrderStatusText());
            localServiceOrderTemp.setDeviceAddress(serviceOrder.getDeviceAddress());
            mBaseEmptyRecyclerAdapter.notifyItemChanged(localPosition);
        }
    }

    private boolean includeThis(String serviceOrderStatus) {
        // Matching is an exact string comparison against the array that mIndex selects; the caller
        // has already made sure the status is not empty.
        String[] orderStatus = CommonConstants.QUERY_ORDER_STATUS_INCLUDE[mIndex];
        for (String status : orderStatus) {
            if (serviceOrderStatus.equals(status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first row with this order id, or -1 when the id is empty or no row
     * matches.
     */
    private int findOrderPositionByOrderId(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return -1;
        }
        int length = mBaseEmptyRecyclerAdapter.getCount();
        for (int i = 0; i < length; i++) {
            if (orderId.equals(mBaseEmptyRecyclerAdapter.get(i).getOrderId())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Ends search mode so load more works again, and clears the snapshot so the next
        // searchByType rebuilds it from the fresh data.
        isFirst = false;
        isSearchType = false;
        mAllData.clear();
        ApiRfcRequest.getNewOrderList(mStatus, mSearchKey, mDeviceId, 0, ADD_INDEX, new ApiRfcResponse<ServiceOrderResp>() {
            @ParseClassType(ServiceOrderResp.class)
            @Override
            protected void notifySuccess(ServiceOrderResp data) {
                // Replaces the adapter contents; the refresh indicator is closed separately in
                // onComplete.
                mBaseEmptyRecyclerAdapter.refresh(data.getOrderList());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // In search mode the adapter holds a local filter of the snapshot, so no server page is
        // appended and load more ends at once.
        if (isSearchType) {
            refreshLayout.finishLoadMore();
            return;
        }
        // The row count is the starting value for the next page. Example: with 40 rows loaded, the
        // request starts at 40 and the result is appended.
        final int length = mBaseEmptyRecyclerAdapter.getCount();
        ApiRfcRequest.getNewOrderList(mStatus, mSearchKey, mDeviceId, length, ADD_INDEX, new ApiRfcResponse<ServiceOrderResp>() {
            @ParseClassType(ServiceOrderResp.class)
            @Override
            protected void notifySuccess(ServiceOrderResp data) {
                mBaseEmptyRecyclerAdapter.loadMore(data.getOrderList());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected boolean needLoadMore() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_new_server_order_list;
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, ServiceOrder model, int position) {
        // Row numbers shown are 1-based.
        holder.text(R.id.tv_num, (position + 1) + "");
        holder.text(R.id.tv_order_customer_name, model.getBpName());
        holder.text(R.id.tv_order_no, model.getOrderId());
        holder.text(R.id.tv_update_time, Format2Format.formatCatch(model.getUpdateTime(), "~~~~.~~.~~ ~~.~~.~~", "~~~~-~~-~~ ~~:~~:~~"));
        holder.text(R.id.tv_device_id, model.getDeviceId());
        holder.text(R.id.tv_order_type, model.getOrderTypeDesc());
        // Every occurrence of "订单" is removed from the status text.
        holder.text(R.id.tv_order_status, (model.getOrderStatusText()).replace("订单", ""));
        holder.setBackgroundResource(R.id.tv_order_status, OrderStatusUtils.getOrderListBgByStatusN(model.getOrderStatus()));
        holder.textColor(R.id.tv_order_status, OrderStatusUtils.getOrderStatusTextColorN(model.getOrderStatus()));
        holder.text(R.id.tv_device_address, model.getDeviceAddress());

        // The navigation strip appears only for ACPT orders whose nav status is START or STOP;
        // otherwise it is hidden, so a recycled view does not keep it.
        if ("ACPT".equals(model.getOrderStatus()) && ("START".equals(model.getNavStatus()) || "STOP".equals(model.getNavStatus()))) {
            holder.visible(R.id.ll_nav);
            holder.setBackgroundResource(R.id.ll_nav, OrderStatusUtils.getNavStatusBgByStatusN(model.getNavStatus()));
            holder.image(R.id.iv_nav_icon, OrderStatusUtils.getOrderImgByStatusN(model.getNavStatus()));
            holder.text(R.id.tv_nav_text, OrderStatusUtils.getOrderStatusNavTextN(model.getNavStatus()));
            holder.textColor(R.id.tv_nav_text, OrderStatusUtils.getOrderStatusNavTextColorN(model.getNavStatus()));
        } else {
            holder.gone(R.id.ll_nav);
        }
        // The returned array is read as text at [0], a color int at [1] and an image resource at
        // [2], which is why each element is cast.
        Object[] bdzt = OrderStatusUtils.getBDZTStyle(model.getBdzt());
        holder.text(R.id.tv_service_chart_status_describe, (String) bdzt[0]);
        holder.textColor(R.id.tv_service_chart_status_describe, (Integer) bdzt[1]);
        holder.image(R.id.iv_service_chart_status_icon, (Integer) bdzt[2]);
        String orderStatus = model.getOrderStatus();
        // When isShowBDZT is true, the chart and evaluation-source views are hidden. When it is
        // false they are shown: an isAppOrder of "X" gives the red, selected "APP评价" label, and
        // anything else gives the orange label.
        if (OrderStatusUtils.isShowBDZT(orderStatus)) {
            holder.goneArr(R.id.ll_service_chart, R.id.tv_evaluation_source);
        } else {
            boolean isAppPj = "X".equals(model.getIsAppOrder());
            holder.visibleArr(R.id.ll_service_chart, R.id.tv_evaluation_source);
            holder.text(R.id.tv_evaluation_source,  isAppPj ? "APP评价" : "APP或短信评价");
            holder.itemView.findViewById(R.id.tv_evaluation_source).setSelected(isAppPj);
            holder.textColor(R.id.tv_evaluation_source, Color.parseColor(isAppPj ? "#F10000" : "#FF7F00"));
        }

        // The pay badge and the pending block are hidden first and shown again only when their
        // conditions hold, so recycled rows start from a hidden state.
        holder.gone(R.id.tv_order_pay);
        if (OrderStatusUtils.getIsPayShowByStatus(orderStatus)) {
            if (!TextUtils.isEmpty(model.getIsPay())) {
                holder.visible(R.id.tv_order_pay);
                holder.text(R.id.tv_order_pay, OrderStatusUtils.getPayResult(model.getIsPay()));
                holder.itemView.findViewById(R.id.tv_order_pay).setSelected(OrderStatusUtils.isNeedPay(model.getIsPay()));
            }
        }

        holder.gone(R.id.ll_pending);
        // The pending block shows only for ARRI or ABNORMAL_ARRI orders that have a non-empty
        // pending type.
        if ("ARRI".equals(orderStatus) || "ABNORMAL_ARRI".equals(orderStatus)) {
            if (!TextUtils.isEmpty(model.getPendingType())) {
                holder.text(R.id.iv_pending_text, OrderStatusUtils.getPendingTypeDes(model.getPendingType()));
                holder.itemView.findViewById(R.id.ll_pending).setSelected(false);
                holder.visible(R.id.ll_pending);
            }
        }
    }

    /**
     * onMessageEvent reads this as its first guess for the changed row; as an int it starts at 0.
     */
    private int mClickPosition;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Removing before adding stops repeated initView calls from stacking the decoration and
        // doubling the spacing.
        mRvList.removeItemDecoration(mItemDecoration);
        mRvList.addItemDecoration(mItemDecoration);
        // Drops any scroll listeners already on the list, including any the base class added,
        // before adding this one.
        mRvList.clearOnScrollListeners();
        mBaseEmptyRecyclerAdapter.setOnItemClickListener(this);
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event re-checks the visible rows. A row stays address-less until
                // its callback arrives, so repeated scrolls can request the same coordinates
                // again.
                if(!isFirst){
                    toGeo();
                }
            }
        });
    }

    RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Adds a 10dp gap below every item.
            outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10));
        }
    };

    private void toGeo() {
        // Assumes the base class's layout manager is a LinearLayoutManager; the cast fails
        // otherwise.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) this.mLayoutManager;
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        // first >= 0 rules out NO_POSITION (-1). count >
        // last keeps every get(i) in range.
        if(first >= 0
                && last >= first
                && mBaseEmptyRecyclerAdapter.getCount() > last){
            for(int i=first;i<=last;i++){
                ServiceOrder item = mBaseEmptyRecyclerAdapter.get(i);
                if(item != null && TextUtils.isEmpty(item.getDeviceAddress())){
                    // Longitude is passed before latitude.
                    mDuGeoCodeUtils.reverseGeoCode(item.getDeviceLong(),item.getDeviceLat());
                }
            }
        }
    }

    @Override
    protected void initData() {
        // INDEX must be present, because it is used as an array index on the next lines and in
        // includeThis.
        mIndex = FragmentUtils.getData(getArguments(), "INDEX", Integer.class);
        mType = FragmentUtils.getData(getArguments(), "TYPE", Integer.class);
        mDeviceId = FragmentUtils.getData(getArguments(), "DEVICE_ID", String.class);
        mStatus = CommonConstants.QUERY_ORDER_STATUS[mIndex];

        mDuGeoCodeUtils= new DuGeoCodeUtils();
        mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
            @Override
            public void onReverseGeoCodeSuccess(LatLng latLng, String address) {
                // Results are matched by coordinates, not by request, so one result fills every
                // empty-address row within 0.0001 in both latitude and longitude. Example: a
                // result at 31.23041, 121.47370 matches a row with "31.2304" and "121.4737". Rows
                // whose coordinates are not numeric are skipped before parseDouble.
                boolean isChanged = false;
                int count = mBaseEmptyRecyclerAdapter.getCount();
                for (int i=0;i<count;i++ ){
                    ServiceOrder item = mBaseEmptyRecyclerAdapter.get(i);
                 if (item != null && TextUtils.isEmpty(item.getDeviceAddress())
                         && NumberUtils.isNumStr(item.getDeviceLat())&& NumberUtils.isNumStr(item.getDeviceLong())
                         && Math.abs(latLng.latitude - Double.parseDouble(item.getDeviceLat()))<0.0001
                         && Math.abs(latLng.longitude - Double.parseDouble(item.getDeviceLong()))<0.0001
                 ) {
                     item.setDeviceAddress(address);
                     isChanged = true;
                 }
                }
                if(isChanged){
                    // Only the visible items are refreshed.
                    mBaseEmptyRecyclerAdapter.notifyVisibleItem(mLayoutManager);
                }
            }
        });
    }
    DuGeoCodeUtils mDuGeoCodeUtils;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initData having created the geocoder.
        mDuGeoCodeUtils.destroy();
    }

    String mSearchKey = "";

    /**
     * Unfiltered copy of the loaded list used by searchByType. It is filled lazily on the first
     * search and cleared by onRefresh.
     */
    List<ServiceOrder> mAllData = new ArrayList<>();

    boolean isSearchType = false;

    @Override
    public void searchByType(String searchKey) {
        isSearchType = true;
        // The copy is taken only while it is empty, so later searches filter the full snapshot
        // rather than the already filtered adapter.
        if (mAllData.size() == 0) {
            mAllData.addAll(mBaseEmptyRecyclerAdapter.getData());
        }
        List<ServiceOrder> newData = new ArrayList<>();
        if (!TextUtils.isEmpty(searchKey)) {
            for (ServiceOrder serviceOrder : mAllData) {
                // Matches the order type exactly; an empty key restores the whole snapshot.
                if (searchKey.equals(serviceOrder.getOrderType())) {
                    newData.add(serviceOrder);
                }
            }
        } else {
            newData.addAll(mAllData);
        }
        mBaseEmptyRecyclerAdapter.refresh(newData);
    }

    @Override
    public void setSearchKey(String searchKey) {
        // Stores the key and starts a refresh. changeSearchKey only stores it for the next
        // refresh.
        mSearchKey = searchKey;
        if (mSmartRefresh != null) {
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    public void changeSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceOrder entity = mBaseEmptyRecyclerAdapter.get(position);
        // ACPT orders go straight to navigation; every other order opens the detail screen with
        // request code 4444.
        if ("ACPT".equals(entity.getOrderStatus())) {
            DriveNavActivity.start(getContext(), entity.getOrderId(), entity.getOrderType());
        } else {
            Intent intent = new Intent(getActivity(), OrderDetailPreActivity.class);
            intent.putExtra("DATA", entity);
            intent.putExtra("INDEX", mIndex);
            intent.putExtra("POSITION", position);
            ActivityUtils.start(getActivity(), intent, 4444);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the detail screen started with 4444 returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == 4444) {
            if (mSmartRefresh != null) {
                mSmartRefresh.autoRefresh();
            }
        }
    }
}
