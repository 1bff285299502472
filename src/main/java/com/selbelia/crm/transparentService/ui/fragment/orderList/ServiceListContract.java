package com.selbelia.crm.transparentService.ui.fragment.orderList;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selbelia.crm.transparentService.ui.base.BasePresent;
import com.selbelia.crm.transparentService.ui.base.BaseView;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;

/**
 * Contract for a paged order list: the presenter drives loading and the view renders pages.
 */
public interface ServiceListContract {

  /**
   * dataLoaded appends a page and onRefreshing replaces all rows with the first page. hideLoading
   * follows dataLoaded, and refreshEnd comes before onRefreshing.
   */
  interface View extends BaseView  {
    /**
     * 显示加载状态
     */
    void showLoading();

    /**
     * 关闭加载状态
     *
     * @param hasMore 是否还有更多的数据
     */
    void hideLoading(boolean hasMore);

    /**
     * 开始刷新状态（一般伴随着数据重新加载）
     */
    void startRefreshing();
    /**
     * 宣告刷新结束（一般伴随着数据重新加载结束）
     */
    void refreshEnd();
    /**
     * 数据加载出错
     *
     * @param errStr 错误信息
     */
    void loadingError(@NonNull String errStr);

    /**
     * 数据加载结束
     *
     * @param dataList 数据
     * @param hasMore  是否还有更多的数据
     */
    void dataLoaded(@Nullable List<ServiceOrder> dataList,boolean hasMore);

    /**
     * 数据刷新
     *  @param dataList 数据
     * @param hasMore  是否还有更多的数据
     */
    void onRefreshing(@Nullable List<ServiceOrder> dataList, boolean hasMore);
  }

  /**
   * loadOrders fetches the next page. refreshList resets paging, and with a null context it sends
   * no request.
   */
  interface Presenter extends BasePresent {
    /**
     *  是否正在加载数据
     * @return 如果正在加载数据,返回true.否则false
     */
    boolean  isLoading();

    /**
     * 加载数据
     * @param applicationContext 应用程序的Context
     */
    void loadOrders(Context applicationContext);

    /**
     * 下拉刷新数据
     * @param applicationContext 应用程序的Context
     */
    void refreshList(Context applicationContext);

    /**
     * 调取手机拨号界面
     * @param phoneNumber 电话号码
     */
    void callPhone(String phoneNumber);

    /**
     *  进入订单详情页面
     * @param order 订单信息
     */
    void editOrder(ServiceOrder order);
  }
}
