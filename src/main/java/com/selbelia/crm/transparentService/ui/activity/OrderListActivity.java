/*
 * Shows a list of service orders in one of two modes chosen by the type extra. In the
 * failed-accept and failed-arrive modes the list arrives as JSON in the intent and is shown as is;
 * in the related mode it is fetched from the server for relateOrderId. In the related mode a
 * bottom sheet lets the user pick orders, batchUpdateArrival sends their id and type through
 * bindOrderToTrack, and onBindResult matches each returned result to the picked orders before
 * showing a summary dialog. batchArriveOrderList carries the picked orders from the request to its
 * result, isLoading blocks overlapping list requests, and mLoadingDialog is replaced on every
 * subscribe.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.data.CommonSchedulers;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.adapter.OrderListAdapter;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;
import com.selbelia.crm.transparentService.ui.dialog.BottomDialog;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.dialog.SimpleAlertDialog;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.event.RelatedOrderSizeEvent;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.UpdateOrderRetModel;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderListActivity extends BaseActivity {

    /**
     * Intent extra keys; KEY_LIST holds a JSON string and is read only in the two failed modes.
     */
    public static String KEY_TYPE = "type";
    public static String KEY_LIST = "list";
    public static String KEY_RELATE_ORDER = "relate";

    private static final String TAG = "OrderListActivity";
    /**
     * Type values; any type other than the two failed ones takes the related-list path in
     * initView.
     */
    public static int RELATE_LIST = 97;
    public static int ERROR_ORDER_ACCEPT = 99;
    public static int ERROR_ORDER_ARRIVE = 98;
    private RecyclerView mOrderListView;
    private OrderListAdapter mAdapter;
    private int mType;
    private TextView mSizeTv;
    private List<ServiceOrder> dataList;
    private LoadingDialog mLoadingDialog;
    private String relateOrderId;
    private BottomDialog bottomSheetDialog;
    private List<ServiceOrder> batchArriveOrderList;

    private boolean isLoading;

    private SimpleAlertDialog mSimpleReminderDialog;

    /**
     * Returns without launching on a null or empty list, and the list travels as a Gson JSON
     * string that parseData turns back into ServiceOrder objects.
     */
    public static void start(Context context, int type, List<ServiceOrder> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra(KEY_TYPE, type);
            intent.putExtra(KEY_LIST, new Gson().toJson(list));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No KEY_LIST is set here, so dataList stays null and the orders are loaded from the server
     * for relateOrderId.
     */
    public static void start(Context context, int type, String relateOrderId) {
        try {
            Intent intent = new Intent(context, OrderListActivity.class);
            intent.putExtra(KEY_RELATE_ORDER, relateOrderId);
            intent.putExtra(KEY_TYPE, type);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // parseData must run before initView, because initView branches on mType and reads
        // dataList.
        parseData();
        initView();
    }

    private void initView() {
        mOrderListView = findViewById(R.id.order_list);
        mSizeTv = findViewById(R.id.nav_order_count);
        // In the related mode dataList is null, so the count shows (0) until loadDataSuccess sets
        // the real size.
        int totalSize = dataList == null ? 0 : dataList.size();
        mSizeTv.setText("(" + totalSize + ")");
        TextView navTitle = findViewById(R.id.nav_title);
        if (mType == ERROR_ORDER_ACCEPT) {
            navTitle.setText(R.string.accept_failed_title);
        } else if (mType == ERROR_ORDER_ARRIVE) {
            navTitle.setText(R.string.arrive_failed_title);
        } else {
            navTitle.setText(R.string.relate_order_title);
            ImageView addImg = findViewById(R.id.nav_add_img);
            addImg.setVisibility(View.GONE);
            addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBindOrderDialog();
                }
            });
        }
        // The failed modes show the passed list directly and make no network request.
        if (mType == ERROR_ORDER_ACCEPT || mType == ERROR_ORDER_ARRIVE) {
            mAdapter = new OrderListAdapter(mType, dataList);
            mOrderListView.setAdapter(mAdapter);
        } else {
            loadOrders();
        }

        findViewById(R.id.nav_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void showBindOrderDialog() {
        // Guards against stacking a second sheet; otherwise a fresh dialog and view are built, so
        // earlier checks are not kept.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            return;
        }
        bottomSheetDialog = new BottomDialog(this, "BATCH");
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        final BottomDialogView view = (BottomDialogView) View.inflate(this, R.layout.layout_bottom_sheet_linear, null);
        view.setType(BottomDialogView.TYPE_ARRIVAL);
        view.setCurrentOrderId(relateOrderId);
        view.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        view.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Kept in a field because onBindResult later maps each returned result back to
                // these picked objects.
                batchArriveOrderList = view.getCheckedOrderList();
                batchUpdateArrival(batchArriveOrderList);
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Example: two picked orders give IT_RELATION_ORDER holding two new ServiceOrder objects that
     * carry only orderId and orderType; a null or empty pick sends nothing.
     */
    private void batchUpdateArrival(List<ServiceOrder> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        List<ServiceOrder> orderParamDto = new ArrayList<>();
        for (ServiceOrder order : list) {
            ServiceOrder orderParam = new ServiceOrder();
            orderParam.setOrderId(order.getOrderId());
            orderParam.setOrderType(order.getOrderType());
            orderParamDto.add(orderParam);
        }
        map.put("IT_RELATION_ORDER", orderParamDto);
        bindOrderToTrack(map);

    }

    private void bindOrderToTrack(Map<String, Object> map) {
        // Both onNext and onComplete call hideLoading; the second call finds mLoadingDialog null
        // and does nothing. bindToLifecycle ties the subscription to this activity's lifecycle.
        ServiceApiManager.getInstance(getApplicationContext())
                .bindOrderToTrack(relateOrderId, map)
                .compose(CommonSchedulers.<String>io2main())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        hideLoading();
                        onBindResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(),
                                getResources().getString(R.string.update_status_error) + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }
                });
    }

    private void onBindResult(String s) {
        // A non-empty error text ends here with a toast and no RefreshEvent; otherwise the refresh
        // is posted before the body is parsed.
        String errMsg = NetWorkUtils.formatRequestErrResult(s);
        if (!TextUtils.isEmpty(errMsg)) {
            ToastTool.showShortBigToast(getApplicationContext(),
                    getResources().getString(R.string.update_status_error) + errMsg);
            return;
        }
        EventBus.getDefault().post(new RefreshEvent(0, 0, null, relateOrderId));
        OrderStatusResp resp = new Gson().fromJson(s, OrderStatusResp.class);
        List<UpdateOrderRetModel> orderList = resp.getUpdateOrderList();
        List<ServiceOrder> successList = new ArrayList<>();
        List<ServiceOrder> failedList = new ArrayList<>();
        String failedMsg = null;
        // Nothing is shown when the server sent no result list or no selection is recorded.
        if (orderList != null && batchArriveOrderList != null) {
            for (UpdateOrderRetModel model : orderList) {
                // Only the result for relateOrderId itself sets failedMsg, and that alone decides
                // isUpdateSuccess for the dialog.
                if (!TextUtils.isEmpty(relateOrderId) && relateOrderId.equals(model.getOrderId())) {
                    if (!model.updateSuccess()) {
                        failedMsg = model.getUpdateMsg();
                    }
                }
                ServiceOrder sourceOrder = null;
                // Linear match by order id, so n results against m picked orders cost up to n×m
                // comparisons; a result with no matching pick lands in neither list.
                for (ServiceOrder serviceOrder : batchArriveOrderList) {
                    if (!TextUtils.isEmpty(model.getOrderId()) && model.getOrderId().equals(serviceOrder.getOrderId())) {
                        sourceOrder = serviceOrder;
                        break;
                    }
                }
                if (sourceOrder != null) {
                    if (model.updateSuccess()) {
                        successList.add(sourceOrder);
                    } else {
                        // Marks the picked object in place, so the failed-list screen opened later
                        // shows this status and reason.
                        sourceOrder.setUpdateStatus(getResources().getString(R.string.update_order_failed));
                        sourceOrder.setFailedReason(model.getUpdateMsg());
                        failedList.add(sourceOrder);
                    }
                }
            }
            // totalSize counts every returned result, including any that matched no picked order.
            showBatchRetDialog(TextUtils.isEmpty(failedMsg), orderList.size(), successList, failedList);
        }

    }

    /**
     * Counts as all-succeeded when every returned result matched a success or no selected order
     * failed. For example, 3 results with 3 successes show the success text with 3. With 2
     * successes and 1 failure, the failure text is shown instead.
     */
    private void showBatchRetDialog(final boolean isUpdateSuccess, int totalSize,
                                    final List<ServiceOrder> list, final List<ServiceOrder> updateFailedList) {
        mSimpleReminderDialog = new SimpleAlertDialog(this);
        mSimpleReminderDialog.setTitle(R.string.arrive_reminder);
        if (totalSize == list.size() || updateFailedList.isEmpty()) {
            String message = String.format(getResources().getString(R.string.batch_arrive_success), list.size());
            mSimpleReminderDialog.setContentText(message);
            mSimpleReminderDialog.hideRightBtn();

        } else {
            StringBuilder orderIds = new StringBuilder();
            // at most 5 failed order ids are listed
            int length = updateFailedList.size() > 5 ? 5 : updateFailedList.size();
            for (int i = 0; i < length; i++) {
                // Each id becomes a coloured span followed by " ;", and deleteCharAt drops the
                // last ';'; ids A and B give "(A)</font> ;…(B)</font> " with a trailing space.
                orderIds.append("<font color='#108EE9'>(");
                orderIds.append(updateFailedList.get(i).getOrderId());
                orderIds.append(")</font> ;");
            }
            orderIds.deleteCharAt(orderIds.length() - 1);
            // Past five failures a fixed suffix is appended after the listed ids.
            if (updateFailedList.size() > 5) {
                orderIds.append("等");
            }
            // The format receives the success count, the failure count and the id markup, in that
            // order.
            mSimpleReminderDialog.setContentText(Html.fromHtml(String.format(getResources().getString(R.string.batch_op_has_failed),
                    list.size(), updateFailedList.size(), orderIds.toString())));
        }
        // Posts a refresh only when the relate order's own update succeeded, then reloads the
        // related list.
        mSimpleReminderDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpdateSuccess) {
                    arriveSuccess(true);
                }
                mSimpleReminderDialog.dismiss();
                loadOrders();
            }
        });
        mSimpleReminderDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleReminderDialog.dismiss();
                // Opens the failed orders in a new instance of this activity in the failed-arrive
                // mode.
                OrderListActivity.start(OrderListActivity.this, ERROR_ORDER_ARRIVE, updateFailedList);
                // Reloads only when some picks did not fail; with 3 picked and 1 failed it
                // reloads, but with all 3 failed it does not.
                if (batchArriveOrderList != null && updateFailedList.size() != batchArriveOrderList.size()) {
                    loadOrders();
                }
                if (isUpdateSuccess) {
                    arriveSuccess(false);
                }
            }
        });
        mSimpleReminderDialog.show();
    }

    private void arriveSuccess(boolean isBatch) {
        // Posts the same RefreshEvent that onBindResult posts, carrying relateOrderId.
        EventBus.getDefault().post(new RefreshEvent(0, 0, null, relateOrderId));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void parseData() {
        Intent intent = getIntent();
        // A missing type gives -1; the activity finishes only when the type, the list and the
        // relate id are all absent.
        mType = intent.getIntExtra(KEY_TYPE, -1);
        Gson gson = new Gson();
        String list = intent.getStringExtra(KEY_LIST);
        relateOrderId = intent.getStringExtra(KEY_RELATE_ORDER);
        if (mType == -1 && TextUtils.isEmpty(list) && TextUtils.isEmpty(relateOrderId)) {
            finish();
            return;
        }
        if (mType == ERROR_ORDER_ACCEPT || mType == ERROR_ORDER_ARRIVE) {
            // dataList is decoded only in the failed modes; in the related mode it stays null.
            dataList = gson.fromJson(list, new TypeToken<ArrayList<ServiceOrder>>() {
            }.getType());
        }
    }

    private void loadOrders() {
        // isLoading is set before subscribing and is cleared in onNext, onError and onComplete, so
        // a call made while a request is pending is dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ServiceApiManager.getInstance(getApplicationContext())
                .getOrderList("", "", relateOrderId, 0, 0)
                .compose(CommonSchedulers.<String>io2main())
                .compose(this.<String>bindToLifecycle())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        isLoading = false;
                        hideLoading();
                        Log.d(TAG, "onNext: " + s);
                        ServiceOrderResp resp = new Gson().fromJson(s, ServiceOrderResp.class);
                        String errStr = null;
                        // Error choice: a null body or an RFC type other than "S" with an empty
                        // message gives a fixed text, a non-empty errStr is used as is, and a null
                        // RFC response counts as success.
                        if (resp == null) {
                            errStr = "后台接口错误!";
                        } else if (!TextUtils.isEmpty(resp.getErrStr())) {
                            errStr = resp.getErrStr();
                        } else if (resp.getRfcResponse() != null && !"S".equals(resp.getRfcResponse().getType())) {
                            errStr = resp.getRfcResponse().getMessage();
                            if (TextUtils.isEmpty(errStr)) {
                                errStr = "后台接口错误!";
                            }
                        }
                        if (!TextUtils.isEmpty(errStr)) {
                            showLoadError(errStr);
                        } else {
                            loadDataSuccess(resp.getOrderList());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        isLoading = false;
                        showLoadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        hideLoading();
                    }
                });
    }

    private void showLoadError(String msg) {
        // Before the first successful load no adapter exists, so the error shows as a toast
        // instead.
        if (mAdapter != null) {
            mAdapter.showError(msg);
        } else {
            ToastTool.showShortBigToast(getApplicationContext(), msg);
        }
    }

    private void loadDataSuccess(List<ServiceOrder> orderList) {
        // A null list is counted as 0 and is passed to the adapter unchanged.
        int size = orderList == null ? 0 : orderList.size();
        mSizeTv.setText("(" + size + ")");
        if (mAdapter == null) {
            mAdapter = new OrderListAdapter(mType, orderList);
            mOrderListView.setAdapter(mAdapter);
        } else {
            // Posted only in RELATE_LIST mode when the list grows; going from 3 items to 5 posts
            // 5, and dropping to 2 posts nothing.
            if (mType == RELATE_LIST && mAdapter.getItemCount() < size) {
                EventBus.getDefault().post(new RelatedOrderSizeEvent(size));
            }
            mAdapter.refreshData(orderList);
        }
    }

    private void showLoading() {
        // A new dialog is built on each subscribe and overwrites the previous reference.
        mLoadingDialog = new LoadingDialog(this, 0, 0);
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared so that a later hideLoading call does nothing.
        mLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
