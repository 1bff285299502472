package com.selbelia.crm.transparentService.ui.fragment.mapFragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ActivityStartUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.base.utils.TabViewUtils;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.LocChangeActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderOverviewActivity;
import com.selbelia.crm.transparentService.ui.adapter.MapListViewAdapter;
import com.selbelia.crm.transparentService.ui.adapter.OrderRecyclerDecoration;
import com.selbelia.crm.transparentService.ui.base.BaseFragment;
import com.selbelia.crm.transparentService.ui.dialog.AlertGetLocationPermissionDialog;
import com.selbelia.crm.transparentService.ui.dialog.AlertSetLocationDialog;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.dialog.RefuseDialog;
import com.selbelia.crm.transparentService.ui.dialog.ReminderDialog;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.event.UpdateStatusEvent;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.workorder.ServiceCompletionActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceMapFragment extends BaseFragment implements View.OnClickListener, ServiceMapContract.View {
    private static final String TAG="ServiceMapFragment";
    private static final String APP_FOLDER_NAME = "SanyCRM";
    private static final int authBaseRequestCode = 1;
    private static final String[] authBaseArr = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_FINE_LOCATION

    };

    //区分老页面还是新页面
    public static boolean IS_OLD = true;

    // 拨打电话权限请求码
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 2;
    private String selectOrderId;

    private static class InfoWindowDetails {
        InfoWindow infoWindow;
        ServiceOrder order;
        public InfoWindowDetails(InfoWindow infoWindow, ServiceOrder order) {
            this.infoWindow = infoWindow;
            this.order = order;
        }
    }


    private ServiceMapContract.Presenter mPresent;
    private View mRootView;
    private TextureMapView mapView;
    private DuMapHelper duMapHelper;


    private List<ServiceOrder> noAddressList;
    private RecyclerView mNoAddressList;
    private MapListViewAdapter mNoAddressAdapter;

    private HashMap<LatLng, OverlayOptions> mPointMarkerMap;
    private HashMap<LatLng, InfoWindowDetails> mPointWindowMap;



    private LoadingDialog mDialog;
    private AlertSetLocationDialog mAcceptDialog;
    private ReminderDialog mReminderDialog;
    private RefuseDialog mRefuseDialog;
    private AlertGetLocationPermissionDialog mWarningDialog;


    private MyLocationData myLocationData;
    private View bottomTwoBtnLl;
    private View bottomSingleBtnLl;
    private TextView mapBottomBtnLeft;
    private TextView mapBottomBtnRight;
    private TextView mapBottomSingleBtn;

    private ServiceOrder currentOrder;
    private View noAddressLl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresent = new ServiceMapPresent(this);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化地图导航
        BaiduMapUtils.initNavi(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mapView = (TextureMapView) mRootView.findViewById(R.id.du_map_view);
        mapView.showZoomControls(false);
        //地图事件
        mapView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showFullMapScreen();
                }
            }
        });

        mNoAddressList = (RecyclerView) mRootView.findViewById(R.id.no_address_order_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mNoAddressList.setLayoutManager(layoutManager);
        OrderRecyclerDecoration decoration = new OrderRecyclerDecoration(getContext(), LinearLayoutManager.VERTICAL);
        mNoAddressList.addItemDecoration(decoration);
        mNoAddressAdapter = new MapListViewAdapter();
        mNoAddressList.setAdapter(mNoAddressAdapter);
        mNoAddressAdapter.setItemListener(this);

        noAddressLl = mRootView.findViewById(R.id.no_address_order_ll);
        // 百度地图
        duMapHelper = new DuMapHelper(mapView, getContext(), null);
        duMapHelper.initBDMap();
        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean res = false;

                if (null != mNowSelectMarker) {
                    mNowSelectMarker.setScale(1f);
                }
                mNowSelectMarker = marker;
                mNowSelectMarker.setScale(1.2f);
                InfoWindowDetails details = mPointWindowMap.get(marker.getPosition());
                if (details != null) {
                    hideFullMapScreen();
                    mapView.getMap().showInfoWindow(details.infoWindow);
                    setupOrder(details.order);
                    mNoAddressAdapter.setSelectedOrder(null);
                    currentOrder = details.order;
                    selectOrderId = currentOrder.getOrderId();
                    res = true;
                }
                return res;
            }
        });

        bottomSingleBtnLl = mRootView.findViewById(R.id.bottom_single_btn_ll);
        bottomTwoBtnLl = mRootView.findViewById(R.id.bottom_two_btn_ll);
        mapBottomBtnLeft = (TextView) mRootView.findViewById(R.id.map_bottom_left_btn);
        mapBottomBtnRight = (TextView) mRootView.findViewById(R.id.map_bottom_right_btn);
        mapBottomSingleBtn = (TextView) mRootView.findViewById(R.id.map_bottom_btn);

        mRootView.findViewById(R.id.ordergeneral).setOnClickListener(this);
        mRootView.findViewById(R.id.refresh_location).setOnClickListener(this);
        mRootView.findViewById(R.id.return_location).setOnClickListener(this);
        mapBottomBtnLeft.setOnClickListener(this);
        mapBottomBtnRight.setOnClickListener(this);
        mapBottomSingleBtn.setOnClickListener(this);
        showOrderDetailLl();
    }

    private void showFullMapScreen() {
        if (noAddressLl != null) {
            noAddressLl.setVisibility(View.GONE);
        }
        if (mRootView != null) {
            mRootView.findViewById(R.id.order_detail_ll).setVisibility(View.GONE);
        }
    }

    private void hideFullMapScreen() {
        if (noAddressLl != null && noAddressList.size() > 0) {
            noAddressLl.setVisibility(View.VISIBLE);
        }
        if (mRootView != null) {
            mRootView.findViewById(R.id.order_detail_ll).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_service_map, container, false);
        initView();
        selectOrderId = null;
        noAddressList = new ArrayList<>();
        mPointMarkerMap=new HashMap<>();
        mPointWindowMap = new HashMap<>();
        mPresent.loadData(getContext());
        setupMyLocation();
        return mRootView;
    }

    private void setupMyLocation() {
        if (mapView == null ) {
            return;
        }
        if (myLocationData != null) {
            return;
        }
        LocationUtils locationUtils = LocationUtils.getInstance(getContext().getApplicationContext());
        double latitude = locationUtils.getLatitude();
        double longitude = locationUtils.getLongitude();
        if (latitude > 0 && longitude>0) {
            myLocationData = new MyLocationData.Builder()
                    .accuracy(locationUtils.getAccuracy())
                    .direction(locationUtils.getDirection())
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();
            mapView.getMap().setMyLocationData(myLocationData);
        } else {
            LocationUtils.getInstance(getContext().getApplicationContext()).setListener(locationUpdateListener);
        }
    }

    private LocationUtils.LocationUpdateListener locationUpdateListener = new LocationUtils.LocationUpdateListener() {
        @Override
        public void onLocationUpdated(BDLocation location) {
            if (mapView != null && myLocationData == null) {
                myLocationData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                mapView.getMap().setMyLocationData(myLocationData);
            }
        }

        @Override
        public void onLocationUpdatedError(String err) {
            if (getContext() != null && mWarningDialog == null) {
                showWarningDialog();
            }
            Log.e(TAG, "onLocationUpdatedError: " + err);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    Marker mNowSelectMarker;
    private void showMapView() {
        mapView.getMap().clear();
        mapView.getMap().setMyLocationData(myLocationData);
        if (mPointMarkerMap.size()>0){
            ArrayList<OverlayOptions> options = new ArrayList<>(mPointMarkerMap.values());
            mapView.getMap().addOverlays(options);
        }
    }

    private void setupOrder(ServiceOrder order) {
        if (order == null) {
            return;
        }
        mRootView.findViewById(R.id.order_detail_ll).setVisibility(View.VISIBLE);
        // 名称
        TextView customerNameTv = (TextView) mRootView.findViewById(R.id.order_customer_name);
        TabViewUtils.setTextStroke(customerNameTv, 1.0f);
        customerNameTv.setText(order.getBpName());
        // 编号
        TextView orderIdTv = (TextView) mRootView.findViewById(R.id.order_id);
        orderIdTv.setText(order.getOrderId());
        // 类型
        TextView orderTypeTv = (TextView) mRootView.findViewById(R.id.order_type);
        orderTypeTv.setText(order.getOrderTypeDesc());
        // 设备编号
        TextView deviceIdTv = (TextView) mRootView.findViewById(R.id.device_id_tv);
        deviceIdTv.setText(order.getDeviceId()
        );
        // 状态
        TextView orderStatusTv = (TextView) mRootView.findViewById(R.id.order_handle_status_tv);
        orderStatusTv.setText(order.getOrderStatusText());
        // 设备地址
        TextView deviceAddress = (TextView) mRootView.findViewById(R.id.order_device_address_tv);
        deviceAddress.setText(order.getDeviceAddress());
        // 修改位置事件
        ImageView changeLocation = (ImageView) mRootView.findViewById(R.id.change_location_img);
        changeLocation.setOnClickListener(this);
        // 服务目的地
        mRootView.findViewById(R.id.service_dest_ll).setOnClickListener(this);

        ImageView navStatusImg = (ImageView) mRootView.findViewById(R.id.nav_status_img);
        if ("START".equals(order.getNavStatus()) || "STOP".equals(order.getNavStatus())) {
            navStatusImg.setVisibility(View.VISIBLE);
            if ("ACPT".equals(order.getOrderStatus())) {
                navStatusImg.setImageResource(OrderStatusUtils.getOrderImgByStatus(order.getNavStatus()));
            }
        } else {
            navStatusImg.setVisibility(View.GONE);
        }
        setupBottomBtnLl(order);


    }

    private void showAcceptLl() {
        bottomTwoBtnLl.setVisibility(View.VISIBLE);
        bottomSingleBtnLl.setVisibility(View.GONE);
        mapBottomBtnLeft.setText(R.string.refuse);
        mapBottomBtnLeft.setTextColor(getResources().getColor(R.color.map_bottom_btn_refuse));
        mapBottomBtnLeft.setBackgroundResource(R.drawable.bg_btn_refuse);

        mapBottomBtnRight.setText(R.string.accept);
        mapBottomBtnRight.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnRight.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showNavLl() {
        bottomTwoBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        mapBottomSingleBtn.setText(R.string.nav_start);
        mapBottomBtnRight.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnRight.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showWorkSiteCompletedLl() {
        bottomTwoBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        mapBottomSingleBtn.setText(R.string.complete_site);
        mapBottomSingleBtn.setTextColor(getResources().getColor(R.color.white));
        mapBottomSingleBtn.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showServiceCompletedLl() {
        bottomTwoBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        mapBottomSingleBtn.setText(R.string.complete_service);
        mapBottomSingleBtn.setTextColor(getResources().getColor(R.color.white));
        mapBottomSingleBtn.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showOrderDetailLl() {
        bottomTwoBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        mapBottomSingleBtn.setText(R.string.gotocompleteorder);
        mapBottomSingleBtn.setTextColor(getResources().getColor(R.color.white));
        mapBottomSingleBtn.setBackgroundResource(R.drawable.bg_btn_accept);
    }


    private void createInfoWindowAndMarker(int id, int draId, ServiceOrder order) {
         if(getContext()==null){
             return;
         }
        View infoWindowView = View.inflate(getContext(), id, null);
        TextView title = (TextView) infoWindowView.findViewById(R.id.map_customer_name);
        TextView status = (TextView) infoWindowView.findViewById(R.id.map_order_status);
        TabViewUtils.setTextStroke(status, 1.0f);
        title.setText(order.getBpName());
        status.setText(order.getOrderStatusText());
        int offY = getResources().getDimensionPixelOffset(R.dimen.map_info_window_tranY);
        LatLng latLng = new LatLng(Double.parseDouble(order.getDeviceLat()), Double.parseDouble(order.getDeviceLong()));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(draId);
        int height = bitmapDescriptor.getBitmap().getHeight();
        int offsetY = (int) (height * 1.2f);
        InfoWindow infoWindow = new InfoWindow(infoWindowView, latLng, -offsetY);
        OverlayOptions options= new MarkerOptions()
                .animateType(MarkerOptions.MarkerAnimateType.grow)
                .position(latLng).icon(bitmapDescriptor);
        mPointMarkerMap.put(latLng,options);
        mPointWindowMap.put(latLng,new InfoWindowDetails(infoWindow,order));


    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_list_info_tv:
                ServiceOrder order = (ServiceOrder) v.getTag();
                mNoAddressAdapter.setSelectedOrder(order);
                if (order != null) {
                    selectOrderId = order.getOrderId();
                    currentOrder = order;
                    setupOrder(order);
                }
                break;
            case R.id.refresh_location:
                refreshData(null);
                break;
            case R.id.return_location:
                mapView.getMap().setMyLocationData(myLocationData);
                break;
            case R.id.map_bottom_left_btn:
                if (checkEngineerLocation()) {
                    onBottomLeftBtnClick(v);
                } else {
                    showWarningDialog();
                }
                break;
            case R.id.map_bottom_right_btn:
                if (checkEngineerLocation()) {
                    onBottomRightBtnClick(v);
                } else {
                    showWarningDialog();
                }
                break;
            case R.id.map_bottom_btn:
            case R.id.ordergeneral:   //底部全地图可跳转到概览页
                //完成工单，跳转概览
                if (IS_OLD) {
                    OrderOverviewActivity.start(getContext(), currentOrder);
                } else {
                    Intent intent = new Intent(getActivity(), OrderDetailPreActivity.class);
                    intent.putExtra("DATA", currentOrder);
                    intent.putExtra("INDEX", -1);
                    intent.putExtra("POSITION", -1);
                    ActivityUtils.start(getActivity(), intent, 4444);
                }
                break;
            case R.id.service_dest_ll:
                goChangeLocationActivity();
                break;
        }
    }

    private void onBottomSingleBtnClick(View view) {
        TextView btn = (TextView) view;
        if (getResources().getString(R.string.complete_site).equals(btn.getText())) {
            onClickWorkSiteComplete();
        } else if (getResources().getString(R.string.complete_service).equals(btn.getText())) {
            onClickServiceComplete();
        } else if (getResources().getString(R.string.nav_start).equals(btn.getText())) {
            if (checkEngineerLocation()) {
                onClickNavStart();
            } else {
                showWarningDialog();
            }
        }
    }

    private void onBottomLeftBtnClick(View view) {
        TextView btn = (TextView) view;
        if (getResources().getString(R.string.refuse).equals(btn.getText())) {
            onClickRefuse();
        } else if (getResources().getString(R.string.cancel).equals(btn.getText())) {
            onClickCancelRefuse();
        }
    }

    private void onClickCancelRefuse() {
        showAcceptLl();
    }

    private void onClickRefuse() {
        showRefuseLl();
    }

    private void showRefuseLl() {
        mRefuseDialog = new RefuseDialog(getContext());
        mRefuseDialog.setRefuseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefuseDialog.dismiss();
                onClickConfirmRefuse(mRefuseDialog.getEditContent());
            }
        });
        mRefuseDialog.show();
    }

    private void onClickConfirmRefuse(String orderRefuseReason) {
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", currentOrder.getOrderId());
        map.put("PROCESS_TYPE", currentOrder.getOrderType());
        map.put("STATUS", "50");
        map.put("REJECT_REASON", orderRefuseReason);
        updateOrderStatusRemote(1, map);
    }

    private void onBottomRightBtnClick(View view) {
        TextView btn = (TextView) view;
        if (getResources().getString(R.string.accept).equals(btn.getText())) {
            onClickAccept();
        } else if (getResources().getString(R.string.nav_start).equals(btn.getText())) {
            onClickNavStart();
        }
    }

    private boolean confirmDeviceAddress() {
        return !TextUtils.isEmpty(currentOrder.getDeviceLat()) &&
                !TextUtils.isEmpty(currentOrder.getDeviceLong());
    }

    private void makeTelephoneCall(String phone) {
        if ("".equals(phone)){
            return;
        }
        if (getActivity() != null) {
            ActivityStartUtils.callPhone(getActivity(), phone);
        }
    }

    private void onClickAccept() {
        if (!confirmDeviceAddress()) {
            // 订单缺少设备地址，提示联系报修人或设置服务目的地
            if("ZV04".equals(currentOrder.getOrderType())) {
                mAcceptDialog = new AlertSetLocationDialog(getContext(), currentOrder.getBpName(), currentOrder.getReporterTel());
                mAcceptDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAcceptDialog.dismiss();
                        makeTelephoneCall(currentOrder.getReporterTel());
                    }
                });
            } else {
                mAcceptDialog = new AlertSetLocationDialog(getContext(), currentOrder.getBpName(), currentOrder.getContactTel());
                mAcceptDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAcceptDialog.dismiss();
                        makeTelephoneCall(currentOrder.getContactTel());
                    }
                });
            }

            mAcceptDialog.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAcceptDialog.dismiss();
                    goChangeLocationActivity();
                }
            });
            mAcceptDialog.show();
        } else {
            // 确认接受工单
            if (mReminderDialog != null && mReminderDialog.isShowing()) {
                mReminderDialog.dismiss();
            }
            mReminderDialog = new ReminderDialog(getContext());
            mReminderDialog.setContentText(R.string.dialog_reminder_accept);
            mReminderDialog.setContentSelectedType(ReminderDialog.SelectStatus.ACCEPT);
            mReminderDialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReminderDialog.dismiss();
                }
            });
            mReminderDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReminderDialog.dismiss();
                    Map<String, String> map = NetWorkUtils.getUpdateOrderBaseParams(getContext().getApplicationContext(), "60", currentOrder);
                    Log.i(TAG, "onClickAccept: " + map);
                    updateOrderStatusRemote(2, map);
                }
            });
            mReminderDialog.show();
        }
    }

    private void onClickNavStart() {
        if (!confirmDeviceAddress()) {
            // 订单缺少设备地址，提示联系报修人或设置服务目的地
            if("ZV04".equals(currentOrder.getOrderType())) {
                mAcceptDialog = new AlertSetLocationDialog(getContext(), currentOrder.getBpName(), currentOrder.getReporterTel());
                mAcceptDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAcceptDialog.dismiss();
                        makeTelephoneCall(currentOrder.getReporterTel());
                    }
                });
            } else {
                mAcceptDialog = new AlertSetLocationDialog(getContext(), currentOrder.getBpName(), currentOrder.getContactTel());
                mAcceptDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAcceptDialog.dismiss();
                        makeTelephoneCall(currentOrder.getContactTel());
                    }
                });
            }

            mAcceptDialog.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAcceptDialog.dismiss();
                    goChangeLocationActivity();
                }
            });
            mAcceptDialog.show();
        } else {
            DriveNavActivity.start(getContext(), currentOrder.getOrderId(), currentOrder.getOrderType());
        }
    }

    private void onClickWorkSiteComplete() {
        showServiceCompletedLl();
        if (mReminderDialog != null && mReminderDialog.isShowing()) {
            mReminderDialog.dismiss();
        }
        mReminderDialog = new ReminderDialog(getContext());
        mReminderDialog.setContentText(R.string.dialog_reminder_completed);
        mReminderDialog.setContentSelectedType(ReminderDialog.SelectStatus.COMPLETED);

        mReminderDialog.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReminderDialog.dismiss();
            }
        });
        mReminderDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReminderDialog.dismiss();
                Map<String, String> map = NetWorkUtils.getUpdateOrderBaseParams(getContext().getApplicationContext(), "80", currentOrder);
                Log.i(TAG, "onClickAccept: " + map);
                updateOrderStatusRemote(5, map);
            }
        });
    }

    private void onClickServiceComplete() {
        if (getContext() != null) {
            goServiceDetailsPage(currentOrder.getOrderType(), currentOrder.getOrderStatus(), currentOrder.getOrderId());
        }
    }

    private void goServiceDetailsPage(String processType, String orderStatus, String orderId) {
        if ("".equals(orderId) || "".equals(orderStatus)) {
            return;
        }
        Intent intent = new Intent(getContext(), ServiceCompletionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Status", orderStatus);
        bundle.putString("ProcessType", processType);
        bundle.putString("ObjectIdSe", orderId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void goChangeLocationActivity() {
        Context context = getContext();
        if (context == null){
            return;
        }
        double lat = LocationUtils.getInstance(context.getApplicationContext()).getLatitude();
        double log = LocationUtils.getInstance(context.getApplicationContext()).getLongitude();
        String addr = LocationUtils.getInstance(context.getApplicationContext()).getAddress();
        if (!TextUtils.isEmpty(currentOrder.getDeviceLat()) && !TextUtils.isEmpty(currentOrder.getDeviceLong())) {
            lat = Double.parseDouble(currentOrder.getDeviceLat());
            log = Double.parseDouble(currentOrder.getDeviceLong());
            addr = currentOrder.getDeviceAddress();
        }
        if (lat == 0 || log == 0) {
            lat =  LocationUtils.getInstance(context.getApplicationContext()).getLatitude();
            log = LocationUtils.getInstance(context.getApplicationContext()).getLongitude();
            addr = LocationUtils.getInstance(context.getApplicationContext()).getAddress();
        }
        LocChangeActivity.start(context, currentOrder.getOrderId(), currentOrder.getOrderType(), lat, log,addr);
    }

    private void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        if (mDialog == null && getContext() != null) {
            mDialog = new LoadingDialog(getContext(), 0, 0);
        }
        mDialog.show();
    }

    // 远程更新订单信息
    private void updateOrderStatusRemote(final int updateStatusType, Map<String, String> map) {
        ServiceApiManager.getInstance(getContext().getApplicationContext()).updateOrderInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(String result) {
                        Log.i(TAG, "updateOrderInfo onNext: " + result);
                        hideLoadingDialog();
                        String errMsg = NetWorkUtils.formatRequestErrResult(result);
                        if (TextUtils.isEmpty(errMsg)) {
                            if (EventBus.getDefault().isRegistered(ServiceMapFragment.this)) {
                                EventBus.getDefault().post(new UpdateStatusEvent(updateStatusType, result));
                            }
                        } else {
                            ToastTool.showShortBigToast(SanyCrmApplication.getInstance().getApplicationContext(), errMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "updateOrderInfo onError: " + e);
                        ToastTool.showShortBigToast(SanyCrmApplication.getInstance().getApplicationContext(), "2131759924" + e.getMessage());
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateStatusEvent event) {
        Log.i(TAG, "UpdateStatusEvent onMessageEvent: " + event);
        if (event.updateStatusType == 2) {
            onUpdatedAccept(event.updateRes);
        } else if (event.updateStatusType == 5) {
            onUpdateSiteCompleteStatus(event.updateRes);
        } else if (event.updateStatusType == 1) {
            onUpdatedRefuse(event.updateRes);
        }
    }

    private void onUpdatedAccept(String result) {
        String errMsg = NetWorkUtils.formatRequestErrResult(result);
        if (TextUtils.isEmpty(errMsg)) {
            refreshData(null);
            EventBus.getDefault().post(new RefreshEvent());
        } else {
            ToastTool.showShortBigToast(getContext().getApplicationContext(), errMsg);
        }
    }

    private void onUpdateSiteCompleteStatus(String result) {
        String errMsg = NetWorkUtils.formatRequestErrResult(result);
        if (TextUtils.isEmpty(errMsg)) {
            refreshData(null);
            showServiceCompletedLl();
        } else {
            ToastTool.showShortBigToast(getContext().getApplicationContext(), errMsg);
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    private void onUpdatedRefuse(String result) {
        String errMsg = NetWorkUtils.formatRequestErrResult(result);
        if (TextUtils.isEmpty(errMsg)) {
            refreshData(null);
        } else {
            ToastTool.showShortBigToast(getContext().getApplicationContext(), errMsg);
        }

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
    public void loadingError(String err) {
        if (getContext() != null) {
            ToastTool.showShortBigToast(err);
        } else {
            Log.e(TAG, "loadingError: " + err);
        }
    }

    @Override
    public void dataLoaded(List<ServiceOrder> orders) {
        if (isDetached() || getContext() == null) {
            return;
        }
        mPointWindowMap.clear();
        mPointMarkerMap.clear();
        noAddressList = new ArrayList<>();
        int selectedPos = -1;
        if (orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                ServiceOrder order = orders.get(i);
                if (!TextUtils.isEmpty(selectOrderId) && order.getOrderId().equals(selectOrderId)) {
                    selectedPos = i;
                }
                if (!TextUtils.isEmpty(order.getDeviceLat()) && !TextUtils.isEmpty(order.getDeviceLong())) {
                    createMapPointByOrder(order);
                } else {
                    noAddressList.add(order);
                }
            }
            if (selectedPos >= 0) {
                currentOrder = orders.get(selectedPos);
            } else {
                if (noAddressList.size() > 0) {
                    currentOrder = noAddressList.get(0);
                    selectOrderId = currentOrder.getOrderId();
                } else {
                    currentOrder = orders.get(0);
                    selectOrderId = currentOrder.getOrderId();
                }
            }
            setupNoAddressList(noAddressList);

            setupOrder(currentOrder);
        } else {
            showFullMapScreen();
        }
        showMapView();
        if (mPointWindowMap == null || mPointWindowMap.values().size() <= 0) {
            return;
        }
        for (InfoWindowDetails mPointWindow : mPointWindowMap.values()) {
            if (mPointWindow.order.equals(currentOrder)) {
                mapView.getMap().showInfoWindow(mPointWindow.infoWindow);
                break;
            }
        }
    }

    private void setupNoAddressList(List<ServiceOrder> orderList) {
        if (orderList != null && orderList.size() > 0) {
            noAddressLl.setVisibility(View.VISIBLE);
            TextView textView = (TextView) noAddressLl.findViewById(R.id.no_address_title_tv);
            try {

                String formatStr = "<font color='#666666'>您有</font><font color='#FF7300'>%s</font><font color='#666666'>个服务订单需要确定服务目的地</font>";
                textView.setText(Html.fromHtml(String.format(formatStr, orderList.size())));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            noAddressLl.setVisibility(View.GONE);
        }
        mNoAddressAdapter.refreshData(orderList);
    }

    private void createMapPointByOrder(ServiceOrder order) {
        if (order == null) {
            return;
        }
        int id = OrderStatusUtils.getMapLlIdByStatus(order.getOrderStatus());
        int draId = OrderStatusUtils.getMapDraIdByStatus(order.getOrderStatus());
        createInfoWindowAndMarker(id, draId, order);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiduMapUtils.permissionsResult(getContext(), requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE
                && (grantResults.length <= 0 || grantResults[0] != 0)) {
            Toast.makeText(getContext().getApplicationContext(), "缺少拨打电话权限!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onOrderUpdated(String result) {

    }

    @Override
    public void refreshData(String selectId) {
        super.refreshData();
        if (!TextUtils.isEmpty(selectId)) {
            selectOrderId = selectId;
        }
        mNoAddressAdapter.refreshData(null);
        if (getContext() != null) {
            mPresent.loadData(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (mReminderDialog != null && mReminderDialog.isShowing()) {
            mReminderDialog.dismiss();
        }
        mReminderDialog = null;
    }

    private boolean checkEngineerLocation() {
        double latitude = LocationUtils.getInstance(getContext().getApplicationContext()).getLatitude();
        double longitude = LocationUtils.getInstance(getContext().getApplicationContext()).getLongitude();
        return latitude > 0 && longitude > 0;
    }

    private void showWarningDialog() {
        mWarningDialog = new AlertGetLocationPermissionDialog(getContext());
        mWarningDialog.setLeftBtnText(R.string.help);
        mWarningDialog.setRightBtnText(R.string.gosetting);
        mWarningDialog.setContent(R.string.getlocationerrornote);
        mWarningDialog.setDialogHeaderIcon(R.drawable.icon_dialog_location);
        mWarningDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningDialog.dismiss();
            }
        });
        mWarningDialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningDialog.dismiss();
                getAppDetailSettingIntent();
            }
        });
        mWarningDialog.show();
    }

    private void getAppDetailSettingIntent() {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 工单可操作UI
     */
    private void setupBottomBtnLl(ServiceOrder order){

    }

}
