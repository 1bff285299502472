/*
 * Declares the contract between the device map screen and its presenter. The presenter loads,
 * refreshes and clears device data, and the view receives loading, result and error callbacks.
 * Both nested interfaces are package-private, so only classes in this package can implement them.
 */
package com.selbelia.crm.device.ui.fragment.deviceMapFragment;

import android.content.Context;

import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;

import java.util.List;
import java.util.Map;

public class DeviceMapInterface {

    /**
     * In DeviceMapPresent each request calls showLoading on subscribe, then hideLoading before
     * either dataLoaded or loadingError.
     */
    interface View extends BaseView {

        /**
         * 显示进度
         */
        void showLoading();

        /**
         * 隐藏进度
         */
        void hideLoading();

        /**
         * 数据加载完毕，刷新界面
         *
         * @param orders 设备集合
         */
        void dataLoaded(List<Device> orders);

        /**
         * 订单更新
         *
         * @param result 更新结果描述
         */
        void onOrderUpdated(String result);

        /**
         * 加载失败
         *
         * @param result 加载失败结果描述
         */
        void loadingError(String result);

    }

    interface Presenter extends BasePresent {

        /**
         * 加载设备数据源
         */
        void loadData(Context context);

        /**
         * 刷新设备数据源
         */
        void refreshData(Context context);

        /**
         * 获取正在加载状态
         */
        boolean isLoading();

        /**
         * 回收数据源，释放内存
         */
        void recycleData();

        void updateOrder(Map<String, String> updateParams);

    }
}
