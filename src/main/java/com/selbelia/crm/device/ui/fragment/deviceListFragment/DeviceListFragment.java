/*
 * Shows one tab's device list in a RecyclerView and fills in street addresses for the visible rows
 * on demand. The constructor creates the presenter, and onCreate gives it the tab index from the
 * arguments. The presenter then loads or refreshes data and calls back through
 * DeviceListInterface.View to update the adapter, the swipe indicator and the loading dialog.
 * After each load, refresh or idle scroll, decoderAddress queues reverse-geocoding for visible
 * rows, keeping pending rows in addressDecoderMap by adapter position, and onMessageEvent writes
 * each returned address into its row. Tapping a row opens a DeviceMapFragment over the activity's
 * container.
 */
package com.selbelia.crm.device.ui.fragment.deviceListFragment;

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

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.device.data.Event.DecoderEvent;
import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.device.data.utils.DecoderHelper;
import com.selbelia.crm.device.ui.adapter.DeviceRecycleViewHolder;
import com.selbelia.crm.device.ui.adapter.DeviceRecyclerAdapter;
import com.selbelia.crm.device.ui.event.UpdateShowModelEvent;
import com.selbelia.crm.device.ui.fragment.deviceMapFragment.DeviceMapFragment;
import com.selbelia.crm.transparentService.ui.adapter.OrderRecyclerDecoration;
import com.selbelia.crm.transparentService.ui.base.AbstractLazyLoadFragment;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceListFragment extends AbstractLazyLoadFragment implements DeviceListInterface.View {

    private static final String TAG = "DeviceListFragment";
    private DeviceListInterface.Presenter mPresenter;
    private static final String KEY_INDEX = "index";
    private RecyclerView mListView;
    private View mRootView;
    //适配器
    private DeviceRecyclerAdapter mAdapter;
    //刷新loading
    private LoadingDialog loadingDialog;
    //下拉刷新
    private SwipeRefreshLayout swipeRefreshLl;
    private int index;
    /**
     * Rows waiting for a geocoded address, keyed by adapter position. An entry blocks a repeat
     * request for that position and lets onMessageEvent find the row. It is cleared on resume,
     * pause and refresh, since positions may then point at other rows.
     */
    private LinkedHashMap<Integer, Device> addressDecoderMap;
    private DeviceMapFragment deviceMapFragment;
    /**
     * Set in onResume and cleared in onPause; startRefreshing and onResume read it to decide
     * whether the dialog can be shown right now.
     */
    private boolean isVisible = false;
    /**
     * Remembers that a load is still running, so onResume can show a dialog that could not be
     * shown while the fragment was paused.
     */
    private boolean shouldShowLoading = false;

    /**
     * Stores the tab index in the arguments. onCreate reads it back with getArguments(), so a
     * fragment built without this factory has no arguments to read.
     */
    public static DeviceListFragment createInstance(int index) {
        Bundle arg = new Bundle();
        arg.putInt(KEY_INDEX, index);
        DeviceListFragment tasksFragment = new DeviceListFragment();
        tasksFragment.setArguments(arg);
        return tasksFragment;
    }

    public DeviceListFragment() {
        mPresenter = new DeviceListPresent(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setIndex picks this tab's query status from the index, so it has to run before
        // onLazyLoadData starts a load.
        index = getArguments().getInt(KEY_INDEX);
        mPresenter.setIndex(index);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        return mRootView;
    }

    /**
     * 配置下拉刷新参数
     */
    private void setupSwipeRefreshView() {
        swipeRefreshLl = mRootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLl.setColorSchemeResources(
                R.color.my_tv_color_category_drama,
                R.color.my_tv_color_category_drama,
                R.color.my_tv_color_category_drama,
                R.color.my_tv_color_category_drama);
        // Pull-to-refresh goes to the presenter, which clears its list and reports back through
        // startRefreshing, refreshEnd and onRefreshing.
        swipeRefreshLl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshList(getContext());
            }
        });
    }


    // 滚动停止时解析可见项的地址
    private void setupListView() {
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only an idle list is decoded, so a fling does not request an address for every
                // row it passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    decoderAddress();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i(TAG, "onScrolled: ");
            }
        });

    }

    /**
     * Walks the visible adapter positions, for example 3 to 9, and reads each row's holder from
     * the view's tag. When the device needs an address and has none yet, it asks DecoderHelper for
     * one. The position is stored before the request, so a later pass skips it while the answer is
     * pending.
     */
    private void decoderAddress() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        //获取第一个可见view的位置
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view.getTag() != null
                    && view.getTag() instanceof DeviceRecycleViewHolder) {
                Device orderItem = ((DeviceRecycleViewHolder) view.getTag()).getDevice();
                if (addressDecoderMap.containsKey(i)) {
                    continue;
                }
                if (orderItem.needDecoderAddress() && !orderItem.hasDecoderAddress()) {
                    addressDecoderMap.put(i, orderItem);
                    LatLng latLng = new LatLng(orderItem.getDeviceLatDouble(), orderItem.getDeviceLongDouble());
                    // The position travels with the request so the answer can be matched back to
                    // this row.
                    DecoderHelper.getInstance().decoder(i, latLng);
                }
            }
        }
    }

    @Override
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.refreshing(null, false);
        }
        if (mPresenter != null) {
            mPresenter.refreshList(getContext());
        }
    }

    @Override
    public void recycleData() {
        // Disposes any request in flight and resets the presenter's list before the reference is
        // dropped.
        mPresenter.cancelRequest();
        mPresenter = null;
    }

    @Override
    protected void onLazyLoadData() {
        Context context = getContext();
        if (context != null) {
            mPresenter.loadOrders(context);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = mRootView.findViewById(R.id.list_view);
        // 设置ListView的分割线
        mListView.addItemDecoration(new OrderRecyclerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // A recreated view gets a new, empty map, so positions queued for the old list are not
        // matched against rows of the new one.
        if (addressDecoderMap != null) {
            addressDecoderMap.clear();
        }
        addressDecoderMap = new LinkedHashMap<>();
        setupListView();
        setupSwipeRefreshView();
        inflateListView();
    }

    // 初始化适配器 绑定数据
    private void inflateListView() {
        mAdapter = new DeviceRecyclerAdapter(getContext());
        mAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击item按钮 进入详情
                if (view.getTag() instanceof DeviceRecycleViewHolder) {

                    Device item = ((DeviceRecycleViewHolder) view.getTag()).getDevice();
                    if (item != null) {
                        //创建地图页面的实例
                        String data = new Gson().toJson(item);
                        deviceMapFragment = DeviceMapFragment.createInstance(data);
                        //将地图页面显示到父容器上
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, deviceMapFragment, "content")
                                .commitNow();
                        EventBus.getDefault().post(new UpdateShowModelEvent(false));
                    }
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the subscription to the resumed
        // period, so decode results that arrive while paused are not delivered here.
        EventBus.getDefault().register(this);
        // Pending positions are forgotten, so the next decode pass can request them again.
        addressDecoderMap.clear();
        isVisible = true;
        // Shows a dialog that was requested while the fragment was paused.
        if (shouldShowLoading) {
            if (loadingDialog != null && !loadingDialog.isShowing()){
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
        EventBus.getDefault().unregister(this);
        addressDecoderMap.clear();
    }

    /**
     * Runs on the main thread because it updates the adapter. Results for positions not pending
     * are ignored, and so are results for another point (another tab's row at the same position).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DecoderEvent event) { // 接收到分发的事件
        int position = event.position;
        Device device = addressDecoderMap.get(position);
        LatLng point = device == null ? null : new LatLng(device.getDeviceLatDouble(), device.getDeviceLongDouble());
        // Example: a row at 31.2, 121.5 matches only an event whose latLngStr is "31.2,121.5". On
        // a match, the address is stored on the Device and only that row is rebound.
        if (point != null && (point.latitude + "," + point.longitude).equals(event.latLngStr)) {
            device.setDeviceAddress(event.address);
            mAdapter.notifyItemChanged(position);
        }

    }


    @Override
    public void showLoading() {
        // The footer shows even when the dialog is held back; shouldShowLoading lets onResume show
        // the dialog later.
        mAdapter.setFooterViewVisible(true);
        shouldShowLoading = true;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), 0, 0);
        }
        if (isVisible()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading(boolean hasMore) {
        // Clearing the flag stops onResume from reopening the dialog. hasMore is not used here.
        shouldShowLoading = false;
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    //下拉刷新 显示loading
    @Override
    public void startRefreshing() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), 0, 0);
        }
        shouldShowLoading = true;
        if (isVisible) {
            loadingDialog.show();
        }
    }

    // 刷新结束
    @Override
    public void refreshEnd() {
        shouldShowLoading = false;
        // Stops the pull-to-refresh spinner as well as the dialog, since a refresh can be started
        // from either one.
        swipeRefreshLl.setRefreshing(false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
        }
    }

    @Override
    public void loadingError(String errMsg) {
        ToastTool.showShortBigToast(getContext().getApplicationContext(), errMsg);
    }

    @Override
    public void dataLoaded(List<Device> deviceList, boolean hasMore) {
        // Sets the isDataLoad flag inherited from AbstractLazyLoadFragment before the page is
        // appended to the adapter.
        isDataLoad = true;
        mAdapter.addDeviceOrderData(deviceList, hasMore);
        // The 50 ms delay lets the RecyclerView lay out the new rows first, so decoderAddress
        // reads visible positions and views that include them.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decoderAddress();
            }
        }, 50);
    }

    @Override
    public void onRefreshing(List<Device> deviceList, boolean hasMore) {
        mAdapter.refreshing(deviceList, hasMore);
        swipeRefreshLl.setRefreshing(false);
        // Positions now refer to the new list, so entries queued for the old rows are dropped
        // before decoding starts again.
        addressDecoderMap.clear();
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decoderAddress();
            }
        }, 50);
    }


    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView: "+index);
        // The dialog is dismissed together with the view, so it does not stay attached to a window
        // after the view is gone.
        if (loadingDialog != null){
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: "+index);
        super.onDestroy();
    }


}
