/*
 * Fetches one batch of map orders and hands the outcome to the view. loadData starts one request
 * on an IO thread and observes it on the main thread. It turns the JSON reply into either an error
 * message or an order list for the view. The isLoading flag blocks a second request while one is
 * in flight, and cancelRequest disposes the pending subscription and clears that flag.
 */
package com.selbelia.crm.transparentService.ui.fragment.mapFragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class ServiceMapPresent implements ServiceMapContract.Presenter {

  private static final String TAG = "ServiceMapPresent";

  /**
   * Holds the pending subscription so cancelRequest can dispose it; it is replaced after disposal
   * because a disposed CompositeDisposable disposes anything added to it later.
   */
  private CompositeDisposable compositeDisposable;
  private ServiceMapContract.View view;

  private List<ServiceOverviewModel> mOrderModels;

  private boolean isLoading;

  public ServiceMapPresent(ServiceMapContract.View view) {
    this.view = view;
    compositeDisposable = new CompositeDisposable();
  }

  @Override
  public boolean isLoading() {
    return false;
  }

  @Override
  public void refreshData(Context applicationContext) {

  }

  @Override
  public void updateOrder(Map<String, String> updateOrders) {

  }

  @Override
  public void loadData(Context applicationContext) {
    Log.i(TAG, "loadOrderData: ");
    // A call made while a request is in flight is ignored; the flag is cleared in onNext, onError,
    // onComplete and cancelRequest.
    if (isLoading) {
      return;
    }

    isLoading = true;

    // Asks for the first 20 orders, with "MAP" as the status argument, an empty keyword and no
    // device id.
    ServiceApiManager.getInstance(applicationContext.getApplicationContext())
        .getNewOrderList("MAP", "", null, 0, 20)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
          @Override
          public void onSubscribe(Disposable d) {
            compositeDisposable.add(d);
            view.showLoading();
            Log.i(TAG, "onSubscribe: " + isLoading);
          }

          @Override
          public void onNext(String value) {
            isLoading = false;
            Log.i(TAG, "onNext: " + value);
            ServiceOrderResp resp = new Gson().fromJson(value, ServiceOrderResp.class);

            // The checks run in order: no parsed reply, then a non-empty error string, then an RFC
            // response whose type is not "S". The first match sets the message, and an empty RFC
            // message falls back to the generic one.
            String errMsg = null;
            if (resp == null) {
              errMsg = "后台接口错误!";
            } else if (!TextUtils.isEmpty(resp.getErrStr())) {
              errMsg = resp.getErrStr();
            } else if (resp.getRfcResponse() != null) {
              if (!"S".equals(resp.getRfcResponse().getType())) {

                errMsg = resp.getRfcResponse().getMessage();
                if (TextUtils.isEmpty(errMsg)) {

                  errMsg = "后台接口错误!";
                }
              }
            }
            // The indicator is hidden first, and then the view gets exactly one of loadingError or
            // dataLoaded for this reply.
            view.hideLoading();

            if (!TextUtils.isEmpty(errMsg)) {
              view.loadingError(errMsg);
            } else {
              view.dataLoaded(resp.getOrderList());
            }
          }

          @Override
          public void onError(Throwable e) {
            view.hideLoading();
            isLoading = false;
            Log.i(TAG, "onError: " + e.getMessage());
            String errMsg = e.getMessage();
            view.loadingError(TextUtils.isEmpty(errMsg) ? "后台接口错误!" : errMsg);
          }

          @Override
          public void onComplete() {
            isLoading = false;
            Log.i(TAG, "onComplete: ");

          }
        });
  }

  @Override
  public void cancelRequest() {
    compositeDisposable.dispose();
    compositeDisposable.clear();
    compositeDisposable = new CompositeDisposable();
    isLoading = false;
  }
}
