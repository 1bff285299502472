/*
 * Runs paged device searches through ServiceApiManager on an IO thread and delivers each result to
 * the view on the main thread. The page, hasMore and isLoading fields persist between calls. A
 * reset search sets page back to 0, each full page of 10 advances it, and a shorter or null page
 * ends paging. isLoading drops overlapping calls until a response, an error or cancelRequest
 * clears it. cancelRequest disposes the current subscription.
 */
package com.selbelia.crm.device.ui.fragment.deviceFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.device.data.Model.DeviceListModel;
import com.selbelia.crm.transparentService.data.ServiceApiManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DeviceSearchPresent implements DeviceSearchInterface.Present {
    public static final String TAG = "DeviceSearchInterface";
    private DeviceSearchInterface.View mView;

    private Disposable disposable;

    private boolean isLoading = false;
    private int page = 0;
    private boolean hasMore = true;

    public DeviceSearchPresent(DeviceSearchInterface.View view) {
        mView = view;
    }

    @Override
    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // isLoading is cleared here so a new search can start as soon as a request is cancelled.
        disposable = null;
        isLoading = false;
    }

    @Override
    public synchronized void searchByInput(String barcode, boolean isReset) {
        Context mContext = SanyCrmApplication.getInstance().getApplicationContext();

        // A call made while a request is running is dropped, even a reset search.
        if (isLoading) {
            return;
        }
        if (isReset) {
            hasMore = true;
            page = 0;
        }
        isLoading = true;

        // BpId is read from the user_info preferences and falls back to an empty string when
        // missing.
        SharedPreferences userInfo = mContext.getApplicationContext().getSharedPreferences("user_info", Context.MODE_PRIVATE);


        // The offset is page * 10 with a page size of 10. For example, page 2 asks for 10 rows
        // starting at offset 20.
        ServiceApiManager.getInstance(mContext)
                .getDeviceList(
                        "",
                        userInfo.getString("BpId", "").toString(),
                        barcode,
                        page * 10, 10 // 每页 10 条
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is stored so cancelRequest can dispose this request.
                        mView.showLoading();
                        disposable = d;
                    }

                    @Override
                    public void onNext(String json) {
                        Log.i(TAG, "onNext: " + json);
                        isLoading = false;
                        DeviceListModel deviceListModel = new Gson().fromJson(json, DeviceListModel.class);

                        String errMsg = null;
                        // errStr takes priority. A null type or "S" counts as success, and any
                        // other type reports the model's message, or a fixed fallback text when
                        // the message is empty.
                        if (!TextUtils.isEmpty(deviceListModel.getErrStr())) {
                            errMsg = deviceListModel.getErrStr();
                        } else if (deviceListModel.getType() == null || "S".equals(deviceListModel.getType())) {
                        }else {
                            errMsg = deviceListModel.getMessage();
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = "后台接口错误!";
                            }
                        }
                        if (!TextUtils.isEmpty(errMsg)) {
                            mView.loadError(errMsg);
                            mView.hideLoading();
                            return;
                        }
                        // Exactly 10 rows advance page and leave hasMore true; for example, 7 rows
                        // or a null list set hasMore to false.
                        if (deviceListModel.getDeviceList() != null && deviceListModel.getDeviceList().size() >= 10) {
                            page++;
                        } else {
                            hasMore = false;
                        }
                        mView.onSearched(deviceListModel.getDeviceList(), hasMore);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, isLoading is cleared so the next search or next-page request
                        // can run.
                        mView.loadError(e.getMessage());
                        mView.hideLoading();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

}
