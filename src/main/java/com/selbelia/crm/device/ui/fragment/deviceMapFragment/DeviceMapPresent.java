/*
 * Loads the device list for the signed-in business partner, caches it and hands it to the map
 * view. loadData serves the in-memory cache when it has entries. Otherwise it reads BpId from the
 * user_info preferences, requests the list through ServiceApiManager on an IO thread and handles
 * the reply on the main thread. On a successful reply, numeric coordinates are converted with
 * DuMapUtils, the devices are appended to the cache and the list is passed to the view.
 * refreshData empties the cache to force a new request, and cancelRequest drops in-flight
 * subscriptions.
 */
package com.selbelia.crm.device.ui.fragment.deviceMapFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.device.data.Model.DeviceListModel;
import com.selbelia.crm.transparentService.data.ServiceApiManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceMapPresent implements DeviceMapInterface.Presenter{

    private static final String TAG = "DeviceMapPresent";

    /**
     * Set when a request starts and cleared by onNext, onError, onComplete or cancelRequest; while
     * set, loadData does not start a second request.
     */
    private boolean isLoading ;

    private CompositeDisposable compositeDisposable;

    private DeviceMapInterface.View view;

    /**
     * Holds devices from successful replies; while it is non-empty, loadData returns it without
     * any network call.
     */
    private List<Device> cacheDevices = new ArrayList<>();

    public DeviceMapPresent(DeviceMapInterface.View view) {
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void loadData(final Context context) {
        // On a cache hit the view receives the cache list itself rather than a copy, and this
        // happens before the isLoading check.
        if (cacheDevices != null && cacheDevices.size() > 0) {
            view.dataLoaded(cacheDevices);
            return;
        }
        Log.i(TAG, "loadOrderData: ");
        if (isLoading) {
            return;
        }
        isLoading = true;

        SharedPreferences shareDatas = context.getApplicationContext()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE);

        ServiceApiManager.getInstance(context.getApplicationContext())
                .getDeviceList("", shareDatas.getString("BpId", "").toString(), "", 0, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets cancelRequest dispose this subscription.
                        compositeDisposable.add(d);
                        view.showLoading();
                        Log.i(TAG, "onSubscribe: " + isLoading);
                    }

                    @Override
                    public void onNext(String s) {
                        isLoading = false;
                        Log.i(TAG, "onNext: " + s);
                        DeviceListModel accountModel = new Gson().fromJson(s, DeviceListModel.class);
                        String result = null;
                        // Error precedence: a non-empty errStr wins; otherwise a non-null type
                        // other than "S" uses message, falling back to a fixed text. A null type
                        // with no errStr counts as success.
                        if (!TextUtils.isEmpty(accountModel.getErrStr())) {
                            result = accountModel.getErrStr();
                        } else if (accountModel.getType() != null && !"S".equals(accountModel.getType())) {
                            result = accountModel.getMessage();
                            if (TextUtils.isEmpty(result)) {
                                result = "后台接口错误!";
                            }
                        }
                        view.hideLoading();
                        if (TextUtils.isEmpty(result)) {
                            List<Device> loadedOrderList = new ArrayList<>(accountModel.getDeviceList());
                            for(Device o : loadedOrderList){
                                // Only devices whose latitude and longitude are both numeric
                                // strings are converted; for example, a device with a blank
                                // latitude keeps its original values. The Device objects are
                                // updated in place.
                                if (NumberUtils.isNumStr(o.getDeviceLat())
                                    && NumberUtils.isNumStr(o.getDeviceLong())){
                                    LatLng latLng = DuMapUtils.changeWgsToBd(o.getDeviceLat(),o.getDeviceLong());
                                    o.setDeviceLat(latLng.latitude +"");
                                    o.setDeviceLong(latLng.longitude + "");
                                }
                            }
                            // loadData only reaches the request when the cache is empty, so this
                            // normally fills an empty list.
                            cacheDevices.addAll(loadedOrderList);

                            view.dataLoaded(loadedOrderList);
                        } else {
                            view.loadingError(result);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failure hides the indicator, logs and reports the error to the view.
                        view.hideLoading();
                        isLoading = false;
                        Log.i(TAG, "onError: " + e.getMessage());
                        view.loadingError(TextUtils.isEmpty(e.getMessage()) ? "后台接口错误!" : e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        isLoading = false;
                        Log.i(TAG, "onComplete: ");

                    }
                });
    }

    @Override
    public void refreshData(Context context) {
        // Emptying the cache makes loadData miss it and send a request; if one is still pending,
        // the isLoading guard makes this call return without loading.
        if (cacheDevices != null && cacheDevices.size() > 0) {
            cacheDevices.clear();
        }
        loadData(context);
    }

    @Override
    public void recycleData() {

        if (cacheDevices != null){
            cacheDevices.clear();
        }

    }

    @Override
    public void cancelRequest() {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // created for the next request. isLoading is cleared because the cancelled request will
        // not reset it.
        compositeDisposable.dispose();
        compositeDisposable.clear();
        compositeDisposable = new CompositeDisposable();
        isLoading = false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void updateOrder(Map<String, String> updateParams) {

    }
}
