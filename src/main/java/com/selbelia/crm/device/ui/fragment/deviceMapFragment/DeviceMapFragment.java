/*
 * Shows a Baidu map with two kinds of pins: devices handed to dataLoaded, and fixed store points
 * read from a raw JSON resource and filtered by agent records. Tapping a pin opens its bubble and
 * fills a bottom detail panel, from which the user can navigate, open machine details or messages,
 * or create an order; a camera scan also opens machine details. Both pin kinds are built into two
 * shared maps: mPointMarkerMap holds pending overlays that are flushed to the map and cleared, and
 * mPointWindowMap keeps bubble details for marker clicks. Addresses come back asynchronously from
 * a reverse geocoder as an UpdateAddressEvent, delivered through EventBus only between onStart and
 * onStop.
 */
package com.selbelia.crm.device.ui.fragment.deviceMapFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.device.data.Entity.StoreGpsModel;
import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.device.ui.event.UpdateAddressEvent;
import com.selbelia.crm.device.ui.event.UpdateShowModelEvent;
import com.selbelia.crm.device.ui.fragment.deviceFragment.DeviceFragment;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.index.Agent;
import com.selbelia.crm.map.MapItemSimpleAdapter;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.transparentService.ui.base.BaseFragment;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View side of DeviceMapInterface: the presenter is driven through mPresent, and
 * showLoading, hideLoading, loadingError and dataLoaded are the callbacks it can invoke.
 */
public class DeviceMapFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, DeviceMapInterface.View {
    private static final String TAG = "DeviceMapFragment";
    public static final String DEVICE_JSON = "deviceJson";
    private View mRootView;
    private TextureMapView mapView;
    /**
     * Null means no position is known yet; setupMyLocation and locationUpdateListener fill it only
     * while it is still null, so the first fix is kept.
     */
    private MyLocationData myLocationData;
    private LoadingDialog mDialog;
    private DuMapHelper duMapHelper;

    /**
     * Only the most recently created geocoder is kept; onDestroy releases it.
     */
    private GeoCoder mCoder;

    /**
     * 待添加到地图的标记
     */
    private HashMap<LatLng, OverlayOptions> mPointMarkerMap;
    //用于气泡点击
    private HashMap<LatLng, InfoWindowDetails> mPointWindowMap;
    /**
     * Store points that pass the agent filter in the constructor; addMarkTask draws pins from this
     * list, not from allListStore.
     */
    private List<StoreGpsModel> listStore;

    private DeviceMapInterface.Presenter mPresent;

    // 每批添加的标记数
    private int count = 50;
    /**
     * Index of the next store in listStore to draw; each batch advances it to its end index, and
     * analysisStoreGps resets it to 0.
     */
    private int start = 0;
    /**
     * Every store point parsed from the raw resource, before filtering.
     */
    private List<StoreGpsModel> allListStore;

    /**
     * Starts as the device parsed from the arguments, so dataLoaded can reopen its bubble; a
     * marker click replaces it, and the refresh button clears it.
     */
    private Device currentDevice = null;
    /**
     * Set together with currentDevice on a marker click; the two values come from one
     * InfoWindowDetails, so at most one of them is non-null after a click.
     */
    private StoreGpsModel currentStoreGpsModel = null;

    /**
     * The bubble currently shown, remembered so the close buttons can hide it.
     */
    private InfoWindow currentInfoWindow = null;
    private boolean isPause = false;

    /**
     * Does file and database work at construction: it parses every store point from the raw
     * resource and keeps only those whose agent matches an agent record found with the shown
     * query.
     */
    public DeviceMapFragment() {
        String agentData = "SYB";
        // 取出相应的agent数据并查出来
        List<Agent> agentDataBaseData = CommonUtils.getAgentDataBaseData(SanyCrmApplication.getInstance(), "Flag", "=", agentData);
        Gson gs = new Gson();
        listStore = new ArrayList<>();
        allListStore = gs.fromJson(
                CommonUtils.readRawFile(SanyCrmApplication.getInstance(), R.raw.devicegpsdata),
                new TypeToken<List<StoreGpsModel>>() {
                }.getType());
        // With a non-null agent list, a store is kept for each agent whose bpName equals the
        // store's agent. For example, agents [A, B] and stores with agents A, C, B keep the first
        // and third stores. A store matching two agents is added twice, and an empty but non-null
        // list keeps no stores. Only a null list keeps everything.
        if (agentDataBaseData != null) {
            for (int x = 0; x < agentDataBaseData.size(); x++) {
                for (int y = 0; y < allListStore.size(); y++) {
                    if (agentDataBaseData.get(x).getBpName().equals(allListStore.get(y).getAgent())) {
                        listStore.add(allListStore.get(y));
                    }
                }
            }
        } else {
            listStore = allListStore;
        }

        // The presenter is created once here with this fragment as its view; recycleData releases
        // it.
        mPresent = new DeviceMapPresent(this);
    }

