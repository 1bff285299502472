/*
 * A centered popup that lets the user pick more maintenance orders to combine with the current
 * order passed to the constructor. Three tabs set `type`: 0 (only the current order), 1 (a
 * nearby-device list, preloaded from the constructor list and paged further by device name) and 2
 * (the devices of the same buyer, loaded in pages of 50 when that tab opens). Both lists use the
 * same row binding from getAdapter, and tapping a row toggles the checked flag on the item itself.
 * On confirm, the checked items of the active list, minus the current device, go to the listener,
 * except that tab 1 with nothing picked shows a prompt instead.
 */
package com.selbelia.crm.gorder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.http.HttpObserver;
import com.selbelia.crm.http.PageEntity;
import com.selbelia.crm.transparentService.ui.dialog.SimpleAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

//保养多选工单 （只选一个，客户下的全部设备（多选），制定设备）
public class UpkeepMoreOrderDialog extends BasePopupWindow implements View.OnClickListener {

    /**
     * Adapter for the nearby-device list (type 1); customer_adapter below serves the buyer's
     * device list (type 2).
     */
    BaseEmptyRecyclerAdapter<PreOrderData> adapter;
    BaseEmptyRecyclerAdapter<PreOrderData> customer_adapter;
    /**
     * Index into typeControlIds of the selected tab; changeSelect keeps it in step with the tab
     * buttons.
     */
    private int type = 1;
    private SmartRefreshLayout customer_smartRefreshLayout;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The array order defines the type values that onClick switches on: 0 only one, 1 multi, 2
     * customer.
     */
    int[] typeControlIds = {R.id.chkOnlyOne, R.id.chkMulti, R.id.chkCheckCustomer};

    //当前选中的订单数据
    private final PreOrderData preOrderData;
    /**
     * Shown as the first page of the nearby list before any request is made.
     */
    private final List<PreOrderData> nearbyDevices;
    private final MoreOrderSelectListener listener;
    /**
     * "2" for service type ZV02 and "3" for ZV03; any other service type leaves it null. Both
     * device queries send it as a filter.
     */
    String orderType;
    /**
     * Next nearby page to request. initDialog sets it to 2 because the constructor list already
     * fills page 1.
     */
    private int page = 1;
    /**
     * Next page of the buyer's devices to request; a refresh resets it to 1.
     */
    private int customer_page = 1;
    /**
     * Only the nearby list uses this; it turns false once the adapter holds as many rows as the
     * server's total.
     */
    private boolean hasMore = true;

    /**
     * preOrderData must not be null, because getServiceType is called on it straight away.
     */
    public UpkeepMoreOrderDialog(PreOrderData preOrderData,List<PreOrderData> nearbyDevices,Context context, MoreOrderSelectListener listener) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        this.listener = listener;
        this.preOrderData = preOrderData;
        this.nearbyDevices = nearbyDevices;
        if ("ZV02".equals(preOrderData.getServiceType())) {
            orderType = "2";
        } else if ("ZV03".equals(preOrderData.getServiceType())) {
            orderType = "3";
        }

