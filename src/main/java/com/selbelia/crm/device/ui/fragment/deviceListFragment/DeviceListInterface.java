/*
 * Contract between the device list screen and its presenter. The presenter calls View to show or
 * hide loading and refresh state, report errors and deliver pages of Device rows with a hasMore
 * flag. The view calls Presenter to pick a tab, load, refresh and ask whether a load is running.
 */
package com.selbelia.crm.device.ui.fragment.deviceListFragment;

import android.content.Context;

import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;

import java.util.List;

public interface DeviceListInterface {
    interface View extends BaseView {
        void showLoading();

        void hideLoading(boolean hasMore);

        void startRefreshing();

        void refreshEnd();

        void loadingError(String errMsg);

        void dataLoaded(List<Device> deviceList, boolean hasMore);

        void onRefreshing(List<Device> deviceList, boolean hasMore);
    }

    interface Presenter extends BasePresent {
        void setIndex(int index);

        void loadOrders(Context context);

        void refreshList(Context context);

        //编辑订单
        void editOrder(Device item);

        //拨打电话
        void callPhone(String phone);

        boolean isLoading();
    }
}
