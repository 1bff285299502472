/*
 * Declares the view and presenter interfaces for the map screen's orders. The presenter loads,
 * refreshes and updates service orders, and reports back to the view through the loading, error,
 * order-updated and data-loaded callbacks.
 */
package com.selbelia.crm.transparentService.ui.fragment.mapFragment;

import android.content.Context;

import androidx.annotation.NonNull;

import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;
import java.util.Map;

public class ServiceMapContract {

  interface View extends BaseView {

    void showLoading();

    void onOrderUpdated(String orderId);

    void loadingError(@NonNull String errMs);

    void dataLoaded(List<ServiceOrder> orderList);

    void hideLoading();
  }

  interface Presenter extends BasePresent {

    boolean isLoading();

    void loadData(Context context);

    void refreshData(Context context);

    void updateOrder(Map<String, String> updateOrders);

  }
}