        // Runs inside the constructor, so both lists and their listeners are wired before a caller
        // can show the popup.
        initDialog();

    }

    /**
     * Each call builds a new adapter, so the two lists get separate instances with identical row
     * layout and binding.
     */
    public BaseEmptyRecyclerAdapter<PreOrderData> getAdapter() {
        return new BaseEmptyRecyclerAdapter<PreOrderData>() {

            @Override
            protected int getEmptyLayoutId() {
                return R.layout.view_no_data;
            }

            @Override
            protected int getDataLayoutId(int viewType) {
                return R.layout.dialog_upkeep_order_item;
            }

            @Override
            protected void onBindDataViewHolder(SmartViewHolder holder, PreOrderData entity, int position) {
                TextView rvDeviceNum = holder.itemView.findViewById(R.id.rvDeviceNum);
                View rvDeviceNumChk = holder.itemView.findViewById(R.id.rvDeviceNumChk);
                YLLineLayout yLLL_userName = holder.itemView.findViewById(R.id.yLLL_userName);
                YLLineLayout yLLL_buyName = holder.itemView.findViewById(R.id.yLLL_buyName);
                YLLineLayout yLLL_deviceTime = holder.itemView.findViewById(R.id.yLLL_deviceTime);
                YLLineLayout yLLL_upkeep_time = holder.itemView.findViewById(R.id.yLLL_upkeep_time);
                YLLineLayout yLLL_device_distance = holder.itemView.findViewById(R.id.yLLL_device_distance);
                YLLineLayout yLLL_deviceAddress = holder.itemView.findViewById(R.id.yLLL_deviceAddress);
                YLLineLayout yLLServiceType = holder.itemView.findViewById(R.id.yLLLServiceType);

                rvDeviceNum.setText(entity.getDeviceName());
                // A row shows as selected if its flag is set or if it is the current device, so
                // the current device always looks selected. getDeviceUuid of the row must not be
                // null.
                rvDeviceNumChk.setSelected(entity.isChecked() || entity.getDeviceUuid().equals(preOrderData.getDeviceUuid()));

                // User name and buyer name rows are hidden when empty rather than shown blank.
                if (TextUtils.isEmpty(entity.getUserName())) {
                    yLLL_userName.setVisibility(View.GONE);
                } else {
                    yLLL_userName.setCenterText(entity.getUserName());
                    yLLL_userName.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(entity.getSjgmrmc())) {
                    yLLL_buyName.setVisibility(View.GONE);
                } else {
                    yLLL_buyName.setCenterText(entity.getSjgmrmc());
                    yLLL_buyName.setVisibility(View.VISIBLE);
                }

                yLLL_deviceTime.setCenterText(entity.getWorkSumTime());
                yLLL_upkeep_time.setCenterText(entity.getCurrentNodeId());

                yLLL_device_distance.setCenterText(entity.getLineDistanceDesc());
                yLLL_deviceAddress.setCenterText(entity.getSvrAddress());
                yLLServiceType.setCenterText(entity.getServiceTypeStr());

                // With no work time on the order, the hours column shows "-".
                if (!TextUtils.isEmpty(preOrderData.getWorkSumTime())) {
                    yLLL_deviceTime.setRightText(CommonUtils.To_Int(preOrderData.getWorkSumTime()) + "小时");
                } else {
                    yLLL_deviceTime.setRightText("-");
                }

                if (!TextUtils.isEmpty(preOrderData.getCurrentNodeId())) {//节点剩余时间
                    yLLL_upkeep_time.setRightText(preOrderData.getCurrentNodeId());
                    yLLL_upkeep_time.setVisibility(View.VISIBLE);
                } else {
                    yLLL_upkeep_time.setVisibility(View.GONE);
                }

            }
        };
    }

    /**
     * Supplies the layout whose views initDialog looks up by id.
     */
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_upkeep_order);
    }

    /**
     * Receives the extra orders picked on confirm; type 0 delivers an empty list, not null.
     */
    public interface MoreOrderSelectListener {
        void onSelect(List<PreOrderData> list);
    }


    private void initDialog() {
        adapter = getAdapter();
        customer_adapter = getAdapter();

        RecyclerView list = findViewById(R.id.list);
        RecyclerView customer_list = findViewById(R.id.customer_list);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        customer_smartRefreshLayout = findViewById(R.id.customer_smartRefreshLayout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);

        LinearLayoutManager customer_layoutManager = new LinearLayoutManager(getContext());
        customer_list.setLayoutManager(customer_layoutManager);

        // The passed nearby devices are shown at once, with no network call.
        adapter.refresh(nearbyDevices);
        page = 2;


        list.setAdapter(adapter);
        customer_list.setAdapter(customer_adapter);

        // Starts on the multi tab, which sets type to 1.
        changeSelect(R.id.chkMulti);
        // The three tab buttons and the OK button all route to onClick.
        UIUtils.setOnClickListener(this, getContentView(), typeControlIds);
        UIUtils.setOnClickListener(this, getContentView(), new int[]{R.id.tv_ok});
        // Pull-to-refresh restarts the nearby list from page 1, and load-more continues from
        // `page`.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(false);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // The flag lives on the item, so it survives rebinding and scrolling, and onClick reads it
        // on confirm.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            PreOrderData item = adapter.getItem(position);
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(position);
        });

        customer_smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadDataCustomer(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadDataCustomer(true);
            }
        });

        customer_adapter.setOnItemClickListener((parent, view, position, id) -> {
            PreOrderData item = customer_adapter.getItem(position);
            item.setChecked(!item.isChecked());
            customer_adapter.notifyItemChanged(position);
        });
    }

    /**
     * Pages the buyer's devices by the current order's buyer name, 50 per request. No hasMore
     * check is made, so load-more keeps asking for later pages.
     */
    @SuppressLint("CheckResult")
    private void loadDataCustomer(boolean isRefresh) {
        if (isRefresh) {
            customer_page = 1;
        }
        ApiCloudRequest.queryUpkeepDevices(preOrderData.getSjgmrmc(), orderType, customer_page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PageEntity<PreOrderData>>() {
                    @Override
                    protected void handlerResult(PageEntity<PreOrderData> result) {

                        // A refresh replaces the rows and a load-more appends them. The page
                        // counter moves only after a successful result.
                        if (isRefresh) {
                            customer_adapter.refresh(result.getRows());
                        } else {
                            customer_adapter.loadMore(result.getRows());
                        }
                        customer_page++;
                    }

                    @Override
                    protected boolean handlerError(String message) {
                        // Stops only the indicator that matches the kind of request that failed,
                        // posted on the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            if (isRefresh) {
                                customer_smartRefreshLayout.finishRefresh();
                            } else {
                                customer_smartRefreshLayout.finishLoadMore();
                            }
                        });
                        return false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (isRefresh) {
                            customer_smartRefreshLayout.finishRefresh();
                        } else {
                            customer_smartRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * Only delegates to the base popup.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The only-one mode needs no list, so both lists are hidden.
            case R.id.chkOnlyOne:
                changeSelect(v.getId());
                smartRefreshLayout.setVisibility(View.GONE);
                customer_smartRefreshLayout.setVisibility(View.GONE);
                break;
            case R.id.chkMulti://保养多选工单
                changeSelect(v.getId());
                smartRefreshLayout.setVisibility(View.VISIBLE);
                customer_smartRefreshLayout.setVisibility(View.GONE);
                break;
            case R.id.chkCheckCustomer:
                changeSelect(v.getId());
                smartRefreshLayout.setVisibility(View.GONE);
                customer_smartRefreshLayout.setVisibility(View.VISIBLE);
                // Each time this tab opens, it triggers onRefresh, which reloads page 1. The fresh
                // rows replace the earlier ones, so checks made before in this list are dropped.
                customer_smartRefreshLayout.autoRefresh();
                break;
            case R.id.tv_ok:
                // Confirm: pick the list for the active mode and collect its checked rows.
                List<PreOrderData> list = null;
                switch (type) {
                    case 0:
                        list = null;
                        break;
                    case 1:
                        list = adapter.getData();
                        break;
                    case 2:
                        list = customer_adapter.getData();
                        break;
                }
                List<PreOrderData> newList = new ArrayList<>();
                // Type 0 skips collecting, so the listener gets an empty list.
                if (type != 0) {
                    if (CollectionUtils.isNotEmpty(list)) {
                        for (PreOrderData preOrderData : list) {
                            // Skips the current device even if checked. Example: rows A (current,
                            // checked), B (checked), C (unchecked) give [B].
                            if (preOrderData.isChecked() && !preOrderData.getDeviceUuid().equals(this.preOrderData.getDeviceUuid())) {
                                newList.add(preOrderData);
                            }
                        }
                    }
                }
                // Only the multi mode demands a pick. Type 2 with nothing checked still closes and
                // delivers an empty list.
                if (type == 1 && ObjectUtils.isEmpty(newList)) {//保养多选工单。对比只选一个 多了一个选择设备是否勾选。
                    showPromptDialog();
                } else {
                    // The popup is dismissed before the listener is called.
                    dismiss();
                    listener.onSelect(newList);
                }
                break;
        }
    }

    /**
     * Sets `type` to the index of the clicked id and marks only that button selected. For example,
     * chkCheckCustomer gives type 2. An id not in the array leaves type unchanged and clears all
     * three buttons.
     */
    private void changeSelect(int id) {
        for (int i = 0; i < typeControlIds.length; i++) {
            int controlId = typeControlIds[i];
            TextView view = findViewById(controlId);
            if (id == controlId) {
                type = i;
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

        }
    }


    /**
     * Pages the nearby devices by the current order's device name and orderType. A refresh resets
     * both the page and hasMore.
     */
    @SuppressLint("CheckResult")
    public void loadData(boolean isRefresh) {
        if (preOrderData == null) return;
        if (isRefresh) {
            page = 1;
            hasMore = true;
        }
        // Once all rows are loaded, load-more just stops its indicator without a request.
        if (!hasMore) {
            smartRefreshLayout.finishLoadMore();
            return;
        }

        ApiCloudRequest.queryNearbyUpkeepDevices(preOrderData.getDeviceName(), orderType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PageEntity<PreOrderData>>() {
                    @Override
                    protected void handlerResult(PageEntity<PreOrderData> result) {

                        // A refresh re-enables load-more in case an earlier load had turned it
                        // off.
                        if (isRefresh) {
                            adapter.refresh(result.getRows());
                            smartRefreshLayout.setEnableLoadMore(true);
                        } else {
                            adapter.loadMore(result.getRows());
                        }
                        // Compares loaded rows with the server total. For example, a total of 25
                        // reached after pages of 10, 10 and 5 gives a count of 25, so paging
                        // stops.
                        if (adapter.getCount() >= result.getTotal()) {
                            smartRefreshLayout.setEnableLoadMore(false);
                            hasMore = false;
                        }
                        page++;

                    }

                    @Override
                    protected boolean handlerError(String message) {
                        // Stops both indicators, since this handler does not track which one
                        // started the request.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                        return false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Same as on error: both indicators are stopped after a successful stream.
                        smartRefreshLayout.finishLoadMore();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * The right button is hidden, so cancel is the only way to close the prompt. The order dialog
     * stays open behind it.
     */
    private void showPromptDialog() {
        SimpleAlertDialog promptDialog = new SimpleAlertDialog(getContext());
        promptDialog.setTitle(R.string.tishi);
        promptDialog.setContentText("请选择组合项");
        promptDialog.setLeftBtnText(R.string.cancel);
        promptDialog.setRightBtnText(R.string.confirm);
        promptDialog.hideRightBtn();
        promptDialog.setLeftClickListener(v -> promptDialog.dismiss());
        promptDialog.show();
    }

}
