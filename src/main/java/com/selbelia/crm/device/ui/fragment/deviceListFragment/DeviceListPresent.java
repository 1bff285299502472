/*
 * Loads one tab's device list through ServiceApiManager and hands the results to a
 * DeviceListInterface.View. setIndex must be called first, since it picks the query status.
 * loadOrders replays the cached list when it has rows and otherwise sends a request; refreshList
 * resets state and requests again as a refresh. The request runs on an io thread and delivers on
 * the main thread, and its Disposable is kept in compositeDisposable so refreshList and
 * cancelRequest can drop it. Fetched rows accumulate in deviceList, while isLoading and hasMore
 * gate further requests.
 */
package com.selbelia.crm.device.ui.fragment.deviceListFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.device.data.Model.DeviceListModel;
import com.selbelia.crm.device.ui.event.UpdateTablayoutTitleEvent;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.utils.CommonConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListPresent implements DeviceListInterface.Presenter {

    private static final String TAG = "DeviceListPresent";
    private DeviceListInterface.View mServiceView;
    private String status;
    private int index = 0;
    /**
     * Every row fetched since the last reset; loadOrders replays a copy of it.
     */
    private List<Device> deviceList = new ArrayList<>();
    /**
     * True from the start of a request until its result or error, so a second loadOrderData call
     * returns at once.
     */
    private boolean isLoading = false;
    /**
     * Turns false once the server total is reached. After that, loadOrderData answers with an
     * empty list instead of sending a request.
     */
    private boolean hasMore = true;
    private CompositeDisposable compositeDisposable;

    public DeviceListPresent(DeviceListInterface.View serviceView) {
        this.mServiceView = serviceView;
        this.deviceList = new ArrayList<>();
        this.compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
        // An index outside QUERY_DEVICE_STATUS throws ArrayIndexOutOfBoundsException here.
        this.status = CommonConstants.QUERY_DEVICE_STATUS[index];
    }

    @Override
    public void editOrder(Device OrderItem) {

    }

    @Override
    public void callPhone(String orderId) {

    }

    /**
     * 加载设备列表
     */
    @Override
    public void loadOrders(Context context) {
        if (deviceList != null && deviceList.size() > 0) {
            // The view gets a new list rather than deviceList itself, and the tab title is set to
            // the cached row count.
            List<Device> tempList = new ArrayList<Device>(this.deviceList);
            mServiceView.dataLoaded(tempList, hasMore);
            EventBus.getDefault().post(new UpdateTablayoutTitleEvent(index, tempList.size()));
        } else {
            loadOrderData(context, false, status);
        }
    }

    //更改加载显示
    private void changeStartLoadingStatus(boolean isFreshing) {
        if (isFreshing) {//刷新
            mServiceView.startRefreshing();
        } else {//加载
            mServiceView.showLoading();
        }
    }

    //finish设置
    private void changeLoadedStatus(String msg, boolean isRefresh, List<Device> addList, int totalCount) {
        // isLoading is cleared first, so a view callback below can start another load.
        isLoading = false;
        if (!TextUtils.isEmpty(msg)) {
            mServiceView.loadingError(msg);
        }
        if (addList != null) {
            deviceList.addAll(addList);
            //判断hasMore
            if (deviceList.size() >= totalCount || totalCount < 10) {
                hasMore = false;
            }
        }
        // A plain load passes the page to dataLoaded and hides the loading UI. A refresh ends the
        // refresh UI first and then passes the page to onRefreshing.
        if (!isRefresh) { //非刷新
            mServiceView.dataLoaded(addList, hasMore);
            mServiceView.hideLoading(hasMore);
        } else {
            mServiceView.refreshEnd();
            mServiceView.onRefreshing(addList, hasMore);
        }
    }

    private void loadOrderData(Context context, boolean isRefresh, String status) {
        if (isLoading) {
            return;
        }
        if (!hasMore) {
            mServiceView.dataLoaded(new ArrayList<Device>(), false);
            return;
        }

        isLoading = true;

        // The request and its callbacks use only the application context.
        Context appContext = context.getApplicationContext();
        // 获取客户号
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // A missing BpId entry yields an empty customer id.
        String customId = sharedPreferences.getString("BpId", "").toString();

        // 请求数据
        ServiceApiManager.getInstance(appContext)
                .getDeviceList(status, customId, "", 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Holding the Disposable lets refreshList and cancelRequest stop this
                        // request; the loading UI starts only once the request is subscribed.
                        compositeDisposable.add(d);
                        changeStartLoadingStatus(isRefresh);
                    }

                    @Override
                    public void onNext(String result) {

                        Log.d(TAG, "onNext: " + result);

                        //解析json
                        DeviceListModel model = new Gson().fromJson(result, DeviceListModel.class);

                        // 错误信息
                        String errorMsg = null;

                        // errStr takes precedence over type. A type other than "S" uses the
                        // message, or a fixed fallback text when the message is empty. A null type
                        // counts as no error.
                        if (!TextUtils.isEmpty(model.getErrStr())) {
                            errorMsg = model.getErrStr();
                        } else if (model.getType() != null && !"S".equals(model.getType())) {
                            errorMsg = model.getMessage();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "后台接口错误!";
                            }
                        }

                        // 更新设备数量
                        if (model.getDeviceList().size() > 0) {
                            EventBus.getDefault().post(new UpdateTablayoutTitleEvent(index, model.getTotalSize()));
                        }

                        // 更新界面状态
                        changeLoadedStatus(errorMsg, isRefresh, model.getDeviceList(), model.getTotalSize());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error passes no rows and a total of -1, so deviceList and hasMore
                        // keep their values. The message is shown by loadingError and again as a
                        // toast.
                        changeLoadedStatus(e.getMessage(), isRefresh, null, -1);
                        ToastTool.showShortBigToast(appContext.getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });

    }


    @Override
    public boolean isLoading() {
        return isLoading;
    }

    //配置初始状态
    private void resetState() {
        deviceList.clear();
        hasMore = true;
        isLoading = false;
    }

    @Override
    public void refreshList(Context context) {
        // clear disposes the pending request so its late result cannot append to the list being
        // rebuilt. resetState then lets loadOrderData pass its isLoading and hasMore checks.
        compositeDisposable.clear();
        resetState();
        if (context != null) {
            loadOrderData(context, true, status);
        }
    }

    //取消请求
    @Override
    public void cancelRequest() {
        // A disposed CompositeDisposable disposes anything added to it later, so a new one is
        // created for any request after this.
        compositeDisposable.dispose();
        compositeDisposable = new CompositeDisposable();
        resetState();
    }

}
