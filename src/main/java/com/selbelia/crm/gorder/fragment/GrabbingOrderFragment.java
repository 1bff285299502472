/*
 * Shows one type of pre-order as a pull-to-refresh list. The type comes from the arguments set by
 * newInstance and is read in initData. Each refresh or load-more calls queryData, whose response
 * goes through refreshHandlerData: it drops incomplete rows, then replaces or appends the adapter
 * content depending on page. Type "1" turns off load-more and schedules a Handler refresh at the
 * earliest future expiry; onPause cancels that refresh, and onResume refreshes, which schedules it
 * again. A search key is sent with every query, while searchByType filters the loaded rows locally
 * until the next refresh.
 */
package com.selbelia.crm.gorder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.prilanor.test.TestObjectBuildUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.activity.NewGrabbingOrderActivity;
import com.selbelia.crm.gorder.base.fragment.BaseListFragment;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.model.PreOrderList;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GrabbingOrderFragment extends BaseListFragment<PreOrderData> implements ISearchListener {

    /**
     * Bundle key under which newInstance stores the order type and initData reads it back.
     */
    private static final String ARG_TYPE = "ORDER_TYPE";

    private String mOrderType;

    /**
     * Stores the key and starts a refresh, so the list is queried again with it at once. Before
     * the view exists, only the key is stored.
     */
    @Override
    public void setSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
        if(mSmartRefresh != null){
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    public void changeSearchKey(String mSearchKey) {
        this.mSearchKey = mSearchKey;
    }

    @Override
    public void searchByType(String type) {
        // Filters locally and blocks load-more until the next pull-to-refresh. mAllData is filled
        // only while it is empty, so every later filter works on that copy until a refresh clears
        // it. An empty type restores the whole copy.
        isSearchType = true;
        if(mAllData.size() == 0){
            mAllData.addAll(mBaseEmptyRecyclerAdapter.getData());
        }
        List<PreOrderData> data_list = new ArrayList<>();
        if(!TextUtils.isEmpty(type)){
            for (PreOrderData data : mAllData) {
                if(type.equals(data.getCallServiceType())){
                    data_list.add(data);
                }
            }
        }else{
            data_list.addAll(mAllData);
        }

        mBaseEmptyRecyclerAdapter.refresh(data_list);
    }

    /**
     * Sent with every query; an empty key is passed as is.
     */
    private String mSearchKey = "";


    //当前页号
    private int page = 1;

    //每页显示条数
    private int size = 100;

    //查询返回的总记录数
    private int total = 0;

    /**
     * Both are created only for type "1" in initData and stay null otherwise. That is why
     * clearHandlerData checks for null.
     */
    Handler mHandler;
    Runnable mRunnable;
    
    /**
     * Type "1" lists are refreshed only, never paged. mOrderType must already be set by initData,
     * so the fragment should be created through newInstance.
     */
    @Override
    protected boolean needLoadMore() {
        return !mOrderType.equals("1");
    }

    /**
     * The type goes into the fragment arguments, which Android restores when it recreates the
     * fragment.
     */
    public static GrabbingOrderFragment newInstance(String orderType) {
        GrabbingOrderFragment fragment = new GrabbingOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_grabbing_order;
    }

    /**
     * Runs the first load the same way as a manual pull-to-refresh, through onRefresh.
     */
    @Override
    protected void onLazyLoadData() {
        if(mSmartRefresh != null){
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    protected void onListBindNoDataViewHolder(SmartViewHolder holder) {
        holder.text(R.id.tv_empty_text, "没有需要处理的预订单");
    }

    /**
     * A null view is ignored, but id must exist in the view, or findViewById returns null.
     */
    protected void show(View view, int id){
        if(view != null){
            view.findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    protected void gone(View view, int id){
        if(view != null){
            view.findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, PreOrderData model, int position) {
        YLLineLayout head = holder.itemView.findViewById(R.id.lrtv_head);

        YLLineLayout address = holder.itemView.findViewById(R.id.lrtv_servAddress);

        YLLineLayout time = holder.itemView.findViewById(R.id.lrtv_time);

        YLLineLayout cTime = holder.itemView.findViewById(R.id.lrtv_ctime);

        YLLineLayout name = holder.itemView.findViewById(R.id.lrtv_userName);

        YLLineLayout buy = holder.itemView.findViewById(R.id.lrtv_buy);

        YLLineLayout type = holder.itemView.findViewById(R.id.lrtv_orderType);

        YLLineLayout lrtv_node = holder.itemView.findViewById(R.id.lrtv_node);

        YLLineLayout lrtv_workTime = holder.itemView.findViewById(R.id.lrtv_workTime);

        YLLineLayout lrtv_workMileage = holder.itemView.findViewById(R.id.lrtv_workMileage);

        YLLineLayout lrtv_reason = holder.itemView.findViewById(R.id.lrtv_reason);

        YLLineLayout lrtv_input  = holder.itemView.findViewById(R.id.lrtv_input);

        lrtv_reason.setVisibility(View.GONE);

        lrtv_input.setVisibility(View.GONE);

        //默认隐藏
        lrtv_workTime.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        cTime.setVisibility(View.GONE);
        lrtv_node.setVisibility(View.GONE);
        lrtv_workMileage.setVisibility(View.GONE);
        // Buyer and customer lines always show, so an empty value must not keep the last row's text.
        buy.setRightText("");
        name.setRightText("");

        // The device name goes on the left of the header; the right side is set below, according
        // to the list type.
        head.setLeftText("设备机号：" + model.getDeviceName());

        address.setRightText(model.getSvrAddress());

        if (!TextUtils.isEmpty(model.getAppointmentTime())) {
            time.setRightText(model.getAppointmentTime());
            time.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getCreatTime())) {
            cTime.setRightText(model.getCreatTime());
            cTime.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getSjgmrmc())) {
            buy.setRightText(model.getSjgmrmc());
        }

        if (!TextUtils.isEmpty(model.getUserName())) {
            name.setRightText(model.getUserName());
        }

        if (!TextUtils.isEmpty(model.getWorkSumTime())) {
            lrtv_workTime.setRightText(model.getWorkSumTime());
            lrtv_workTime.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getWorkMileage())) {
            lrtv_workMileage.setRightText(model.getWorkMileage());
            lrtv_workMileage.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getCurrentNodeId())) {
            lrtv_node.setRightText(model.getCurrentNodeId());
            lrtv_node.setVisibility(View.VISIBLE);
        }

        // Maps the service type code to display text through OrderStatusUtils.
        type.setRightText(OrderStatusUtils.getOrderTypeDesByType(model.getCallServiceType()));

        // Types "1" and "4" show the grab icon and type "2" the submit icon. Type "3" shows a
        // coloured text badge instead: status "9" gives the cancelled badge and labels, and "GP"
        // the reassigned ones.
        if ("1".equals(mOrderType) || "4".equals(mOrderType)) {
            head.setRightIcon(R.drawable.ic_grabbing_order);
            head.setRightTextVisibility(View.GONE);
            head.setRightImageVisibility(View.VISIBLE);
        }else if("2".equals(mOrderType)){
            head.setRightIcon(R.drawable.ic_submit_order);
            head.setRightTextVisibility(View.GONE);
            head.setRightImageVisibility(View.VISIBLE);
        }else if("3".equals(mOrderType)){
            if("9".equals(model.getStatus())){
                head.setRightTextBg(R.drawable.ic_grabbing_head_cancel_bg);
                head.setRightTextColor(Color.parseColor("#ffffff"));
                head.setRightImageVisibility(View.GONE);
                head.setRightTextVisibility(View.VISIBLE);
                head.setRightText("已取消");
                lrtv_reason.setLeftText("取消原因");
                lrtv_input.setLeftText("取消理由");
            }else if("GP".equals(model.getStatus())){
                head.setRightTextBg(R.drawable.ic_grabbing_head_change_bg);
                head.setRightTextColor(Color.parseColor("#ffffff"));
                head.setRightImageVisibility(View.GONE);
                head.setRightTextVisibility(View.VISIBLE);
                head.setRightText("已改派");
                lrtv_reason.setLeftText("改派原因");
                lrtv_input.setLeftText("改派理由");
            }

            // Reason and remark lines appear only in type "3" lists, and only when the value is
            // non-empty.
            if(!TextUtils.isEmpty(model.getReassignReason())){
                lrtv_reason.setVisibility(View.VISIBLE);
                lrtv_reason.setRightText(model.getReassignReason());
            }

            if(!TextUtils.isEmpty(model.getReassignRemark())){
                lrtv_input.setVisibility(View.VISIBLE);

                lrtv_input.setRightText(model.getReassignRemark());
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        if(!"3".equals(mOrderType)){
            return (parent, view, posit, id) -> {
                ActivityUtils.start(getActivity(), NewGrabbingOrderActivity.class,
                        mBaseEmptyRecyclerAdapter.get(posit));
            };
        }else {
            return  null;
        }

    }

    @Override
    protected void initData() {
        if(getArguments() != null){
            mOrderType = getArguments().getString(ARG_TYPE);
        }

        if(mOrderType.equals("1")){
            // 到达最近的过期时间后重新刷新列表
            mHandler = new Handler();
            mRunnable = () -> refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /*刷新*/
    @Override
    public void refreshData() {
        if(mSmartRefresh != null){
            mSmartRefresh.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);


        // A local type filter is active. Appending server pages would mix unfiltered rows into it,
        // so load-more ends without a request.
        if (isSearchType) {
            refreshLayout.finishLoadMore();
            return;
        }

        // The page advances only while more records remain. With total 250 and size 100, the page
        // goes 1→2→3; after that load-more ends at once without a request.
        if (total * 1.0 / size > page) {
            page++;
        } else {
            refreshLayout.finishLoadMore();
            return;
        }
        queryData();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        isSearchType = false;
        mAllData.clear();
        queryData();
    }

    protected void queryData() {
        // Sends type, key, page size and the current page. The page value at the time the response
        // arrives decides whether rows are replaced or appended. onComplete stops both the refresh
        // and the load-more indicators, because either one may have started the request.
        ApiCloudRequest.getPreOrderList(mOrderType,
                mSearchKey,
                size,
                page,
                new ApiCloudResponse<PreOrderList>() {

                    @ParseClassType(PreOrderList.class)
                    @Override
                    protected void notifySuccess(int controlFlag, PreOrderList preOrderList) {
                        // total is kept for onLoadMore, which compares it with page times size to
                        // decide whether another page exists.
                        total = preOrderList.getTotal();
                        refreshHandlerData(preOrderList.getRows());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mSmartRefresh.finishRefresh();
                        mSmartRefresh.finishLoadMore();
                    }
                });
    }

    /**
     * Removes the pending expiry refresh, if any; for types other than "1" it does nothing.
     */
    private void clearHandlerData(){
        if(mHandler != null){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Replaces the adapter content with this response's rows (page 1) or appends them (a later
     * page), dropping rows without an id, status or device name. For type "1", any pending timer
     * is cancelled first so at most one is queued. The new timer uses the earliest positive
     * remaining expiry: expiries of 90 s, 30 s and -5 s give 30000 ms. For other types, list must
     * be non-null.
     */
    private void refreshHandlerData(List<PreOrderData> list){
        List<PreOrderData> allData = new ArrayList<>();
        if(mOrderType.equals("1")){
            clearHandlerData();
            if(list != null && list.size() > 0){
                long disTime = -1;
                for (PreOrderData preOrderData : list) {
                    if(TextUtils.isEmpty(preOrderData.getPreOrderId())
                            || TextUtils.isEmpty(preOrderData.getStatus())
                            || TextUtils.isEmpty(preOrderData.getDeviceName())){
                        continue;
                    }

                    allData.add(preOrderData);

                    //获取超时时间毫秒值
                    long nowdisTime = (long) DateTimeDealUtils.getDiff(TimeUnit.MILLISECONDS, preOrderData.getExpireTime(), "yyyy-MM-dd HH:mm:ss");

                    // disTime of -1 means no expiry chosen yet. The first positive value is taken,
                    // and later positive values replace it only when they are smaller. Expired
                    // entries, with zero or negative values, never set the timer.
                    if((disTime == -1 && nowdisTime > 0) || (disTime != -1 && nowdisTime > 0 && disTime > nowdisTime)){
                        disTime = nowdisTime;
                    }
                }

                //没有未过期的条目时不再定时刷新
                if(disTime > 0 ){
                    mHandler.postDelayed(mRunnable, disTime);
                }
            }
        }else{
            for (PreOrderData preOrderData : list) {
                if(TextUtils.isEmpty(preOrderData.getPreOrderId())
                        || TextUtils.isEmpty(preOrderData.getStatus())
                        || TextUtils.isEmpty(preOrderData.getDeviceName())){
                    continue;
                }

                allData.add(preOrderData);
            }
        }

        // Page 1 comes from onRefresh; higher pages come from onLoadMore, which increments page
        // before querying.
        if (page > 1) {
            mBaseEmptyRecyclerAdapter.loadMore(allData);
        } else {
            mBaseEmptyRecyclerAdapter.refresh(allData);
        }
    }

    public void addTestDataToView(){
        // Only fills an empty list. The rows go through refreshHandlerData, so for type "1" they
        // also schedule the expiry timer, and they replace or append according to the current
        // page.
        if(mBaseEmptyRecyclerAdapter.getCount() <= 0){
            refreshHandlerData(addTestData());
        }
    }

    int textI = 0;
    /**
     * Builds four items whose expiry is now plus i / 2 whole minutes, giving offsets of 0, 1, 1
     * and 2 minutes. Each item's status is set to the list type. For type "3", each item is added
     * with status "9" and again as a copy with status "GP", which gives eight rows.
     */
    private List<PreOrderData> addTestData(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<PreOrderData> list = new ArrayList<>();

        textI++;
        for (int i = 1; i < 5; i++) {
            PreOrderData data = TestObjectBuildUtils.get(PreOrderData.class);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, i / 2);

            Date time = calendar.getTime();
            String format = simpleDateFormat.format(time);
            data.setExpireTime(format);
            data.setStatus(mOrderType);
            if("3".equals(mOrderType)){
                data.setStatus("9");
                list.add(data);
                Gson gson = new Gson();
                // The Gson round trip makes a separate object, so setting the copy's status leaves
                // the first item at "9".
                PreOrderData preOrderDataClone = gson.fromJson(gson.toJson(data), PreOrderData.class);
                preOrderDataClone.setStatus("GP");
                list.add(preOrderDataClone);
            }else{
                list.add(data);
            }
        }

        return list;
    }

    @Override
    public void onPause() {
        super.onPause();
        clearHandlerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Snapshot of the adapter rows, taken on the first searchByType call after a refresh; all
     * later type filters work from it until onRefresh clears it.
     */
    List<PreOrderData> mAllData = new ArrayList<>();

    /**
     * Set by searchByType and cleared by onRefresh; while it is true, onLoadMore makes no request.
     */
    boolean isSearchType = false;
}
