/*
 * Shows one tab of service orders in a swipe-to-refresh list and drives a ServiceListContract
 * presenter for it. createInstance stores the tab index and device id as arguments, and onCreate
 * reads them to build a ServiceFragmentPresent. Once the view exists, scrolling to the last row
 * asks for the next page and a pull gesture reloads from the start. The presenter's callbacks
 * append pages, replace the list on refresh, and show or dismiss a loading dialog. Destroying the
 * view dismisses the dialog and cancels the presenter's pending request.
 */
package com.selbelia.crm.transparentService.ui.fragment.orderList;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderOverviewActivity;
import com.selbelia.crm.transparentService.ui.adapter.OrderRecyclerDecoration;
import com.selbelia.crm.transparentService.ui.adapter.ServiceRecycleViewHolder;
import com.selbelia.crm.transparentService.ui.adapter.ServiceRecyclerAdapter;
import com.selbelia.crm.transparentService.ui.base.AbstractLazyLoadFragment;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.List;

public class OrderListFragment extends AbstractLazyLoadFragment implements ServiceListContract.View {

  private static final String KEY_INDEX = "index";
  public static final String DEVICE_ID = "deviceId";
  private static final String TAG = "OrderListFragment";

  private View mRootView;
  private RecyclerView mListView;
  private boolean isVisible = false;
  private ServiceRecyclerAdapter mAdapter;
  private LoadingDialog loadingDialog;

  private SwipeRefreshLayout swipeRefreshLl;

  private ServiceListContract.Presenter mPresenter;

  private int index;
  private String deviceId;

  public OrderListFragment() {
    Log.i(TAG, "OrderListFragment: ");
  }

  public static OrderListFragment createInstance(int index, String deviceId) {
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_INDEX, index);
    bundle.putString(DEVICE_ID, deviceId);
    OrderListFragment listFragment = new OrderListFragment();
    listFragment.setArguments(bundle);
    return listFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate: ");
    super.onCreate(savedInstanceState);
    // getArguments() is null unless the fragment came from createInstance, and then this line
    // throws; the index selects the order status inside the presenter.
    index = getArguments().getInt(KEY_INDEX);
    deviceId = getArguments().getString(DEVICE_ID);
    mPresenter = new ServiceFragmentPresent(this, index, deviceId);
  }

  @Override
  public void onAttach(Context context) {

    super.onAttach(context);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_service_order, container, false);
    // Called with a null context, refreshList only resets the presenter's paging state and starts
    // no request; the data comes later through onLazyLoadData.
    if (mPresenter != null) {
      mPresenter.refreshList(null);
    }
    return mRootView;
  }

  private void setupSwipeRefreshView() {
    swipeRefreshLl = mRootView.findViewById(R.id.swipe_refresh);

    swipeRefreshLl.setColorSchemeResources(R.color.my_tv_color_category_drama, R.color.my_tv_color_category_drama, R.color.my_tv_color_category_drama,
            R.color.my_tv_color_category_drama);
    swipeRefreshLl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull restarts from the first page; the presenter later calls refreshEnd and
        // onRefreshing, which stop this spinner.
        mPresenter.refreshList(getContext());
      }
    });
  }

  private void setupListView() {

    mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Checks only when scrolling settles; the presenter ignores the call while a page is
        // already loading.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
          int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
          Log.e("xxx", "lastVisibleItemPosition = " + lastVisibleItemPosition + ", ItemCount = " + layoutManager.getItemCount());
          // True when the last row is visible. With 10 rows, position 9 >= 9 loads the next page;
          // an empty list gives -1 >= -1 and also loads.
          if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            mPresenter.loadOrders(getContext());
          }
        }
      }
    });
  }

  @Override
  public void refreshData() {
    if (mAdapter != null) {
      // Empties the adapter before the reload so stale rows are not shown while the first page is
      // fetched.
      mAdapter.refreshing(null, false);
    }
    if (mPresenter != null) {
      mPresenter.refreshList(getContext());
    }
  }

  @Override
  protected void onLazyLoadData() {
    Context context = getContext();
    // Skips the load when the fragment has no context, since the presenter needs one to reach the
    // API manager.
    if (context != null) {
      mPresenter.loadOrders(context);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mListView = mRootView.findViewById(R.id.list_view);
    mListView.addItemDecoration(new OrderRecyclerDecoration(getContext(), RecyclerView.VERTICAL));

    setupListView();
    setupSwipeRefreshView();
    inflateListView();
  }

  private void inflateListView() {
    mAdapter = new ServiceRecyclerAdapter(getContext());
    mAdapter.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Object tag = v.getTag();

        // Rows carry their view holder as the tag. Clicks on views tagged otherwise, or on holders
        // without an order, are ignored.
        if (tag instanceof ServiceRecycleViewHolder) {
          ServiceOrder serviceOrder = ((ServiceRecycleViewHolder) tag).getOrder();

          if (serviceOrder != null) {

            // 查看是否已导航
            if ("ACPT".equals(serviceOrder.getOrderStatus())
                    && "START".equals(serviceOrder.getNavStatus())) {
              // 跳转到导航页面
              DriveNavActivity.start(getContext(), serviceOrder.getOrderId(), serviceOrder.getOrderType());
            } else {
              // 跳转到订单概览
              OrderOverviewActivity.start(getContext(), serviceOrder);
            }
          }
        }
      }
    });
    mListView.setAdapter(mAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    isVisible = true;
  }

  @Override
  public void onPause() {
    isVisible = false;
    super.onPause();
  }

  @Override
  public synchronized void showLoading() {
    // The footer is shown on every load, while the dialog appears only when Fragment.isVisible()
    // is true. Any earlier dialog is dismissed first, so dialogs never stack.
    mAdapter.setFooterViewVisible(true);
    if (isVisible()) {
      hideLoading(false);
      loadingDialog = new LoadingDialog(getContext(), 0, 0);
      loadingDialog.show();
    }
  }

  @Override
  public synchronized void hideLoading(boolean loadingMore) {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  public void startRefreshing() {
    showLoading();
  }

  @Override
  public void refreshEnd() {
    // Stops the pull spinner and dismisses the dialog that startRefreshing opened through
    // showLoading.
    swipeRefreshLl.setRefreshing(false);
    hideLoading(false);
  }

  @Override
  public void loadingError(@NonNull String errMs) {
    ToastTool.showShortBigToast(errMs);
  }

  @Override
  public void dataLoaded(@Nullable List<ServiceOrder> orderList, boolean hasMore) {

    // Sets the flag inherited from AbstractLazyLoadFragment, then appends the page after the rows
    // already in the adapter.
    isDataLoad = true;
    mAdapter.addServiceOrderData(orderList, hasMore);
  }

  @Override
  public void onRefreshing(@Nullable List<ServiceOrder> orderList, boolean hasMore) {
    // Replaces the adapter's rows with the first page instead of appending.
    mAdapter.refreshing(orderList, hasMore);
    swipeRefreshLl.setRefreshing(false);
  }

  public List<ServiceOrder> getOrderList() {
    return mAdapter.getOrderList();
  }

  @Override
  public void onDestroyView() {
    Log.i(TAG, "onDestroyView: " + index);

    // Dismissed before the view goes away so the dialog does not outlive it; cancelRequest then
    // drops the pending request and resets the presenter's paging.
    hideLoading(false);
    super.onDestroyView();
    mPresenter.cancelRequest();
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "onDestroy: " + index);
    super.onDestroy();
  }

}
