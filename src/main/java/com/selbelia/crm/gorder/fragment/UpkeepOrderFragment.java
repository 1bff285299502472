/*
 * Shows a paged list of upkeep orders for one order type, fetched through
 * ApiCloudRequest.queryUpkeepDevices with the current search key and page number. A refresh can be
 * started by setSearchKey, onLazyLoadData, onResume or refreshData, and reaches loadData(true)
 * through onRefresh; loadData(true) resets paging and replaces the list. The load-more callback
 * calls loadData(false), which appends the next page until the adapter holds as many rows as the
 * reported total. searchByType filters on the device: it copies the adapter rows into mAllData
 * once, then shows the rows whose callServiceType matches. The page, hasMore and mAllData fields
 * are shared by these paths.
 */
package com.selbelia.crm.gorder.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.prilanor.test.TestObjectBuildUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.activity.UpkeepOrderDetailActivity;
import com.selbelia.crm.gorder.base.fragment.BaseListFragment;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.http.HttpObserver;
import com.selbelia.crm.http.PageEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养订单
 */
public class UpkeepOrderFragment extends BaseListFragment<PreOrderData> implements ISearchListener {
    /**
     * 页面
     */
    private int page = 1;
    /**
     * 是否还有更多数据
     */
    private boolean hasMore = true;
    /**
     * 保存所有数据
     * 用于搜索过滤
     */
    List<PreOrderData> mAllData = new ArrayList<PreOrderData>();
    /**
     * 是否按类型查询了
     */
    boolean isSearchType = false;
    /**
     * 查询的关键字
     */
    String mSearchKey = "";
    /**
     * 查询订单的类型，取构造参数的最后一位
     */
    private String type = "2";

    /**
     * Keeps only the last character of a value at least three characters long, so "ab5" gives "5".
     * Null, empty or shorter input such as "12" leaves type empty, so the "2" default never
     * survives construction.
     */
    public UpkeepOrderFragment(String type) {
        if (!TextUtils.isEmpty(type) && type.length() >= 3) {
            this.type = type.substring(type.length() - 1);
        } else {
            this.type = "";
        }
    }

    /**
     * 设置查询关键字
     */
    @Override
    public void setSearchKey(String searchKey) {
        // The key is stored before the refresh starts, so the loadData(true) it leads to sends
        // this key. While the layout is still null nothing is fetched, and the key waits for the
        // next refresh.
        mSearchKey = searchKey;
        if (mSmartRefresh != null) {
            mSmartRefresh.autoRefresh(); //开始下拉刷新
        }
    }

    @Override
    public void changeSearchKey(String searchKey) {
        // Stores the key without reloading; the next refresh or load-more request sends it,
        // because both read mSearchKey.
        mSearchKey = searchKey;
    }

    /**
     * 设置按类型查询
     */
    @Override
    public void searchByType(String type) {
        isSearchType = true;
        // mAllData is filled from the adapter only while it is empty, so repeated filters keep
        // working from the full list rather than from an earlier filtered one. loadData(true)
        // clears it, so the next filter copies the fresh rows.
        if (mAllData.size() == 0) {
            mAllData.addAll(mBaseEmptyRecyclerAdapter.getData());
        }
        List<PreOrderData> re = new ArrayList<PreOrderData>();
        if (!TextUtils.isEmpty(type)) {
            for (PreOrderData orderData : mAllData) {
                // equals is called on the given type, so a null callServiceType never matches and
                // the comparison is case-sensitive.
                if (type.equals(orderData.getCallServiceType())) {
                    re.add(orderData);
                }
            }
        } else {
            // A null or empty type restores every cached row.
            re.addAll(mAllData);
        }
        // From here on the adapter holds the filtered list, so click positions index into that
        // list.
        mBaseEmptyRecyclerAdapter.refresh(re);
    }

