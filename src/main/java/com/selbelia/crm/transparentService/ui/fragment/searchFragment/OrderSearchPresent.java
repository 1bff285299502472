/*
 * Fetches keyword search results for the view ten at a time through ServiceApiManager, running the
 * request on an RxJava io thread and delivering on the main thread. The page, hasMore and
 * isLoading fields carry state across calls: a refresh call restarts at page 0, and load-more
 * calls go on from the stored page. Each reply is parsed with Gson and checked for three kinds of
 * error before the order list goes to the view.
 */
package com.selbelia.crm.transparentService.ui.fragment.searchFragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OrderSearchPresent implements ServiceSearchContract.Present {
    public static final String TAG = "OrderSearchPresent";
    private ServiceSearchContract.View mView;
    /**
     * True from the start of a request until onNext, onError or cancelRequest; any searchByInput
     * call made meanwhile is dropped.
     */
    private boolean isLoading = false;
    /**
     * Taken in onSubscribe so that cancelRequest can stop the pending request.
     */
    private Disposable disposable;
    /**
     * Zero-based page index; the request offset is page * 10.
     */
    private int page = 0;
    private boolean hasMore = true;

    public OrderSearchPresent(ServiceSearchContract.View view) {
        mView = view;
    }

    @Override
    public void cancelRequest() {
        // Disposing stops any further callbacks, and isLoading is reset so the next search isn't
        // dropped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        isLoading = false;
    }

    @Override
    public synchronized void searchByInput(String keyword, final String deviceId, boolean isRefresh) {
        Context mContext = SanyCrmApplication.getInstance().getApplicationContext();
        // Applies to refresh calls too: a new keyword submitted while a load-more runs is ignored.
        if (isLoading) {
            return;
        }
        // A refresh resets paging, so the request below asks for offset 0.
        if (isRefresh) {
            hasMore = true;
            page = 0;
        }
        isLoading = true;
        // Page 2 gives offset 20 with a limit of 10. The literal "ALL" is passed as the first
        // argument.
        ServiceApiManager instance = ServiceApiManager.getInstance(mContext);
        // 每页 10 条
        instance.getNewOrderList("ALL", keyword, deviceId, page * 10, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog appears as soon as the subscription starts, before
                        // any reply.
                        mView.showLoading();
                        disposable = d;
                    }

                    @Override
                    public void onNext(String result) {
                        Log.i(TAG, "onNext: " + result);
                        // Cleared first so that every outcome, error or success, lets the next
                        // request run.
                        isLoading = false;
                        ServiceOrderResp orderResp = new Gson().fromJson(result, ServiceOrderResp.class);
                        String errorInfo = null;
                        // Checked in order: an unparsable or null reply, a non-empty errStr, then
                        // an rfc response whose type isn't "S", falling back to the fixed message
                        // when its text is empty.
                        if (orderResp == null) {
                            errorInfo = "后台接口错误!";
                        } else if (!TextUtils.isEmpty(orderResp.getErrStr())) {
                            errorInfo = orderResp.getErrStr();
                        } else if (orderResp.getRfcResponse() != null && !"S".equals(orderResp.getRfcResponse().getType())) {
                            errorInfo = orderResp.getRfcResponse().getMessage();
                            if (TextUtils.isEmpty(errorInfo)) {
                                errorInfo = "后台接口错误!";
                            }
                        }
                        // On error, page and hasMore stay unchanged, so the next load-more asks
                        // for the same page again.
                        if (!TextUtils.isEmpty(errorInfo)) {
                            mView.loadError(errorInfo);
                            mView.hideLoading();
                            return;
                        }
                        // A short page ends paging; a full page moves on. Page 0 returning 10
                        // orders sets page 1 (offset 10); if that returns 4, hasMore becomes
                        // false.
                        if (orderResp.getOrderList() == null || orderResp.getOrderList().size() < 10) {
                            // 没有更多了
                            hasMore = false;
                        } else {
                            page += 1;
                        }
                        mView.onSearched(orderResp.getOrderList(), hasMore);
                        mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parse failures go to loadError and leave page and hasMore
                        // as they were.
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