    /**
     * Use this factory: onCreate reads the argument bundle without a null check, so a fragment
     * built without arguments fails there.
     */
    public static DeviceMapFragment createInstance(String deviceJson) {
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_JSON, deviceJson);
        DeviceMapFragment fragment = new DeviceMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceJson = getArguments().getString(DEVICE_JSON);
        // A missing JSON string parses to null, which leaves no device for dataLoaded to
        // preselect.
        currentDevice = new Gson().fromJson(deviceJson, Device.class);
        isPause = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matched by unregister in onStop, so address results that arrive while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the map, the marker-click handler and the button listeners; it needs mRootView to be
     * inflated first.
     */
    private void initView() {
        mapView = mRootView.findViewById(R.id.du_map_view);
        duMapHelper = new DuMapHelper(mapView, getContext(), null);
        // 初始化地图
        duMapHelper.initBDMap();
        BaiduMap baiduMap = mapView.getMap();
        // A click looks up the marker's position in mPointWindowMap, the same LatLng used as the
        // key when the pin was built. A hit opens the panel and the bubble, records the selection,
        // and fills the panel. A miss returns false, so the click is not handled here.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                InfoWindowDetails infoWindowDetails = mPointWindowMap.get(marker.getPosition());
                if (infoWindowDetails != null) {
                    hideFullMapScreen();
                    mapView.getMap().showInfoWindow(infoWindowDetails.infoWindow);
                    currentInfoWindow = infoWindowDetails.infoWindow;
                    currentDevice = infoWindowDetails.device;
                    currentStoreGpsModel = infoWindowDetails.storeDevice;
                    setupDevice(infoWindowDetails.device, infoWindowDetails.storeDevice);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Each button below is handled by onClick, switched on the view id.
        mRootView.findViewById(R.id.refresh_location).setOnClickListener(this);
        mRootView.findViewById(R.id.return_location).setOnClickListener(this);

        mRootView.findViewById(R.id.map_bottom_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.device_action_nav_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.device_action_order_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.device_action_msg_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.park_popup_close).setOnClickListener(this);
        mRootView.findViewById(R.id.device_detail_close_img).setOnClickListener(this);
        mRootView.findViewById(R.id.device_search_img).setOnClickListener(this);
        mRootView.findViewById(R.id.device_action_machine_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.machine_search_img).setOnClickListener(this);
    }

    /**
     * Fills the bottom panel for one selection; if both arguments are non-null, the store branch
     * wins. Each branch shows its own layout, hides the other, and starts a reverse geocode whose
     * address is written later by onMessageEvent.
     */
    private void setupDevice(Device device, StoreGpsModel storeGpsModel) {
        if (device == null && storeGpsModel == null) {
            return;
        }
        if (storeGpsModel != null) {
            mRootView.findViewById(R.id.device_park_ll).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.device_order_ll).setVisibility(View.GONE);
            TextView tv_device_order_label = mRootView.findViewById(R.id.tv_device_order_label);
            ImageView device_park_icon_img = mRootView.findViewById(R.id.device_park_icon_img);
            tv_device_order_label.setText(storeGpsModel.getName());
            device_park_icon_img.setImageResource(OrderStatusUtils.getDeviceProductImgByType(storeGpsModel.getType()));

            // Coordinates are stored as strings; Double.parseDouble throws on a non-numeric value.
            // The store branch shows no distance.
            changeGpsPointToAddress(new LatLng(Double.parseDouble(storeGpsModel.getLatitude()),
                    Double.parseDouble(storeGpsModel.getLongitude())), null, storeGpsModel);
        } else if (device != null) {
            mRootView.findViewById(R.id.device_park_ll).setVisibility(View.GONE);
            mRootView.findViewById(R.id.device_order_ll).setVisibility(View.VISIBLE);
            LinearLayout device_disconnect_status_img = mRootView.findViewById(R.id.device_disconnect_status_img);
            ImageView device_connect_status_img = mRootView.findViewById(R.id.device_connect_status_img);
            ImageView device_icon_img = mRootView.findViewById(R.id.device_icon_img);
            TextView offline_time = mRootView.findViewById(R.id.offline_time);
            TextView device_last_loc_time_tv = mRootView.findViewById(R.id.device_last_loc_time_tv);
            TextView device_name_tv = mRootView.findViewById(R.id.device_name_tv);
            TextView device_number_tv = mRootView.findViewById(R.id.device_number_tv);
            TextView device_distance_tv = mRootView.findViewById(R.id.device_distance_tv);
            TextView order_status_tv = mRootView.findViewById(R.id.order_status_tv);

            device_number_tv.setText(device.getDeviceId());
            device_name_tv.setText(device.getDeviceName());

            device_last_loc_time_tv.setText(CommonUtils.toDateYYYY_MM_DD_HH_MM_SS(device.getGpsLocationTime()));

            // Only the exact status string shown here counts as online; any other value, including
            // null, shows the offline block with the offline time.
            if ("在线".equals(device.getGpsStatus())) {
                device_connect_status_img.setVisibility(View.VISIBLE);
                device_disconnect_status_img.setVisibility(View.GONE);
            } else {
                device_connect_status_img.setVisibility(View.GONE);
                device_disconnect_status_img.setVisibility(View.VISIBLE);
                offline_time.setText(device.getOfflineTime());
            }

            // A count of zero or more always shows the unfinished-order text, for example "0"; the
            // upkeep text is set only for a negative count whose upkeep flag is "01". Otherwise
            // order_status_tv keeps whatever text it had before.
            if (device.getIncompleteOrderBindNumber() >= 0) {
                order_status_tv.setText(String.format(SanyCrmApplication.getInstance().getString(R.string.unfinishedorder), String.valueOf(device.getIncompleteOrderBindNumber())));
            } else {
                if ("01".equals(device.getUpkeepFlag())) {
                    order_status_tv.setText(SanyCrmApplication.getInstance().getString(R.string.upkeep));
                }
            }

            device_icon_img.setImageResource(R.drawable.ic_product);

            // Same string parsing as the store branch; the point is shared by the distance and the
            // geocode.
            LatLng point = new LatLng(Double.parseDouble(device.getDeviceLat()),
                    Double.parseDouble(device.getDeviceLong()));
            setDistance(point, device_distance_tv);
            changeGpsPointToAddress(point, device, null);
        }
    }