    /**
     * 判断是否需要加载更多
     */
    @Override
    protected boolean needLoadMore() {
        // Returns hasMore, which turns false once the adapter count reaches the server total and
        // is set back to true by each refresh.
        return hasMore;
    }


    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the page number that the last successful result advanced to, and appends its
        // rows.
        loadData(false);
    }

    @Override
    protected void onLazyLoadData() {
        if (mSmartRefresh != null)
            mSmartRefresh.autoRefresh(); //开始下拉刷新
    }

    /**
     * 无数据时，需要显示的文字内容
     */
    @Override
    protected void onListBindNoDataViewHolder(SmartViewHolder holder) {
        holder.text(R.id.tv_empty_text, "没有需要处理的预订单");
    }


    /**
     * 绑定数据
     */
    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, PreOrderData d, final int p) {

        YLLineLayout lrtv_head = holder.itemView.findViewById(R.id.lrtv_head);
        YLLineLayout lrtv_userName = holder.itemView.findViewById(R.id.lrtv_userName);
        YLLineLayout lrtv_buy = holder.itemView.findViewById(R.id.lrtv_buy);
        YLLineLayout lrtv_sum_time = holder.itemView.findViewById(R.id.lrtv_sum_time);
        YLLineLayout lrtv_upkeep_time = holder.itemView.findViewById(R.id.lrtv_upkeep_time);
        YLLineLayout lrtv_device_distance = holder.itemView.findViewById(R.id.lrtv_device_distance);
        YLLineLayout lrtv_device_location = holder.itemView.findViewById(R.id.lrtv_device_location);
        YLLineLayout lrtvServiceType = holder.itemView.findViewById(R.id.lrtvServiceType);
        YLLineLayout lrtv_workMileage = holder.itemView.findViewById(R.id.lrtv_workMileage);

        lrtv_head.setLeftText("设备机号：" + d.getDeviceName()); //设置设备机号
        // An empty buyer or user name is written as "" rather than skipped, so each bind
        // overwrites the view's earlier text.
        if (!TextUtils.isEmpty(d.getSjgmrmc()))
            lrtv_buy.setRightText(d.getSjgmrmc()); //设置购买商
        else
            lrtv_buy.setRightText("");
        if (!TextUtils.isEmpty(d.getUserName()))
            lrtv_userName.setRightText(d.getUserName()); //设置姓名
        else
            lrtv_userName.setRightText("");
        lrtv_device_distance.setRightText(d.getLineDistanceDesc());
        lrtv_device_location.setRightText(d.getSvrAddress());
        lrtvServiceType.setRightText(d.getServiceTypeStr());
        // Work hours pass through CommonUtils.To_Int before the 小时 suffix is added; with no value
        // the row shows "-".
        if (!TextUtils.isEmpty(d.getWorkSumTime())) {
            lrtv_sum_time.setRightText(CommonUtils.To_Int(d.getWorkSumTime()) + "小时");
        } else {
            lrtv_sum_time.setRightText("-");
        }
        if (!TextUtils.isEmpty(d.getWorkSumTime())) {
            lrtv_sum_time.setRightText(CommonUtils.To_Int(d.getWorkSumTime()) + "小时");
            lrtv_sum_time.setVisibility(View.VISIBLE);
        }

        // The mileage and currentNodeId rows are hidden when their text is empty and made visible
        // otherwise, so each bind sets the visibility from the bound item alone.
        if (!TextUtils.isEmpty(d.getWorkMileage())) {
            lrtv_workMileage.setRightText(d.getWorkMileage());
            lrtv_workMileage.setVisibility(View.VISIBLE);
        } else {
            lrtv_workMileage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(d.getCurrentNodeId())) {
            lrtv_upkeep_time.setRightText(d.getCurrentNodeId());
            lrtv_upkeep_time.setVisibility(View.VISIBLE);
        } else {
            lrtv_upkeep_time.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }


    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        // position indexes mBaseEmptyRecyclerAdapter, which holds either the loaded pages or a
        // searchByType result; that item is passed to UpkeepOrderDetailActivity.
        return (parent, view, position, id) -> ActivityUtils.start(getActivity(), UpkeepOrderDetailActivity.class,
                mBaseEmptyRecyclerAdapter.get(position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initData() {
        // Runs from onCreate, before the refresh layout exists, so this loads nothing: the first
        // load is onResume's refresh, and page 1 is asked for once.
        refreshData();
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_upkeep_order;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a refresh, which reloads from page 1 and replaces any appended pages
        // or filtered view.
        refreshData();
    }

    /**
     * 刷新列表数据
     */
    @Override
    public void refreshData() {
        // Does nothing until the refresh layout exists; the load itself runs in the onRefresh
        // callback.
        if (mSmartRefresh != null) {
            mSmartRefresh.autoRefresh();
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(true);
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean isRefresh) {
        // A refresh sets hasMore back to true and page to 1, so the request below asks for the
        // first page.
        if (isRefresh) {
            hasMore = true;
            page = 1;
            isSearchType = true;
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // result handlers can update the adapter and the refresh layout directly.
        ApiCloudRequest.queryUpkeepDevices(mSearchKey, type, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpObserver<PageEntity<PreOrderData>>() {
            @Override
            protected void handlerResult(PageEntity<PreOrderData> data) {
                if (isRefresh) {
                    //首次加载
                    mBaseEmptyRecyclerAdapter.refresh(data.getRows());
                    mAllData.clear();
                } else {
                    // Rows are added to mAllData only when a copy already exists, so it stays
                    // equal to the full loaded list. With no copy, the next searchByType takes the
                    // rows from the adapter.
                    if (mAllData.size() > 0) {
                        mAllData.addAll(data.getRows());
                    }
                    //分页加载
                    mBaseEmptyRecyclerAdapter.loadMore(data.getRows());
                    // Paging stops once the loaded count reaches the total. For example, with a
                    // total of 25 and 10 rows per page, the count goes 10, 20, 25, and hasMore
                    // turns false on the third page.
                    if (mBaseEmptyRecyclerAdapter.getCount() >= data.getTotal()) {
                        hasMore = false;
                    }
                }
                // page advances only after a successful result: after a refresh it is 2, and a
                // failed load asks for the same page again.
                page++;
            }

            @Override
            protected boolean handlerError(String message) {
                // Finishes the refresh or load-more indicator that this request started, posted to
                // the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    //失败或者异常
                    if (isRefresh) {
                        mSmartRefresh.finishRefresh();
                    } else {
                        mSmartRefresh.finishLoadMore();
                    }
                });
                return false;
            }

            @Override
            public void onComplete() {
                // Completion ends the indicator chosen by the same isRefresh flag that started
                // this request.
                super.onComplete();
                //完成
                if (isRefresh) {
                    mSmartRefresh.finishRefresh();
                } else {
                    mSmartRefresh.finishLoadMore();
                }
            }
        });
    }

    /**
     * 列表为空时添加测试数据
     */
    public void addTestDataToView() {
        // Test rows are shown only when the adapter is empty, so loaded data is never replaced.
        if (mBaseEmptyRecyclerAdapter.getCount() <= 0) {
            mBaseEmptyRecyclerAdapter.refresh(addTestData());
        }
    }

    /**
     * 构建测试数据
     */
    private List<PreOrderData> addTestData() {
        List<PreOrderData> data = new ArrayList<PreOrderData>();
        // i runs from 1 to 4, so four objects built by TestObjectBuildUtils are returned.
        for (int i = 1; i < 5; i++) {
            PreOrderData orderData = TestObjectBuildUtils.get(PreOrderData.class);
            data.add(orderData);
        }
        return data;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
