/*
 * Lists one customer's orders for batch reassignment, loaded in pages of 10 with pull-to-refresh
 * and load-more. Each OrderInfo carries a checked flag; row taps and the select-all button change
 * it, and updateSelectItemCount keeps the submit button's label and enabled state in step with the
 * count. The submit button opens NewBatchDispatchSelectEngineerActivity. When that screen returns
 * data, commit sends the checked order IDs with the returned code, reason and pointkey, and closes
 * this screen if the reply carries an ES_RETURN message.
 */
package com.selbelia.crm.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.prilanor.commonpopup.view.rv.BaseEmptyRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.BaseStatusBarSetColorActivity;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.http.SimpleHttpObserver;
import com.selbelia.crm.transparentService.ui.adapter.RecyclerViewDivider;
import com.selbelia.crm.workorder.bean.OrderInfo;
import com.selbelia.crm.workorder.bean.OrderResp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBatchDispatchListActivity extends BaseStatusBarSetColorActivity implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout smartRefreshLayout;
    private BaseEmptyRecyclerAdapter<OrderInfo> adapter;
    private TextView btnBatchDispatch;
    /**
     * Taken from the "customername" extra and sent as the filter on every page request.
     */
    private String customerName;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_batch_dispatch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerName = getIntent().getStringExtra("customername");
        TextView titleContent = findViewById(R.id.titleContent);
        btnBatchDispatch = findViewById(R.id.btnBatchDispatch);
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        titleContent.setText("批量改派");
        RecyclerView recyclerView = findViewById(R.id.list);
        smartRefreshLayout = findViewById(R.id.smartRefresh);
        adapter = new BaseEmptyRecyclerAdapter<OrderInfo>() {
            @Override
            protected int getDataLayoutId(int i) {
                return R.layout.item_new_batch_dispatch;
            }

            @Override
            protected void onBindDataViewHolder(SmartViewHolder smartViewHolder, OrderInfo orderInfo, int i) {
                smartViewHolder.text(R.id.txtOrderNO, orderInfo.getId());
                smartViewHolder.text(R.id.txtServeAgency, orderInfo.getBpDesc());
                smartViewHolder.text(R.id.txtDevNO, orderInfo.getProductId());
                smartViewHolder.text(R.id.txtType, orderInfo.getType());
                smartViewHolder.text(R.id.txtState, orderInfo.getStatus());
                // The checkbox only mirrors the flag on the OrderInfo; selection lives in the
                // data, not in the views.
                smartViewHolder.select(R.id.itemChk, orderInfo.isChecked());
            }

            @Override
            protected int getEmptyLayoutId() {
                return R.layout.view_no_data;
            }
        };

        TextView dateBtn = findViewById(R.id.dateBtn);
        dateBtn.setText("全选");
        dateBtn.setVisibility(View.VISIBLE);
        // If every row is checked, all rows are unchecked; otherwise all rows are checked. On an
        // empty list allSelected stays true, so nothing changes and the count stays 0.
        dateBtn.setOnClickListener(v -> {
            List<OrderInfo> orderInfoList = adapter.getData();
            boolean allSelected = true;
            for (OrderInfo orderInfo : orderInfoList) {
                if (!orderInfo.isChecked()) {
                    allSelected = false;
                    break;
                }
            }
            for (OrderInfo orderInfo : orderInfoList) {
                orderInfo.setChecked(!allSelected);
            }
            adapter.notifyDataSetChanged();
            updateSelectItemCount();
        });


        // Toggles one row's flag and redraws only that row before recounting.
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            OrderInfo orderInfo = adapter.getItem(position);
            boolean checked = orderInfo.isChecked();
            orderInfo.setChecked(!checked);

            adapter.notifyItemChanged(position);
            updateSelectItemCount();
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        int spacing = ConvertUtils.dp2px(10);
        int color = ContextCompat.getColor(this, R.color.whitesmoke);
        recyclerView.setAdapter(adapter);
        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, spacing, color);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Registered during onCreate, because the Activity Result API needs registration before
        // the activity is started. A result without data, e.g. when the engineer screen is left
        // without one, submits nothing.
        ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result != null) {
                    Intent data = result.getData();
                    if (data != null) {
                        String code = data.getStringExtra("code");
                        String reason = data.getStringExtra("reason");
                        String pointKey = data.getStringExtra("pointkey");

                        commit(code, reason, pointKey);
                    }
                }
            }
        });

        btnBatchDispatch.setOnClickListener(v -> {
            Intent intent = new Intent(NewBatchDispatchListActivity.this.getContext(), NewBatchDispatchSelectEngineerActivity.class);
            activityResultLauncher.launch(intent);
        });

        // Triggers onRefresh, which loads the first page.
        smartRefreshLayout.autoRefresh();
    }

    private void loadData(boolean isRefresh) {
        // A refresh asks from offset 0. Load-more starts at the adapter's count, e.g. with 20 rows
        // loaded the next request asks for 10 rows from offset 20.
        int offset = isRefresh ? 0 : adapter.getCount();
        SimpleHttpObserver simpleHttpObserver = new SimpleHttpObserver(null, false) {
            @Override
            protected void handlerResult(String result) {
                Gson gson = new Gson();
                OrderResp orderResp = gson.fromJson(result, OrderResp.class);
                // An unparseable-to-null response leaves the rows as they were.
                if (orderResp == null) {
                    return;
                }

                List<OrderInfo> orders = orderResp.getOrders();
                if (isRefresh) {
                    // Load-more is enabled only when the first page returned orders. A refresh
                    // replaces the rows, so the count is recomputed from the new objects.
                    smartRefreshLayout.setEnableLoadMore(CollectionUtils.isNotEmpty(orders));
                    adapter.refresh(orders);
                    updateSelectItemCount();
                } else {
                    adapter.loadMore(orders);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (isRefresh) {
                    smartRefreshLayout.finishRefresh();
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        };
        ApiRfcRequest.getBatchDispatchOrders(customerName, offset, 10, simpleHttpObserver);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(true);
    }


    /**
     * With n rows checked the button reads "批量提交(n)" and is enabled; with none it shows the plain
     * label and is disabled.
     */
    public void updateSelectItemCount() {
        int selectCount = calcSelectCount();
        if (selectCount > 0) {
            btnBatchDispatch.setText(String.format("批量提交(%d)", selectCount));
            btnBatchDispatch.setEnabled(true);
        } else {
            btnBatchDispatch.setText("批量提交");
            btnBatchDispatch.setEnabled(false);
        }
    }

    private int calcSelectCount() {
        int count = 0;
        List<OrderInfo> orderInfoList = adapter.getData();
        for (OrderInfo orderInfo : orderInfoList) {
            if (orderInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    private void commit(String code, String reason, String pointKey) {
        // Joins the checked IDs with a leading "#" before each one; substring(1) drops the first
        // "#", e.g. IDs A1 and B2 give "A1#B2" with count 2.
        List<OrderInfo> dataList = adapter.getData();
        StringBuilder orders = new StringBuilder();
        int count = 0;
        for (OrderInfo orderInfo : dataList) {
            if (orderInfo.isChecked()) {
                orders.append("#").append(orderInfo.getId());
                count++;
            }
        }
        // nothing selected (e.g. list refreshed after selecting): no orders to submit
        if (count == 0) {
            return;
        }

        SimpleHttpObserver simpleHttpObserver = new SimpleHttpObserver(this, true) {
            @Override
            protected void handlerResult(String result) {
                // A nonempty ES_RETURN MESSAGE is toasted and closes the screen. Otherwise the raw
                // response is toasted and the screen stays open; unparseable JSON toasts the
                // exception message.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject esReturn = jsonObject.optJSONObject("ES_RETURN");
                    if (esReturn != null) {
                        String message = esReturn.optString("MESSAGE");
                        if (!TextUtils.isEmpty(message)) {
                            ToastTool.showShortBigToast(message);
                            NewBatchDispatchListActivity.this.finish();
                            return;
                        }
                    }

                    ToastTool.showShortBigToast(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastTool.showShortBigToast(e.getMessage());
                }
            }
        };

        ApiRfcRequest.batchChangeDispatcherEngineer(
                code,
                pointKey,
                orders.substring(1),
                count,
                reason,
                simpleHttpObserver);
    }
}