    /**
     * Measures the straight-line distance from LocationUtils' last known position to the point.
     * The result in meters is cast to long and integer-divided by 1000, so 2,999 m shows as 2 and
     * anything under 1 km shows as 0.
     */
    private void setDistance(LatLng point, TextView tv_distance) {
        LocationUtils locationUtils = LocationUtils.getInstance(getContext().getApplicationContext());
        LatLng myLocation = new LatLng(locationUtils.getLatitude(), locationUtils.getLongitude());
        if (point != null) {
            long distance = (long) DistanceUtil.getDistance(myLocation, point);
            tv_distance.setText(String.format(SanyCrmApplication.getInstance().getString(R.string.distance_popup),
                    CommonUtils.To_String(distance / 1000)));
        }
    }

    /**
     * Despite the name, this hides the detail panel, leaving only the map.
     */
    private void showFullMapScreen() {
        if (mRootView != null) {
            mRootView.findViewById(R.id.device_detail_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Despite the name, this makes the detail panel visible.
     */
    private void hideFullMapScreen() {
        if (mRootView != null) {
            mRootView.findViewById(R.id.device_detail_ll).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because setupMyLocation needs mapView. The two maps are created
        // afterwards, which is safe because marker clicks and dataLoaded come later.
        mRootView = inflater.inflate(R.layout.fragment_device_map, container, false);
        initView();
        Log.d(TAG, "onCreateView: ");
        mPointMarkerMap = new HashMap<>();
        mPointWindowMap = new HashMap<>();
        setupMyLocation();
        return mRootView;
    }

    /**
     * 分批（每批count个）添加标记，避免卡顿
     */
    private void addMarkTask() {
        // Each batch is posted to the root view's message queue, so the main thread can handle
        // other work between batches. With 120 stores and count 50, the batches cover [0,50),
        // [50,100) and [100,120), and then start = 120 stops the chain. Pending overlays are
        // flushed and cleared per batch, while mPointWindowMap keeps every bubble so clicks still
        // resolve.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                //判断结束位置
                int end = start + count;
                if (end > listStore.size()) {
                    end = listStore.size();
                }

                for (int m = start; m < end; m++) {
                    //具体实现在下面
                    createMapPointByFixed(listStore.get(m));
                }

                if (mPointMarkerMap.size() > 0) {
                    ArrayList<OverlayOptions> options = new ArrayList<>(mPointMarkerMap.values());
                    mapView.getMap().addOverlays(options);
                    mPointMarkerMap.clear();
                }

                //记录结束位置
                start = end;
                //判斷是否到列表末尾
                if (start < listStore.size()) {
                    // Posts the next batch rather than looping, which is what spreads the work
                    // across main-thread turns.
                    addMarkTask();
                }
            }
        });
    }

    /**
     * Restarts store drawing from the first store; dataLoaded calls this after it has drawn the
     * device pins.
     */
    private void analysisStoreGps() {
        start = 0;
        addMarkTask();
    }

    /**
     * Runs only when the map exists and no position is stored. A positive latitude and longitude
     * from LocationUtils counts as a usable fix; otherwise, for example with latitude 0, the
     * listener is registered to supply the first fix later.
     */
    private void setupMyLocation() {
        if (mapView != null && myLocationData == null) {
            // 设置定位数据
            LocationUtils locationUtils = LocationUtils.getInstance(getContext().getApplicationContext());
            if (locationUtils.getLatitude() > 0 && locationUtils.getLongitude() > 0) {
                myLocationData = new MyLocationData.Builder()
                        .accuracy(locationUtils.getAccuracy())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(locationUtils.getDirection()).
                        latitude(locationUtils.getLatitude())
                        .longitude(locationUtils.getLongitude()).build();
                mapView.getMap().setMyLocationData(myLocationData);
            } else {
                LocationUtils.getInstance(getContext().getApplicationContext()).setListener(locationUpdateListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's resume and pause calls forwarded to it.
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the presenter's load once the view exists; dataLoaded is where a device list is
        // drawn.
        mPresent.loadData(getContext());
    }

    /**
     * 维修 和 保养单状态的地图pin
     */
    private void createOrderInfoWindowAndMarker(int resource, int drawable, Device orderStatusModel) {
        if (getContext() == null) {
            return;
        }

        //创建自定义的气泡
        View mapLocation = View.inflate(getContext(), resource, null);
        TextView address = mapLocation.findViewById(R.id.time);
        address.setText(orderStatusModel.getDeviceId());
        //气泡的偏移位置(这样距离就不会是自定义View的中点了)
        int InfoViewOptions = getResources().getDimensionPixelOffset(R.dimen.map_info_window_tranY);
        LatLng latLng = new LatLng(orderStatusModel.getDeviceLatDouble(), orderStatusModel.getDeviceLongDouble());

        // The negated pixel offset moves the bubble up by map_info_window_tranY.
        InfoWindow infoWindow = new InfoWindow(mapLocation, latLng, -InfoViewOptions);
        //自定义的 Marker 图符
        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(drawable);
        MarkerOptions endOption = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .position(latLng)
                .icon(endDescriptor);
        //有MarkerOptions就能创建Marker，但是有Marker却不一定能生成InfoWindow
        mPointMarkerMap.put(latLng, endOption);
        mPointWindowMap.put(latLng, new InfoWindowDetails(infoWindow, orderStatusModel, null));
    }

    /**
     * 初始化定点地图 pin
     */
    private void createFixedInfoWindowAndMarker(int resource, int drawable, StoreGpsModel orderStatusModel) {
        if (getContext() == null) {
            return;
        }
        //创建自定义的气泡
        View mapLocation = View.inflate(getContext(), resource, null);
        TextView address = mapLocation.findViewById(R.id.time);
        address.setText(orderStatusModel.getName());
        //气泡的偏移位置(这样距离就不会是自定义View的中点了)
        int InfoViewOptions = getResources().getDimensionPixelOffset(R.dimen.map_info_window_tranY);
        LatLng latLng = new LatLng(Double.parseDouble(orderStatusModel.getLatitude()), Double.parseDouble(orderStatusModel.getLongitude()));
        InfoWindow infoWindow = new InfoWindow(mapLocation, latLng, -InfoViewOptions);
        //自定义的 Marker 图符
        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(drawable);
        MarkerOptions endOption = new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .position(latLng)
                .icon(endDescriptor);
        //有MarkerOptions就能创建Marker，但是有Marker却不一定能生成InfoWindow
        mPointMarkerMap.put(latLng, endOption);
        mPointWindowMap.put(latLng, new InfoWindowDetails(infoWindow, null, orderStatusModel));
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // This is the only place isPause is set to true.
        isPause = true;
    }

    @Override
    public void onDestroy() {
        // Map teardown is wrapped in a try so that an exception there still lets the geocoder
        // below be destroyed.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        try {
            mapView.getMap().clear();
            mapView.onDestroy();
            duMapHelper.destroy();
            myLocationData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCoder != null) {
            mCoder.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every registered button. Refresh drops the preselected device so the next
        // dataLoaded reopens no bubble, clears all overlays, and asks the presenter to reload. The
        // machine, message and order actions need a selected device and do nothing otherwise.
        switch (v.getId()) {
            case R.id.refresh_location: // 刷新地图
                currentDevice = null;
                mapView.getMap().clear();
                refreshData(null);
                break;
            case R.id.return_location: // 回到我的位置
                // Re-applies the stored location data, which stays null until a first fix has been
                // received.
                mapView.getMap().setMyLocationData(myLocationData);
                break;
            case R.id.device_action_machine_tv: // 查看机械详情
                if (currentDevice != null) {
                    goServiceMachineInfoPage(currentDevice.getDeviceId());
                }
                break;
            case R.id.device_action_msg_tv: // 查看设备消息
                if (currentDevice != null) {
                    EquipmentInfoActivity.start(getContext(), currentDevice.getDeviceId());
                }
                break;
            case R.id.map_bottom_btn:
            case R.id.device_action_nav_tv: // 导航
                // Both the bottom button and the navigate action go through the same chooser,
                // using whichever of the device or the store is currently selected.
                naviSetting(currentDevice, currentStoreGpsModel);
                break;
            case R.id.device_action_order_tv: // 创建新单
                if (currentDevice != null) {
                    NewServiceOrderActivity.startFormDevice(currentDevice.getDeviceId());
                }
                break;
            case R.id.device_detail_close_img: // 关闭设备详情
            case R.id.park_popup_close:
                if (currentInfoWindow != null) {
                    mapView.getMap().hideInfoWindow(currentInfoWindow);
                }
                showFullMapScreen();
                break;

            case R.id.device_search_img: // 切换到设备搜索
                // The search fragment is created once and reused. commitNow applies the replace
                // synchronously, before the event telling listeners to switch display mode is
                // posted.
                if (deviceSearchFragment == null) {
                    deviceSearchFragment = new DeviceFragment();
                }
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, deviceSearchFragment, "content")
                        .commitNow();
                EventBus.getDefault().post(new UpdateShowModelEvent(true));
                break;
            case R.id.machine_search_img: // 机械扫码
                // Scanning starts only after permissions are granted, in
                // onRequestPermissionsResult.
                requestPermission(CAMERA_REQ_CODE, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Created lazily by the search button and kept for reuse.
     */
    private DeviceFragment deviceSearchFragment;

    /**
     * 扫描界面的动态权限申请
     *
     * @param requestCode 请求码，用于查询时的校验
     * @param mode        1为DECODE
     */
    private void requestPermission(int requestCode, int mode) {
        if (mode == DECODE) {
            decodePermission(requestCode);
        }
    }

    /**
     * Dynamic authority application of Default View Mode
     */
    private void decodePermission(int requestCode) {
        // The order of these two permissions matters: the result callback checks grantResults[0]
        // and [1] against them.
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(permissionArrays, requestCode);
    }

    /**
     * Request code that ties the permission result back to a scan request.
     */
    public static final int CAMERA_REQ_CODE = 111;

    /**
     * request permission callback
     *
     * @param requestCode  permission request code
     * @param permissions  permission requested
     * @param grantResults Permission authorization results array
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length < 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == CAMERA_REQ_CODE) {
            ScanUtil.startScan(getActivity(), REQUEST_CODE_SCAN_ONE, new HmsScanAnalyzerOptions.Creator().create());
        }
    }

    /**
     * barcode scan request code
     */
    private static final int REQUEST_CODE_SCAN_ONE = 1;

    /**
     * Mode value accepted by requestPermission.
     */
    public static final int DECODE = 1;

    /**
     * call back method
     *
     * @param requestCode request code
     * @param resultCode  request result
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != -1 || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                goServiceMachineInfoPage(obj.getOriginalValue());
            }
        }
    }

    /**
     * An empty id is ignored; a null id throws on equals. The flag extra tells WebActivity which
     * page to open.
     */
    private void goServiceMachineInfoPage(String deviceid) {
        if (deviceid.equals("")) {
            return;
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("deviceid", deviceid);
        //这里是设置的标识，告诉WebActivity跳转到了哪里
        intent.putExtra("activityFlag", "machineinfo");
        //启动Activity
        startActivity(intent);
    }

    private void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The dialog is created once a context exists and is reused afterwards.
     */
    private void showLoadingDialog() {
        if (mDialog == null && getContext() != null) {
            mDialog = new LoadingDialog(getContext(), 0, 0);
        }
        mDialog.show();
    }

    // 逆地理编码得到地址后更新显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateAddressEvent updateAddressEvent) {
        // Writes to the device panel's address field when the event carries a device; otherwise a
        // store event writes to the park panel's location field. ThreadMode.MAIN runs this on the
        // UI thread even though the event is posted from the geocoder callback.
        TextView tv_content = null;
        if (updateAddressEvent.device != null) {
            tv_content = mRootView.findViewById(R.id.device_address_tv);
        } else if (updateAddressEvent.storeGpsModel != null) {
            tv_content = mRootView.findViewById(R.id.tv_device_location);
        }
        tv_content.setText(updateAddressEvent.address);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void loadingError(String msg) {
        // Without a context the message is only logged, since no toast can be shown.
        if (getContext() != null) {
            ToastTool.showShortBigToast(msg);
        } else {
            Log.e(TAG, "loadingError: " + msg);
        }
    }

    @Override
    public void dataLoaded(List<Device> orderList) {
        if (isDetached() || getContext() == null) {
            return;
        }
        mPointMarkerMap.clear();
        mPointWindowMap.clear();
        int noDataNum = 0;
        for (int n = 0; n < orderList.size(); n++) {
            createMapPointByOrder(orderList.get(n));
            // Devices with the no-data status string are counted whether or not they get a pin;
            // for example, one with coordinates 0,0 is counted but skipped by
            // createMapPointByOrder.
            if (orderList.get(n).getGpsStatus().equals("无数据")) {
                noDataNum++;
            }
        }

        if (mPointMarkerMap.size() > 0) {
            ArrayList<OverlayOptions> options = new ArrayList<>(mPointMarkerMap.values());
            mapView.getMap().addOverlays(options);
            mPointMarkerMap.clear();
        }

        // At this point mPointWindowMap holds only device entries, because store pins are added
        // later by analysisStoreGps. The first entry whose device id matches the preselected
        // device gets its bubble, the map is fitted to that single point, and the panel is filled;
        // the loop stops there.
        if (mPointWindowMap != null
                && mPointWindowMap.values().size() > 0
                && currentDevice != null) {
            for (InfoWindowDetails infoWindow : mPointWindowMap.values()) {
                if (infoWindow.device.getDeviceId().equals(currentDevice.getDeviceId())) {
                    hideFullMapScreen();
                    mapView.getMap().showInfoWindow(infoWindow.infoWindow);
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                            .include(new LatLng(Double.valueOf(currentDevice.getDeviceLat()), Double.valueOf(currentDevice.getDeviceLong()))).build()));
                    currentInfoWindow = infoWindow.infoWindow;
                    setupDevice(infoWindow.device, null);
                    break;
                }
            }
        }

        // Store pins are drawn after device pins, batch by batch, on later main-thread turns.
        analysisStoreGps();
        ((TextView) mRootView.findViewById(R.id.no_data_number)).setText(String.valueOf(noDataNum));
    }

    /**
     * 定点地图上散点
     */
    private void createMapPointByFixed(StoreGpsModel orderStatusModel) {
        // Skips a null store or one with an empty coordinate string; the icon is chosen from the
        // store type.
        if (orderStatusModel == null
                || orderStatusModel.getLatitude().equals("")
                || orderStatusModel.getLongitude().equals("")) {
            return;
        }

        createFixedInfoWindowAndMarker(R.layout.map_view_destination_location,
                OrderStatusUtils.getMapDraIdByStoreType(orderStatusModel.getType()), orderStatusModel);
    }

    /**
     * 设备列表map上散点
     */
    private void createMapPointByOrder(Device device) {
        // Only devices with both coordinates above zero get a pin. The icon depends on the
        // unfinished-order count, the upkeep flag and the GPS status.
        if (device == null || device.getDeviceLatDouble() <= 0 || device.getDeviceLongDouble() <= 0) {
            return;
        }

        createOrderInfoWindowAndMarker(R.layout.map_view_destination_location,
                OrderStatusUtils.getMapDraIdByStoreType(device.getIncompleteOrderBindNumber(),
                        device.getUpkeepFlag(),
                        device.getGpsStatus()), device);
    }

    @Override
    public void refreshData(String msg) {
        super.refreshData();
        if (getContext() != null) {
            mPresent.refreshData(getContext());
        }
    }

    @Override
    public void onOrderUpdated(String msg) {
    }

    @Override
    public void recycleData() {
        super.recycleData();
        if (mPresent != null) {
            mPresent.recycleData();
            mPresent = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击查看地址
     */
    private void changeGpsPointToAddress(LatLng latLng, Device device, StoreGpsModel storeGpsModel) {
        // Each call destroys the previous GeoCoder before creating a new one, so onDestroy only
        // has to destroy the most recent one.
        if (mCoder != null) {
            mCoder.destroy();
        }
        mCoder = GeoCoder.newInstance();
        // Only the reverse result is handled. A null or failed lookup returns silently, so the
        // address field keeps its old text. On success the address and the semantic description
        // are joined, and the event carries the model so the handler knows which panel to update.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //未找到结果
                    return;
                }
                String address = result.getAddress() + result.getSematicDescription();
                EventBus.getDefault().post(new UpdateAddressEvent(latLng, device, storeGpsModel, address));
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener);

        // Looks up the address within a 200 m radius of the point.
        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng).radius(200));

    }

    /**
     * Offers a choice among the installed map apps, checked by the two package-name constants, and
     * shows a toast and returns if neither is installed. The origin is LocationUtils' last
     * position, and the destination is the device if set, otherwise the store. If both are null,
     * the end fields keep their values from an earlier call.
     */
    private void naviSetting(Device device, StoreGpsModel storeGpsModel) {
        LocationUtils locationUtils
                = LocationUtils.getInstance(getContext().getApplicationContext());

        //判断手机安装地图APP数量 选择导航
        if (isInstallByread(PACKAGE_NAME_MAP_BAIDU)
                || isInstallByread(PACKAGE_NAME_MAP_GAODE)) {
        } else {
            ToastTool.showShortBigToast(getContext().getApplicationContext(),R.string.no_map_soft_install);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.qingxuanzeditu);
        // The coordinates are kept in fields because the dialog's click handler reads them after
        // this method has returned.
        latitude = String.valueOf(locationUtils.getLatitude());
        longitude = String.valueOf(locationUtils.getLongitude());
        if (device != null) {
            endLatitude = device.getDeviceLat();
            endLongitude = device.getDeviceLong();
        } else if (storeGpsModel != null) {
            endLatitude = storeGpsModel.getLatitude();
            endLongitude = storeGpsModel.getLongitude();
        }

        //列表
        List<Map<String, Object>> items = new ArrayList<>();

        // The list holds only installed apps, so a list position cannot be mapped to an app
        // directly; each item carries its package name instead.
        if (isInstallByread(PACKAGE_NAME_MAP_BAIDU)) {
            Map<String, Object> item1 = new HashMap<>();
            item1.put("title", getContext().getApplicationContext().getString(R.string.baiduditu));
            item1.put("icon", R.drawable.map_baidu);
            item1.put("packageName", PACKAGE_NAME_MAP_BAIDU);
            items.add(item1);
        }

        if (isInstallByread(PACKAGE_NAME_MAP_GAODE)) {
            Map<String, Object> item2 = new HashMap<>();
            item2.put("title",getContext().getApplicationContext().getString(R.string.gaodeditu));
            item2.put("icon", R.drawable.map_gaode);
            item2.put("packageName", PACKAGE_NAME_MAP_GAODE);
            items.add(item2);
        }

        String[] from = new String[]{"title"}; //这里是titles只有一个和ListView对应的TextView
        int[] to = new int[]{R.id.title};

        MapItemSimpleAdapter simpleAdapter
                = new MapItemSimpleAdapter(getContext(), items, R.layout.item_map_select, from, to);

        builder.setAdapter(simpleAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The clicked item's package name decides which launcher runs; the dialog is
                // dismissed on every path.
                Map item = (Map) simpleAdapter.getItem(which);
                packageName = CommonUtils.To_String(item.get("packageName"));
                if (packageName.equals(PACKAGE_NAME_MAP_BAIDU)) {
                    dialog.dismiss();
                    openBaiduMapNavi(getContext(), latitude, longitude, endLatitude, endLongitude);
                } else if (packageName.equals(PACKAGE_NAME_MAP_GAODE)) {
                    dialog.dismiss();
                    openGaoDeMap(getContext(), latitude, longitude, endLatitude, endLongitude);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private String latitude;
    private String longitude;
    private String endLatitude;
    private String endLongitude;

    private String packageName;

    /**
     * Builds a driving-directions URI with origin and destination in "lat,long" form and starts it
     * only if the app is installed.
     */
    public static void openBaiduMapNavi(Context contexts, String sLatitude, String sLongitude, String eLatitude, String eLongitude) {

        try {
            if (isInstallByread(PACKAGE_NAME_MAP_BAIDU)) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?" +
                        "&origin=" + sLatitude + "," + sLongitude +
                        "&destination=" + eLatitude + "," + eLongitude +
                        "&mode=driving" +
                        "&src=andr.baidu.openAPIdemo"));
                contexts.startActivity(intent);
            }
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtain whether an application is installed in the mobile phone based on the package name
     * if there is return true , not to return false
     */
    public static boolean isInstallByread(String packageName) {
        // An app counts as installed when the package manager knows its package.
        try {
            // Flags 0 requests no extra package data; only whether the lookup throws matters here.
            SanyCrmApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a route URI with start and destination latitude and longitude, each passed through
     * CommonUtils.To_String, and starts it only if the app is installed. Intent.getIntent parses
     * the string and may throw URISyntaxException, which the catch-all handles along with any
     * launch failure.
     */
    public static void openGaoDeMap(Context contexts, String sLatitude, String sLongitude, String eLatitude, String eLongitude) {
        try {
            if (isInstallByread(PACKAGE_NAME_MAP_GAODE)) {
                StringBuilder stringBuffer = new StringBuilder();
                stringBuffer.append("androidamap://route?sourceApplication=ExampleApp&slat=")
                        .append(CommonUtils.To_String(sLatitude))
                        .append("&slon=")
                        .append(CommonUtils.To_String(sLongitude))
                        .append("&dlat=")
                        .append(CommonUtils.To_String(eLatitude))
                        .append("&dlon=")
                        .append(CommonUtils.To_String(eLongitude))
                        .append("&dev=")
                        .append("1")
                        .append("&m=0")
                        .append("&t=")
                        .append("2");
                Intent intent = Intent.getIntent(stringBuffer.toString());
                contexts.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package names passed to isInstallByread to decide which navigation choices are offered.
     */
    private static final String PACKAGE_NAME_MAP_GAODE = "com.autonavi.minimap";
    private static final String PACKAGE_NAME_MAP_BAIDU = "com.baidu.BaiduMap";

    /**
     * Bubble and model for one pin, keyed by position in mPointWindowMap. The device creator sets
     * only device and the store creator sets only storeDevice, so exactly one of them is non-null.
     */
    private static class InfoWindowDetails {
        InfoWindow infoWindow;
        Device device;
        StoreGpsModel storeDevice;

        public InfoWindowDetails(InfoWindow infoWindow, Device device, StoreGpsModel storeGpsModel) {
            this.infoWindow = infoWindow;
            this.device = device;
            this.storeDevice = storeGpsModel;
        }
    }

    /**
     * Fills myLocationData from the first update that arrives while it is still null; later
     * updates are ignored. The location radius is used as the accuracy.
     */
    private LocationUtils.LocationUpdateListener locationUpdateListener
            = new LocationUtils.LocationUpdateListener() {
        @Override
        public void onLocationUpdated(BDLocation location) {
            if (mapView != null && myLocationData == null) {
                myLocationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).
                        latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mapView.getMap().setMyLocationData(myLocationData);
            }
        }

        @Override
        public void onLocationUpdatedError(String msg) {
            Log.e(TAG, "onLocationUpdatedError: " + msg);
        }
    };

}
