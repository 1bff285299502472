/*
 * Loads service orders page by page for one status and device id, and reports each step to a
 * ServiceListContract view held through a WeakReference. loadOrders and refreshList both go
 * through loadOrderData, which runs the request on an IO thread and handles results on the main
 * thread. It refuses to start while a request is pending or once hasMore is false.
 * changeLoadedStatus clears isLoading, appends the page to orderList, decides hasMore, and sends
 * the page to dataLoaded for a page load or to onRefreshing for a refresh. resetState and
 * cancelRequest return paging to page zero.
 */
package com.selbelia.crm.transparentService.ui.fragment.orderList;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.CommonConstants;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ServiceFragmentPresent implements ServiceListContract.Presenter {


  private static final String TAG = "ServiceFragmentPresent";
  /**
   * Held weakly so a pending request does not keep the view alive; every callback re-checks get()
   * because the view may be gone.
   */
  private WeakReference<ServiceListContract.View> mServiceView;
  /**
   * Every order received since the last reset; only its size is read, to decide hasMore.
   */
  private List<ServiceOrder> orderList;
  private String status;
  private String deviceId;
  private int currentPage = 0;
  private boolean isLoading = false;
  private boolean hasMore = true;

  private CompositeDisposable compositeDisposable;

  public ServiceFragmentPresent(ServiceListContract.View serviceView, int index, String deviceId) {
    this.mServiceView = new WeakReference<>(serviceView);
    // index must be a valid position in QUERY_ORDER_STATUS, or this throws
    // ArrayIndexOutOfBoundsException.
    this.status = CommonConstants.QUERY_ORDER_STATUS[index];

    this.deviceId = deviceId;
    this.orderList = new ArrayList<>();
    this.compositeDisposable = new CompositeDisposable();
  }

  public ServiceFragmentPresent(ServiceListContract.View serviceView, String status) {
    this.mServiceView = new WeakReference<>(serviceView);
    this.status = status;
    this.orderList = new ArrayList<>();
    this.compositeDisposable = new CompositeDisposable();
  }

  @Override
  public void loadOrders(Context applicationContext) {
    // Pages hold 10 orders: with currentPage 2 the request skips 20 and takes 10.
    loadOrderData(applicationContext, false, status, "", deviceId, currentPage * 10, 10);
  }

  /**
   * 改变数据开始加载状态
   */
  private void changeStartLoadingStatus(boolean isRefreshing) {
    if (isRefreshing) {
      if (mServiceView.get() != null) {
        mServiceView.get().startRefreshing();
      }


    } else {
      if (mServiceView.get() != null) {
        mServiceView.get().showLoading();
      }
    }
  }

  /**
   * 改变数据加载结束状态
   */
  private void changeLoadedStatus(String errMsg, boolean isRefreshing, List<ServiceOrder> orderList, int totalSize) {

    isLoading = false;

    //有错误信息
    if (!TextUtils.isEmpty(errMsg)) {

      // Shown only when non-empty. The code below still runs, so a reply that carries both an
      // error and orders still delivers its orders.
      if (mServiceView.get() != null) {
        mServiceView.get().loadingError(errMsg);
      }
    }

    // 记录加载完的数据
    if (orderList != null) {
      this.orderList.addAll(orderList);
      // 判断还有没有更多的数据
      if (this.orderList.size() >= totalSize || totalSize < 10) {
        hasMore = false;
      }
    }

    //非刷新
    if (!isRefreshing) {
      // A page load goes through dataLoaded; a refresh calls refreshEnd before onRefreshing, so
      // the spinner stops before the list is replaced.
      if (mServiceView.get() != null) {
        mServiceView.get().dataLoaded(orderList, hasMore);
      }
      if (mServiceView.get() != null) {
        mServiceView.get().hideLoading(hasMore);
      }
    } else {// 判断是不是下拉刷新
      if (mServiceView.get() != null) {
        mServiceView.get().refreshEnd();
      }
      if (mServiceView.get() != null) {
        mServiceView.get().onRefreshing(orderList, hasMore);
      }
    }
  }

  /**
   * 开始数据请求
   */
  private void loadOrderData(Context applicationContext, boolean isRefreshing, String status, String keyword,
                             String deviceId, int skip, int top) {
    if (isLoading) {
      return;
    }
    // With no pages left, the view still gets an empty dataLoaded with hasMore false, and no
    // request is made.
    if (!hasMore) {
      if (mServiceView.get() != null) {
        mServiceView.get().dataLoaded(new ArrayList<>(), false);
      }
      return;
    }
    isLoading = true;
    ServiceApiManager.getInstance(applicationContext.getApplicationContext())
            .getNewOrderList(status, keyword, deviceId, skip, top)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<String>() {
              @Override
              public void onSubscribe(Disposable d) {
                // Tracked so resetState and cancelRequest can drop the request; the start status
                // is reported only once the subscription exists.
                compositeDisposable.add(d);
                changeStartLoadingStatus(isRefreshing);
                Log.d(TAG, "onSubscribe: " + status + ",skip: " + skip + ",top:" + top + " refreshing: " + isRefreshing);
              }

              @Override
              public void onNext(String value) {
                Log.d(TAG, "onNext: " + value);
                ServiceOrderResp resp = new Gson().fromJson(value, ServiceOrderResp.class);
                // A null parse result is reported as the generic error with no orders, so hasMore
                // and currentPage stay unchanged.
                if (resp == null) {
                  changeLoadedStatus("后台接口错误!", isRefreshing, null, -1);
                  return;
                }
                String errMsg = null;
                if (!TextUtils.isEmpty(resp.getErrStr())) {
                  errMsg = resp.getErrStr();
                } else if (resp.getRfcResponse() != null) {
                  if (!"S".equals(resp.getRfcResponse().getType())) {

                    errMsg = resp.getRfcResponse().getMessage();
                    if (TextUtils.isEmpty(errMsg)) {
                      errMsg = "后台接口错误!";
                    }
                  }
                }

                // 增加分页
                if (resp.getOrderList().size() > 0) {
                  currentPage++;
                }
                changeLoadedStatus(errMsg, isRefreshing, resp.getOrderList(), resp.getTotalSize());
              }

              @Override
              public void onError(Throwable e) {

                // The message reaches loadingError only when non-empty, and the direct toast below
                // shows it whatever the view does.
                changeLoadedStatus(e.getMessage(), isRefreshing, null, -1);

                ToastTool.showShortBigToast(e.getMessage());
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

  @Override
  public void callPhone(String phoneNumber) {

  }

  @Override
  public void editOrder(ServiceOrder serviceOrder) {

  }

  /**
   * 重置状态
   */
  private void resetState() {
    // Also drops any pending page request and clears isLoading, so a refresh can start at once.
    compositeDisposable.clear();
    currentPage = 0;
    orderList.clear();
    hasMore = true;
    isLoading = false;
  }

  @Override
  public void refreshList(Context applicationContext) {
    resetState();
    // With a context, this restarts from skip 0 in refreshing mode; with null, only the state is
    // reset.
    if (applicationContext != null) {
      loadOrderData(applicationContext, true, status, "", deviceId, 0, 10);
    }
  }

  @Override
  public void cancelRequest() {
    // A disposed CompositeDisposable disposes anything added later, so a fresh one is made before
    // resetState runs.
    compositeDisposable.dispose();
    compositeDisposable = new CompositeDisposable();
    resetState();
  }
}
