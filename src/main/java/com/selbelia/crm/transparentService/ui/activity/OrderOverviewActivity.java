package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaeger.library.StatusBarUtil;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.callback.IArrayPopupShowCallback;
import com.prilanor.commonpopup.callback.IPendingCallBack;
import com.prilanor.commonpopup.callback.IValueCallBack;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.PendingView;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.DuMapModule;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.equipment.EquipmentInfoActivity;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.http.SimpleHttpObserver;
import com.selbelia.crm.im.factory.TmpInitFactory;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.order.model.DeviceLocationResponse;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.pay.ui.activity.SelectPayTypeActivity;
import com.selbelia.crm.transparentService.data.CommonSchedulers;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.data.dataResponse.ScoreResp;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;
import com.selbelia.crm.transparentService.ui.dialog.AlertGetLocationPermissionDialog;
import com.selbelia.crm.transparentService.ui.dialog.AlertSetLocationDialog;
import com.selbelia.crm.transparentService.ui.dialog.BottomDialog;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.dialog.LocationConfirmDialog;
import com.selbelia.crm.transparentService.ui.dialog.RefuseDialog;
import com.selbelia.crm.transparentService.ui.dialog.ReminderDialog;
import com.selbelia.crm.transparentService.ui.dialog.SimpleAlertDialog;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.event.SetLocationEvent;
import com.selbelia.crm.transparentService.ui.model.ScoreModel;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.ui.model.UpdateOrderRetModel;
import com.selbelia.crm.transparentService.utils.CommonConstants;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.webcontainer.WebNormalActivity;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;
import com.selbelia.crm.workorder.ServiceEngineerListActivity;
import com.selbelia.crm.workorder.bean.ItemList;
import com.selbelia.glcrm.util.JsonUtils;
import com.selbelia.glcrm.util.PhoneUtils;
import com.selbelia.glcrm.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class OrderOverviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderOverviewActivity";
    public static final String DATA = "DATA";
    private static final int REQUEST_CODE_ASK_CALL_PHONE = 2;
    private static final int NUM_REASSIGN = 1001;
    private TextureMapView mapView;
    public static void start(Context context, String OBJECTID, String PROCESSTYPE, String DEVICEID) {
        ServiceOrder serviceOrder = new ServiceOrder();
        serviceOrder.setOrderId(OBJECTID);
        serviceOrder.setOrderType(PROCESSTYPE);
        serviceOrder.setDeviceId(DEVICEID);
        start(context, serviceOrder);
    }

    public static void start(Context context, ServiceOrder mServiceOrder) {
        DuMapModule.initDuMapSdk();
        Intent intent = new Intent(context, OrderOverviewActivity.class);
        intent.putExtra(DATA, mServiceOrder);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    private ImageView order_change_location_btn;

    private enum OrderShowMode {
        LIST,
        MAP
    }
    ServiceOrder mServiceOrder;

    private void initData() {
        Intent dataIntent = getIntent();
        if (dataIntent == null)
            return;
        mServiceOrder =  (ServiceOrder) dataIntent.getSerializableExtra(DATA);
        if (mServiceOrder == null)
            return;
        if(TextUtils.isEmpty(mServiceOrder.getOrderId())) {
            Log.e(TAG, "initData: 订单号为空");
            return;
        }
        ServiceApiManager.getInstance().getOrderOverviewInfo(mServiceOrder.getOrderId(), mServiceOrder.getOrderType(), new ApiResponse<OrderOverviewResp>(OrderOverviewResp.class, true) {
            @Override
            protected void notifySuccess(OrderOverviewResp resp) {
                if (resp != null && resp.getServiceOverviewModel() != null) {
                    mOrderOverviewResp = resp;
                    mDataModel = resp.getServiceOverviewModel();
                    bindOrderData(mDataModel);
                } else {
                    ToastTool.showShortBigToast(getApplicationContext(), R.string.failed_to_load_order);
                    finish();
                }
            }
        });
    }

    private OrderOverviewResp mOrderOverviewResp;
    private ServiceOverviewModel mDataModel;
    private boolean hasCreatedServiceSheet;
    private TextView nameTv;
    private TextView orderStatusTv;
    private TextView orderDeviceTv;
    private TextView orderReporter;
    private TextView orderTypeTv;
    private TextView requiredArrivedTimeTv;
    private TextView orderDescTv;
    private ImageView navStatusTv;
    private LinearLayout order_status_ll;
    private View bottomSingleBtnLl;
    private View bottomEditOrderBtnLl;
    private TextView abnormalArrivedTv;
    private View acceptBtnLl;
    private TextView mapBottomBtnLeft;
    private TextView mapBottomBtnRight;
    private TextView mapBottomSingleBtn;
    private TextView mapBottomBtnEditLeft;
    private TextView batchAcceptTv;
    private TextView orderContactTv;
    private ImageView goTrackImg;
    private TextView deviceAddressTv;
    private ImageView faultVideoTv;
    private View floatContainerView;
    private View listOrderLl;
    private View mapLocationLl;
    private ImageView refreshImg;
    private ImageView returnSelfLocationImg;
    private ImageView floatSwitchModeImg;
    private TextView deviceLocUpdateTimeTv;
    private TextView engUpdateTimeTv;
    private TextView deviceLonTv;
    private TextView deviceLatTv;
    private TextView addressTv;
    private TextView engineerLonTv;
    private TextView engineerLatTv;
    private TextView engineerAddressTv;
    private TextView distanceTv;
    private TextView setCurrentLocationTv;
    private MyLocationData myLocationData;
    private LoadingDialog loadingDialog;
    private RefuseDialog mRefuseDialog;
    private AlertSetLocationDialog mCheckLocationDialog;
    private ReminderDialog mReminderDialog;
    private AlertGetLocationPermissionDialog mWarningDialog;
    private LocationConfirmDialog mConfirmLocationDialog;
    private SimpleAlertDialog mSimpleReminderDialog;
    private TextView tvTmpComplete;

    private DuMapHelper duMapHelper;

    private OrderShowMode currentMode = OrderShowMode.LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_overview);
        initView();
        mCompositeDisposable = new CompositeDisposable();
        BaiduMapUtils.requestPermissions(this);
        BaiduMapUtils.initNavi(this);

        EventBus.getDefault().register(this);
    }

    private void bindOrderData(ServiceOverviewModel mDataModel) {
        if (mDataModel != null && "C".equals(mDataModel.getFlag())) {
            findViewById(R.id.tv_false_representation).setOnClickListener(this);
            findViewById(R.id.tv_false_representation).setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "bindOrderData: " + mDataModel.getOrderStatusDesc() + mDataModel.getOrderTypeDesc());
        if (OrderStatusUtils.hasArrived(mDataModel.getOrderStatus())) {
            currentMode = OrderShowMode.MAP;
        } else {
            currentMode = OrderShowMode.LIST;
        }
        changeBaseView();
        nameTv.setText(mDataModel.getBpName());
        orderStatusTv.setText(mDataModel.getOrderStatusDesc());
        order_status_ll.setBackgroundResource(OrderStatusUtils.getOrderListBgByStatus(mDataModel.getOrderStatus()));
        String orderName = "(" + mDataModel.getOrderTypeDesc() + ") " + mDataModel.getOrderId();
        orderTypeTv.setText(orderName);
        orderDeviceTv.setText(mDataModel.getDeviceId());
        String visitTime = "--";
        if (!TextUtils.isEmpty(mDataModel.getRequiredArrivedTime())) {
            visitTime = mDataModel.getRequiredArrivedTime();
        }
        requiredArrivedTimeTv.setText(visitTime);
        if ("ZV04".equals(mDataModel.getOrderType())) {
            String zv04OrderReporterName = "(" + mDataModel.getContactUsername() + ") " + PhoneUtils.hidePhoneNum(mDataModel.getTelNum());
            orderReporter.setText(zv04OrderReporterName);
        } else {
            orderContactTv.setText(R.string.devicecontact);
            String orderReporterName = "(" + mDataModel.getContactUsername() + ") " + PhoneUtils.hidePhoneNum(mDataModel.getTelNum());
            orderReporter.setText(orderReporterName);
        }
        orderDescTv.setText(mDataModel.getHitchDesc());
        if ("START".equals(mDataModel.getNavStatus()) || "STOP".equals(mDataModel.getNavStatus())) {
            navStatusTv.setVisibility(View.VISIBLE);
            if ("ACPT".equals(mDataModel.getOrderStatus())) {
                navStatusTv.setImageResource(OrderStatusUtils.getOrderImgByStatus(mDataModel.getNavStatus()));
            }
        } else {
            navStatusTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDataModel.getVideoUrl())) {
            faultVideoTv.setVisibility(View.VISIBLE);
        }
        if (mDataModel.getArrivedStatus().equals("02")) {
            abnormalArrivedTv.setVisibility(View.VISIBLE);
            abnormalArrivedTv.setOnClickListener(this);
        }
        floatContainerView.setVisibility(View.VISIBLE);
        deviceAddressTv.setText(mDataModel.getDeviceAddress());
        showLlByStatus(mDataModel);
        mapView.getMap().clear();
        mapView.showZoomControls(false);
        showOverlayInMap(mDataModel);
        setCurrentEngineerInfo();

        if (TextUtils.equals("1", mDataModel.getTmpCompleteState())) {
            tvTmpComplete.setText("临时完工-申请中");
            tvTmpComplete.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", mDataModel.getTmpCompleteState())) {
            tvTmpComplete.setText("临时完工-驳回");
            tvTmpComplete.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("3", mDataModel.getTmpCompleteState())) {
            tvTmpComplete.setText("临时完工-同意");
            tvTmpComplete.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("Y", mDataModel.getTmpCompleteAllow())) {
            tvTmpComplete.setVisibility(View.VISIBLE);
            tvTmpComplete.setText("临时完工");
        } else {
            tvTmpComplete.setVisibility(View.GONE);
        }
    }

    private void showOverlayInMap(ServiceOverviewModel mDataModel) {
        if (mPointWindowMap.size() > 0) {
            mPointWindowMap.clear();
        }
        if (mPointMarkerMap.size() > 0) {
            mPointMarkerMap.clear();
        }

        try {
            if (latLng != null) {
                createInfoWindowAndMarker(R.layout.map_view_device_location, R.drawable.icon_mark_device_address, latLng, getResources().getString(R.string.device_address));
            }
            if (!TextUtils.isEmpty(mDataModel.getDeviceLat()) && !TextUtils.isEmpty(mDataModel.getDeviceLong())) {
                double lat = Double.parseDouble(mDataModel.getDeviceLat());
                double lng = Double.parseDouble(mDataModel.getDeviceLong());
                createInfoWindowAndMarker(R.layout.map_view_destination_location, R.drawable.ic_mark_serve_des, new LatLng(lat, lng), getResources().getString(R.string.service_address));
            }
            if (!TextUtils.isEmpty(mDataModel.getAcceptLat()) && !TextUtils.isEmpty(mDataModel.getAcceptLong())) {
                double lat = Double.parseDouble(mDataModel.getAcceptLat());
                double lng = Double.parseDouble(mDataModel.getAcceptLong());
                createInfoWindowAndMarker(R.layout.map_info_accept_location, R.drawable.ic_mark_location_accept, new LatLng(lat, lng), mDataModel.getAcceptTime());
            }
            if (!TextUtils.isEmpty(mDataModel.getLeavedLat()) && !TextUtils.isEmpty(mDataModel.getLeavedLong())) {
                double lat = Double.parseDouble(mDataModel.getLeavedLat());
                double lng = Double.parseDouble(mDataModel.getLeavedLong());
                createInfoWindowAndMarker(R.layout.map_info_nav_start_location, R.drawable.ic_mark_location_start, new LatLng(lat, lng), mDataModel.getNavStartTime());
            }
            if (!TextUtils.isEmpty(mDataModel.getArrivedLat()) && !TextUtils.isEmpty(mDataModel.getArrivedLong())) {
                double lat = Double.parseDouble(mDataModel.getArrivedLat());
                double lng = Double.parseDouble(mDataModel.getArrivedLong());
                createInfoWindowAndMarker(R.layout.map_info_arrived_location, R.drawable.ic_mark_location_arrived, new LatLng(lat, lng), mDataModel.getArrivedTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        showMapView();
    }

    private void showMapView() {
        this.mapView.getMap().clear();
        if (myLocationData != null) {
            this.mapView.getMap().setMyLocationData(myLocationData);
        }
        if (mPointMarkerMap.size() > 0) {
            final List<OverlayOptions> optionsList = new ArrayList<>(mPointMarkerMap.values());
            this.mapView.getMap().addOverlays(optionsList);
        }
    }


    private HashMap<LatLng, InfoWindow> mPointWindowMap = new HashMap<>();
    private HashMap<LatLng, OverlayOptions> mPointMarkerMap = new HashMap<>();

    /**
     * 创建InfoWindow 和 Marker Icon
     *
     * @param viewId          InfoWindow View ID
     * @param markerIconResId Marker Icon ID
     * @param latLng          位置坐标 LatLng
     */
    private void createInfoWindowAndMarker(int viewId, int markerIconResId, LatLng latLng, String time) {
        // 将地点文字显示到自定义气泡中
        View view = View.inflate(OrderOverviewActivity.this, viewId, null);
        TextView timeTv = view.findViewById(R.id.time);
        timeTv.setText(time);
        final int tranY = getResources().getDimensionPixelOffset(R.dimen.map_info_window_tranY);
        // 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(view, latLng, -tranY);
        // 设置 marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(markerIconResId);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);

        mPointMarkerMap.put(latLng, option);
        mPointWindowMap.put(latLng, mInfoWindow);
    }

    private void showLlByStatus(ServiceOverviewModel mDataModel) {
        if ("ENGH".equals(mDataModel.getOrderStatus())) {
            mapLocationLl.setClickable(true);
            order_change_location_btn.setVisibility(View.VISIBLE);
            showAcceptLl();
        } else if ("MANH".equals(mDataModel.getOrderStatus()) || "REJT".equals(mDataModel.getOrderStatus())) {
            showReassignLl();
        } else if ("ARRI".equals(mDataModel.getOrderStatus())) {
            showWorkSiteCompletedLl();
        } else if ("SITF".equals(mDataModel.getOrderStatus())) {
            showServiceCompletedLl();
        } else if ("ACPT".equals(mDataModel.getOrderStatus())) {
            mapLocationLl.setClickable(true);
            order_change_location_btn.setVisibility(View.VISIBLE);
            showNavLl();
        } else if ("SUMT".equals(mDataModel.getOrderStatus()) || "PASS".equals(mDataModel.getOrderStatus()) || "BACK".equals(mDataModel.getOrderStatus())) {
            showServiceOtherStatusLl(mDataModel.getOrderStatusDesc());
        } else if ("SRFI".equals(mDataModel.getOrderStatus()) || "CACR".equals(mDataModel.getOrderStatus())) {
            if (!mDataModel.getIsClaim()) {
                showClaimLl();
            } else {
                hideBottomBtn();
            }
        }
        showHistoryBtn();
        showScore(mDataModel);
        showIsPay(mDataModel);
    }

    private void showIsPay(ServiceOverviewModel mDataModel) {
        if (mDataModel == null)
            return;
        if (OrderStatusUtils.getIsPayShowByStatus(mDataModel.getOrderStatus()) && !TextUtils.isEmpty(mDataModel.isPay())) {
            findViewById(R.id.map_bottom_payment_btn1).setVisibility(View.VISIBLE);
            findViewById(R.id.map_bottom_payment_btn).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.map_bottom_payment_btn1)).setText(OrderStatusUtils.getPayStr(mDataModel.isPay()));
        } else {
            findViewById(R.id.map_bottom_payment_btn1).setVisibility(View.GONE);
            findViewById(R.id.map_bottom_payment_btn).setVisibility(View.GONE);
        }
    }

    private void showAcceptLl() {
        acceptBtnLl.setVisibility(View.VISIBLE);
        bottomSingleBtnLl.setVisibility(View.GONE);
        bottomEditOrderBtnLl.setVisibility(View.GONE);
        mapBottomBtnLeft.setText(R.string.refuse);
        batchAcceptTv.setVisibility(View.VISIBLE);
        mapBottomBtnLeft.setTextColor(getResources().getColor(R.color.map_bottom_btn_refuse));
        mapBottomBtnLeft.setBackgroundResource(R.drawable.bg_btn_refuse);

        mapBottomBtnRight.setText(R.string.accept);
        mapBottomBtnRight.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnRight.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showReassignLl() {
        acceptBtnLl.setVisibility(View.VISIBLE);
        bottomSingleBtnLl.setVisibility(View.GONE);
        bottomEditOrderBtnLl.setVisibility(View.GONE);
        batchAcceptTv.setVisibility(View.VISIBLE);
        mapBottomBtnLeft.setText(R.string.reassign);
        mapBottomBtnLeft.setTextColor(getResources().getColor(R.color.map_bottom_btn_refuse));
        mapBottomBtnLeft.setBackgroundResource(R.drawable.bg_btn_refuse);

        mapBottomBtnRight.setText(R.string.accept);
        mapBottomBtnRight.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnRight.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    private void showRefuseLl() {
        mRefuseDialog = new RefuseDialog(this);
        mRefuseDialog.setRefuseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefuseDialog.dismiss();
                onClickConfirmRefuse(mRefuseDialog.getEditContent());
            }
        });
        mRefuseDialog.show();
    }

    private void showNavLl() {
        acceptBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        bottomEditOrderBtnLl.setVisibility(View.GONE);
        mapBottomSingleBtn.setText(R.string.nav_start);
        mapBottomBtnRight.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnRight.setBackgroundResource(R.drawable.bg_btn_accept);
    }

    boolean needNav2() {
        return "ZV04".equals(mDataModel.getOrderType()) || "ZV07".equals(mDataModel.getOrderType());
    }

    private void showWorkSiteCompletedLl() {
        acceptBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.GONE);
        bottomEditOrderBtnLl.setVisibility(View.VISIBLE);
        mapBottomBtnEditLeft.setText(R.string.complete_site);
        mapBottomBtnEditLeft.setTextColor(getResources().getColor(R.color.white));
        mapBottomBtnEditLeft.setBackgroundResource(R.drawable.bg_btn_accept);
        goTrackImg.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_completeTime).setVisibility(View.VISIBLE);

        TextView mapBottomEditPendingBtn = ((TextView) findViewById(R.id.map_bottom_edit_pending_btn));

        mapBottomEditPendingBtn.setVisibility(View.VISIBLE);

        findViewById(R.id.tv_to_nav2).setVisibility(View.GONE);

        if (TmpInitFactory.needDownWell(mDataModel.getProductId(),mDataModel.getSyb())) {
            //don't show when X
            findViewById(R.id.tv_down_well).setVisibility("X".equals(mDataModel.getDownWell())?View.GONE:View.VISIBLE);
            findViewById(R.id.tv_down_well).setOnClickListener(this);
        }

        if (needNav2()) {
            mapBottomEditPendingBtn.setText("待处理");
            if (!"02".equals(mDataModel.getNav2Stat())) {
                findViewById(R.id.tv_to_nav2).setOnClickListener(this);//导航2
                findViewById(R.id.tv_to_nav2).setVisibility(View.VISIBLE);
            }
        } else
            mapBottomEditPendingBtn.setText("客户预约");

        findViewById(R.id.map_bottom_payment_btn).setVisibility(View.GONE);

        if (TextUtils.isEmpty(mDataModel.getcTime()) || "0".equals(mDataModel.getcTime().trim()))
            ((TextView) findViewById(R.id.tv_completeTime)).setText("请选择");
        else
            ((TextView) findViewById(R.id.tv_completeTime)).setText(Format2Format.format(mDataModel.getcTime().trim(), "~~~~~~~~~~~~~~", "~~~~年~~月~~日 ~~时~~分"));

        if ("N".equals(mDataModel.getResumeFlag())) {
            bottomEditOrderBtnLl.setVisibility(View.GONE);
            findViewById(R.id.btn_continue).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_pending_status).setVisibility(View.VISIBLE);

            int icon = R.drawable.icon_pending_status_wait_parts;
            String status = "等待配件中";
            String time = "";
            if ("1".equals(mDataModel.getPendingType())) {
                icon = R.drawable.icon_pending_status_wait_parts;
                status = "等待配件中";
            } else if ("2".equals(mDataModel.getPendingType())) {
                icon = R.drawable.icon_pending_status_support;
                status = "技术支持中";
            } else if ("3".equals(mDataModel.getPendingType())) {
                icon = R.drawable.icon_pending_status_appointment;
                status = "客户预约中";
                time = mDataModel.getTpTime();
            }


            ((ImageView) findViewById(R.id.iv_pending_icon)).setImageResource(icon);
            ((TextView) findViewById(R.id.tv_pending_status)).setText(status);
            if (TextUtils.isEmpty(time)) {
                findViewById(R.id.tv_pending_time).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_pending_time).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_pending_time)).setText(Format2Format.format(time.substring(4), "~~~~~~~~~~", "~~-~~ ~~:~~"));
            }
        } else {
            bottomEditOrderBtnLl.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_continue).setVisibility(View.GONE);
            findViewById(R.id.rl_pending_status).setVisibility(View.GONE);
        }
    }

    private void showScore(ServiceOverviewModel mDataModel) {
        if (mDataModel == null)
            return;
        boolean show_score = ("SITF".equals(mDataModel.getOrderStatus()) || "SRFI".equals(mDataModel.getOrderStatus()) || "CACR".equals(mDataModel.getOrderStatus()));
        boolean show_total_fee = show_score && (NumberUtils.isNumStr(mDataModel.getTotalFee()) && Double.parseDouble(mDataModel.getTotalFee()) > 0);
        findViewById(R.id.order_desc).setVisibility(show_score ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_service_charge_label).setVisibility(show_total_fee ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_service_charge).setVisibility(show_total_fee ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_service_charge).setVisibility(show_total_fee ? View.VISIBLE : View.GONE);
        findViewById(R.id.v_service_charge_line).setVisibility(show_total_fee ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_total_service_score).setVisibility(show_score ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_total_service_score_label).setVisibility(show_score ? View.VISIBLE : View.GONE);
        findViewById(R.id.v_score_line).setVisibility(show_score ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_total_service_score).setVisibility(show_score ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_total_service_score_representations).setVisibility(show_score ? View.VISIBLE : View.GONE);

        if (show_score) {
            ((TextView) findViewById(R.id.tv_total_service_score)).setText(TextUtils.isEmpty(mDataModel.getTotalServiceScore()) ? "--" : mDataModel.getTotalServiceScore());
            ((TextView) findViewById(R.id.tv_service_charge)).setText(!TextUtils.isEmpty(mDataModel.getTotalFee()) ? mDataModel.getTotalFee() : "--");
        }
    }

    private void showServiceCompletedLl() {
        acceptBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.GONE);
        findViewById(R.id.rl_completeTime).setVisibility(View.GONE);
        findViewById(R.id.map_bottom_edit_pending_btn).setVisibility(View.GONE);
        findViewById(R.id.map_bottom_payment_btn).setVisibility(View.VISIBLE);
        bottomEditOrderBtnLl.setVisibility(View.VISIBLE);
        mapBottomBtnEditLeft.setText(R.string.complete_service);
        mapBottomBtnEditLeft.setBackgroundResource(R.drawable.bg_btn_accept);
        goTrackImg.setVisibility(View.VISIBLE);
        mapBottomBtnEditLeft.setTextColor(getResources().getColor(R.color.white));
        if (ApiCloudRequest.isDebug()) {
            findViewById(R.id.map_bottom_change_big).setVisibility(View.VISIBLE);
            findViewById(R.id.map_bottom_change_big).setOnClickListener(this);
        }
    }

    private void showServiceOtherStatusLl(String orderStatusDesc) {
        acceptBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        bottomEditOrderBtnLl.setVisibility(View.GONE);
        mapBottomSingleBtn.setText(orderStatusDesc);
        mapBottomSingleBtn.setTextColor(getResources().getColor(R.color.white));
        mapBottomSingleBtn.setBackgroundResource(R.drawable.bg_btn_accept);
        goTrackImg.setVisibility(View.VISIBLE);
    }

    private void showClaimLl() {
        acceptBtnLl.setVisibility(View.GONE);
        bottomSingleBtnLl.setVisibility(View.VISIBLE);
        bottomEditOrderBtnLl.setVisibility(View.GONE);
        mapBottomSingleBtn.setText(R.string.create_claim);
        mapBottomSingleBtn.setTextColor(getResources().getColor(R.color.white));
        mapBottomSingleBtn.setBackgroundResource(R.drawable.bg_btn_accept);
        goTrackImg.setVisibility(View.VISIBLE);
    }

    private void hideBottomBtn() {
        findViewById(R.id.map_btn_ll).setVisibility(View.GONE);
    }

    private void initView() {
        // 初始化设置
        hasCreatedServiceSheet = false;

        this.mapView = findViewById(R.id.order_du_map);

        duMapHelper = new DuMapHelper(this.mapView, this, null);
        duMapHelper.initBDMap();

        setupToolbar();
        nameTv = findViewById(R.id.customer_name);
        orderStatusTv = findViewById(R.id.order_status);
        orderDeviceTv = findViewById(R.id.order_device);
        orderReporter = findViewById(R.id.order_reporter);
        orderTypeTv = findViewById(R.id.order_type);
        requiredArrivedTimeTv = findViewById(R.id.required_arrived);
        orderDescTv = findViewById(R.id.order_desc);
        bottomSingleBtnLl = findViewById(R.id.bottom_single_btn_ll);
        bottomEditOrderBtnLl = findViewById(R.id.bottom_edit_order_btn_ll);
        acceptBtnLl = findViewById(R.id.bottom_two_btn_ll);

        navStatusTv = findViewById(R.id.nav_top_status);
        orderContactTv = findViewById(R.id.order_reporter_label);
        abnormalArrivedTv = findViewById(R.id.abnormalarrived);
        mapLocationLl = findViewById(R.id.map_location_ll);
        mapLocationLl.setClickable(false);
        refreshImg = findViewById(R.id.refresh_location);
        returnSelfLocationImg = findViewById(R.id.return_current_location);
        goTrackImg = findViewById(R.id.track_detail_img);
        order_change_location_btn = findViewById(R.id.order_change_location_btn);
        order_status_ll = findViewById(R.id.order_status_ll);
        mapBottomBtnLeft = findViewById(R.id.map_bottom_left_btn);
        mapBottomBtnRight = findViewById(R.id.map_bottom_right_btn);
        mapBottomSingleBtn = findViewById(R.id.map_bottom_btn);
        mapBottomBtnEditLeft = findViewById(R.id.map_bottom_edit_left_btn);
        batchAcceptTv = findViewById(R.id.batch_accept_tv);
        deviceAddressTv = findViewById(R.id.device_address_tv);
        faultVideoTv = findViewById(R.id.faultVideoTv);
        floatContainerView = findViewById(R.id.float_button_rl);
        listOrderLl = findViewById(R.id.new_response_view);
        floatSwitchModeImg = findViewById(R.id.return_list_view);
        deviceLocUpdateTimeTv = findViewById(R.id.date_device);
        engUpdateTimeTv = findViewById(R.id.date_engineer);
        deviceLonTv = findViewById(R.id.devicelongt);
        deviceLatTv = findViewById(R.id.devicelatt);
        addressTv = findViewById(R.id.adresst);
        engineerLonTv = findViewById(R.id.engineerlongt);
        engineerLatTv = findViewById(R.id.engineerlatt);
        engineerAddressTv = findViewById(R.id.engineeraddresst);
        distanceTv = findViewById(R.id.distance);
        setCurrentLocationTv = findViewById(R.id.setcurrentlocation);
        tvTmpComplete = findViewById(R.id.tv_tmp_complete);
        tvTmpComplete.setOnClickListener(v -> {
            if (mDataModel == null)
                return;
            if (TextUtils.equals("Y", mDataModel.getTmpCompleteAllow())) {
                tvTmpComplete.setVisibility(View.VISIBLE);
                SimpleAlertDialog mSimpleReminderDialog = new SimpleAlertDialog(getContext());
                mSimpleReminderDialog.setTitle(R.string.tishi);
                mSimpleReminderDialog.setContentText("确定申请临时完工？");
                mSimpleReminderDialog.setLeftBtnText(R.string.cancel);
                mSimpleReminderDialog.setRightBtnText(R.string.confirm);
                mSimpleReminderDialog.setLeftClickListener(leftView -> mSimpleReminderDialog.dismiss());
                mSimpleReminderDialog.setRightBtnClickListener(rightView -> {
                    setTmpComplete(mDataModel.getOrderId(), mDataModel.getOrderType());
                    mSimpleReminderDialog.dismiss();
                });
                mSimpleReminderDialog.show();
            }
        });

        UIUtils.setOnClickListener(this, this,
                R.id.setcurrentlocation,
                R.id.faultVideoTv,
                R.id.map_bottom_left_btn,
                R.id.map_bottom_right_btn,
                R.id.refresh,
                R.id.return_list_view,
                R.id.map_bottom_edit_pending_btn,
                R.id.rl_completeTime,
                R.id.map_bottom_edit_left_btn,
                R.id.map_bottom_payment_btn,
                R.id.track_detail_img,
                R.id.map_bottom_payment_btn1,
                R.id.btn_continue,
                R.id.map_bottom_btn,
                R.id.iv_total_service_score,//订单评分
                R.id.iv_service_charge,//服务费用
                R.id.map_bottom_edit_right_btn,
                R.id.tv_total_service_score_representations,//申诉
                R.id.batch_accept_tv,
                R.id.return_current_location,
                R.id.refresh_location,
                R.id.map_location_ll,
                R.id.device_icon,
                R.id.ll_go_detail,
                R.id.tel_icon
        );

        setCurrentDate();
        this.mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                InfoWindow infoWindow = mPointWindowMap.get(position);
                if (infoWindow != null) {
                    OrderOverviewActivity.this.mapView.getMap().showInfoWindow(infoWindow);
                    return true;
                }
                Log.i(TAG, "onMarkerClick: " + marker);
                return false;
            }
        });
    }

    private void changeBaseView() {
        if (currentMode == OrderShowMode.LIST) {
            listOrderLl.setVisibility(View.VISIBLE);
            refreshImg.setVisibility(View.GONE);
            returnSelfLocationImg.setVisibility(View.GONE);
            floatSwitchModeImg.setImageResource(R.drawable.icon_map_view);
            currentMode = OrderShowMode.MAP;
        } else {
            listOrderLl.setVisibility(View.GONE);
            refreshImg.setVisibility(View.VISIBLE);
            returnSelfLocationImg.setVisibility(View.VISIBLE);
            floatSwitchModeImg.setImageResource(R.drawable.icon_list_view);
            currentMode = OrderShowMode.LIST;
            mapView.setVisibility(View.VISIBLE);

        }
    }

    private void setCurrentDate() {
        String curDate = CommonUtils.getCurrentTime2();
        engUpdateTimeTv.setText(curDate);
    }

    private void setCurrentEngineerInfo() {
        DecimalFormat df = new DecimalFormat("0.00000");
        LocationUtils mLocationUtils = LocationUtils.getInstance(getApplicationContext());
        String engineerLonT = df.format(mLocationUtils.getLongitude());
        String engineerLatT = df.format(mLocationUtils.getLatitude());
        engineerLonTv.setText(engineerLonT);
        engineerLatTv.setText(engineerLatT);
        String engineerAddressT = mLocationUtils.getAddress() + mLocationUtils.getDescribe();
        engineerAddressTv.setText(engineerAddressT);
    }

    private void clearCurrentInfo() {
        String temp = "--";
        engineerLonTv.setText(temp);
        engineerLatTv.setText(temp);
        engineerAddressTv.setText(temp);
        distanceTv.setText(temp);
        deviceLonTv.setText(temp);
        deviceLatTv.setText(temp);
        addressTv.setText(temp);
        deviceLocUpdateTimeTv.setText(temp);
    }

    private void setDistance() {
        LocationUtils mLocationUtils = LocationUtils.getInstance(getApplicationContext());
        if (mLocationUtils.getLongitude() == -1D && mLocationUtils.getLatitude() == -1D)
            return;
        LatLng locateLatLng = new LatLng(mLocationUtils.getLatitude(), mLocationUtils.getLongitude());
        if (latLng != null) {
            long sourceDistance = (long) DistanceUtil.getDistance(locateLatLng, latLng);
            distanceTv.setText(new DecimalFormat("0.00").format(sourceDistance / 1000D) + "公里");
        }
    }

    private void showHistoryBtn() {
        if (mDataModel != null) {
            if (currentMode == OrderShowMode.LIST) {
                if (OrderStatusUtils.hasArrived(mDataModel.getOrderStatus())) {
                    goTrackImg.setVisibility(View.VISIBLE);
                }
            } else {
                goTrackImg.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        initData();
        getDeviceGpsInfo();
        setUpMyLocation();
        LocationUtils.getInstance(getApplicationContext()).start();
    }

    /**
     * 设置定位图标
     */
    private void setUpMyLocation() {
        if (this.mapView != null && myLocationData == null) {
            LocationUtils locationUtils = LocationUtils.getInstance(getApplicationContext());
            double lat = locationUtils.getLatitude(); // 纬度
            double lng = locationUtils.getLongitude(); // 经度
            if (lat <= 0 || lng <= 0) {
                // 如果地址信息为空，则需要等待定位完成
                LocationUtils.getInstance(getApplicationContext()).setListener(locationUpdateListener);
            } else {
                double radius = locationUtils.getAccuracy();
                float direction = locationUtils.getDirection();
                myLocationData = new MyLocationData.Builder()
                        .accuracy((float) radius)
                        .direction(direction)
                        .latitude(lat)
                        .longitude(lng).build();
                this.mapView.getMap().setMyLocationData(myLocationData);
            }
        }
    }

    private LocationUtils.LocationUpdateListener locationUpdateListener = new LocationUtils.LocationUpdateListener() {
        @Override
        public void onLocationUpdated(BDLocation bdLocation) {
            if (mapView != null && myLocationData == null) {
                myLocationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mapView.getMap().setMyLocationData(myLocationData);
            }
        }

        @Override
        public void onLocationUpdatedError(String error) {
            Log.d(TAG, "onLocationUpdatedError: " + error);
            openGpsSettings(OrderOverviewActivity.this);
            if (mWarningDialog == null) {
                showWarningDialog();
            }
        }
    };

    /**
     * 打开定位设置页面
     */
    public void openGpsSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onClickRefuse() {
        showRefuseLl();
    }

    private void onClickReassign() {
        Intent intent = new Intent(this, ServiceEngineerListActivity.class);
        startActivityForResult(intent, NUM_REASSIGN);
    }

    private void updateOrderStatusRemote(final int statusType, Map<String, String> headParams, Map<String, Object> acceptListParamMap) {
        ApiRfcRequest.updateOrderInfo(headParams, acceptListParamMap, new ApiResponse<String>(true) {
            @ParseClassType(String.class)
            @Override
            protected void notifySuccess(String s) {
                String failed = NetWorkUtils.formatRequestErrResult(s);
                hideLoadingDialog();
                if (statusType == 8) {
                    onBatchAcceptResult(s);
                    EventBus.getDefault().post(new RefreshEvent());
                    initData();
                } else {
                    if (!TextUtils.isEmpty(failed)) {
                        ToastTool.showShortBigToast(getApplicationContext(), getResources().getString(R.string.update_status_error) + failed);
                    } else {
                        EventBus.getDefault().post(new RefreshEvent());
                        if (statusType == 1) {
                            finish();
                        } else {
                            initData();
                            ToastTool.showShortBigToast(getApplicationContext(), R.string.update_status_success);
                        }

                    }
                }
            }
        });
    }

    private void onBatchAcceptResult(String rfcRet) {
        Gson gson = new Gson();
        List<UpdateOrderRetModel> orderList = gson.fromJson(rfcRet, OrderStatusResp.class).getUpdateOrderList();
        List<ServiceOrder> success = new ArrayList<>();//更新成功的单
        List<ServiceOrder> failed = new ArrayList<>();//更新失败的单
        if (orderList != null && batchAcceptList != null) {
            for (UpdateOrderRetModel updateOrderRetModel : orderList) {
                ServiceOrder target = null;
                for (ServiceOrder order : batchAcceptList) {
                    if (!TextUtils.isEmpty(updateOrderRetModel.getOrderId())) {
                        if (updateOrderRetModel.getOrderId().equals(order.getOrderId())) {
                            target = order;
                            break;
                        }
                    }
                }
                if (target != null) {
                    if (updateOrderRetModel.updateSuccess()) {
                        success.add(target);
                    } else {
                        target.setUpdateStatus(getResources().getString(R.string.update_order_failed));
                        target.setFailedReason(updateOrderRetModel.getUpdateMsg());
                        failed.add(target);
                    }
                }
            }
            showBatchRetDialog(orderList.size(), success, failed);
        }
    }

    private void showBatchRetDialog(int total, List<ServiceOrder> success, final List<ServiceOrder> failed) {
        if (mSimpleReminderDialog != null && mSimpleReminderDialog.isShowing()) {
            mSimpleReminderDialog.dismiss();
        }
        mSimpleReminderDialog = new SimpleAlertDialog(this);

        mSimpleReminderDialog.setTitle(R.string.accept_reminder);
        if (total == success.size()) {
            //全部成功
            String successMsg = String.format(getResources().getString(R.string.batch_accept_success), total);
            mSimpleReminderDialog.setContentText(successMsg);
            mSimpleReminderDialog.hideRightBtn();
        } else {
            StringBuilder failedOrderSb = new StringBuilder();
            int showNum = failed.size() > 5 ? 5 : failed.size();
            for (int i = 0; i < showNum; i++) {
                failedOrderSb.append("<font color='#108EE9'>(");
                failedOrderSb.append(failed.get(i).getOrderId());
                failedOrderSb.append(")</font> ;");
            }
            failedOrderSb.deleteCharAt(failedOrderSb.length() - 1);
            if (failed.size() > 5) {
                failedOrderSb.append("等");
            }
            String strHasFailed = String.format(getResources().getString(R.string.batch_op_has_failed), success.size(), failed.size(), failedOrderSb.toString());
            mSimpleReminderDialog.setContentText(Html.fromHtml(strHasFailed));
        }
        mSimpleReminderDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleReminderDialog.dismiss();
            }
        });

        mSimpleReminderDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSimpleReminderDialog.dismiss();
                OrderListActivity.start(OrderOverviewActivity.this, OrderListActivity.ERROR_ORDER_ACCEPT, failed);
            }
        });
        mSimpleReminderDialog.show();
    }

    private void checkConfirmLocation() {
        mCheckLocationDialog = new AlertSetLocationDialog(this, mDataModel.getBpName(), mDataModel.getTelNum());
        mCheckLocationDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckLocationDialog.dismiss();
                ApiCloudRequest.bindFormal4008(mDataModel.getOrderId(), mDataModel.getTelNum());
            }
        });
        mCheckLocationDialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckLocationDialog.dismiss();
                goChangeLocationActivity(0, 0, null, mDataModel.getOrderType(), mDataModel.getOrderId());
            }
        });
        mCheckLocationDialog.show();
    }

    private BottomDialog bottomSheetDialog;

    private void onClickBatchAccept() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            return;
        if (!confirmDeviceAddress()) {
            checkConfirmLocation();
            return;
        }

        bottomSheetDialog = new BottomDialog(this, CommonConstants.QUERY_ORDER_STATUS[0]);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        View contentView = View.inflate(this, R.layout.layout_bottom_sheet_linear, null);
        final BottomDialogView bottomDialogView = (BottomDialogView) contentView;
        bottomDialogView.setType(BottomDialogView.TYPE_ACCEPT);
        bottomDialogView.setCurrentOrderId(mDataModel.getOrderId());

        bottomDialogView.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomDialogView.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                batchAcceptList = bottomDialogView.getCheckedOrderList();
                batchUpdateAccept(batchAcceptList);
            }
        });

        bottomSheetDialog.setContentView(contentView);
        bottomSheetDialog.show();
    }

    private List<ServiceOrder> batchAcceptList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SetLocationEvent event) {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing() && event.order != null) {
            if (mSimpleReminderDialog != null && mSimpleReminderDialog.isShowing()) {
                mSimpleReminderDialog.dismiss();
            }
            mSimpleReminderDialog = new SimpleAlertDialog(this);

            mSimpleReminderDialog.setTitle(R.string.tishi);
            mSimpleReminderDialog.setContentText(R.string.no_address_msg);
            mSimpleReminderDialog.setLeftBtnText(R.string.set_location);
            mSimpleReminderDialog.setRightBtnText(R.string.cancel);
            mSimpleReminderDialog.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleReminderDialog.dismiss();
                }
            });
            mSimpleReminderDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSimpleReminderDialog.dismiss();
                    goChangeLocationActivity(0, 0, null, event.order.getOrderType(), event.order.getOrderId());
                }
            });
            mSimpleReminderDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.refreshData();
        }
    }

    private void batchUpdateAccept(List<ServiceOrder> batchAcceptList) {
        if (batchAcceptList == null || batchAcceptList.size() == 0) {
            onClickAccept();
            return;
        }
        Map<String, Object> acceptListParams = new HashMap<>();
        List<ServiceOrder> tempList = new ArrayList<>();
        for (ServiceOrder serviceOrder : batchAcceptList) {
            ServiceOrder temp = new ServiceOrder();
            temp.setOrderId(serviceOrder.getOrderId());
            temp.setOrderType(serviceOrder.getOrderType());
            tempList.add(temp);
        }
        acceptListParams.put("IT_RELATEORDER", tempList);
        reminderAccept(acceptListParams);
    }

    private void onClickAccept() {
        if (!confirmDeviceAddress()) {
            checkConfirmLocation();
            return;
        }
        reminderAccept(null);
    }

    private void reminderAccept(final Map<String, Object> acceptLists) {
        final Map<String, String> params = NetWorkUtils.getUpdateOrderBaseParams(getApplicationContext(), "60", mDataModel);

        if (latLng != null) {
            params.put("ZZEQUIPGPS_LAT", CommonUtils.To_String(latLng.latitude));
            params.put("ZZEQUIPGPS_LONG", CommonUtils.To_String(latLng.longitude));
        }
        params.put("ZZEQUIP_REGION", CommonUtils.To_String(address));

        if (mReminderDialog != null && mReminderDialog.isShowing()) {
            mReminderDialog.dismiss();
        }
        mReminderDialog = new ReminderDialog(this);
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
                int statusType = 2;
                if (acceptLists != null) {
                    statusType = 8;
                }
                updateOrderStatusRemote(statusType, params, acceptLists);
            }
        });
        mReminderDialog.show();
    }

    private void onClickConfirmRefuse(String rejectReason) {
        if (null == mDataModel)
            return;

        Map<String, String> params = new HashMap<>();
        params.put("OBJECT_ID", mDataModel.getOrderId());
        params.put("PROCESS_TYPE", mDataModel.getOrderType());
        params.put("STATUS", "50");
        params.put("REJECT_REASON", rejectReason);
        updateOrderStatusRemote(1, params, null);
    }

    private void onClickCancelRefuse() {
        showAcceptLl();
    }

    private void onClickNavStart() {
        if (!confirmDeviceAddress()) {
            mCheckLocationDialog = new AlertSetLocationDialog(this, mDataModel.getBpName(), mDataModel.getTelNum());
            mCheckLocationDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckLocationDialog.dismiss();
                    ApiCloudRequest.bindFormal4008(mDataModel.getOrderId(), mDataModel.getTelNum());
                }
            });
            mCheckLocationDialog.setRightBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckLocationDialog.dismiss();
                    goChangeLocationActivity(0, 0, null, mDataModel.getOrderType(), mDataModel.getOrderId());
                }
            });
            mCheckLocationDialog.show();
            return;
        }

        mConfirmLocationDialog = new LocationConfirmDialog(this, mDataModel.getContactUsername(), mDataModel.getTelNum());
        mConfirmLocationDialog.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmLocationDialog.dismiss();
                ApiCloudRequest.bindFormal4008(mDataModel.getOrderId(), mDataModel.getTelNum());
            }
        });
        mConfirmLocationDialog.setMiddleBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmLocationDialog.dismiss();
                goChangeLocationActivity(0, 0, null, mDataModel.getOrderType(), mDataModel.getOrderId());
            }
        });
        mConfirmLocationDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmLocationDialog.dismiss();
                DriveNavActivity.start(OrderOverviewActivity.this, mOrderOverviewResp);
            }
        });
        mConfirmLocationDialog.show();
    }

    private void onClickWorkSiteComplete(String str) {

        PromptDialog2.newInstance(getContext())
                .title("现场完工")
                .content(str)
                .okText("完工")
                .okClickCallBack(() -> updateOrderStatusRemote(5, NetWorkUtils.getUpdateOrderBaseParams(getApplicationContext(), "80", mDataModel), null))
                .cancelText("取消")
                .show();
    }

    private void onClickServiceComplete() {
        boolean isE_BDZT = false;
        if (!TextUtils.isEmpty(mServiceOrder.getBdzt()) || !TextUtils.isEmpty(mDataModel.getBdzt()))
            isE_BDZT = true;
        if (!isE_BDZT) {
            PromptDialog2.newInstance(this).title(getString(R.string.tishi))
                    .content("您的该服务订单未推送给客户电子表单，是否继续进行服务完工？")
                    .cancelText("否").okText("是")
                    .okClickCallBack(new IDialogDispatch() {
                        @Override
                        public void dialogDispatch() {
                            goServiceDetailsPage(mDataModel.getOrderType(),
                                    mDataModel.getOrderStatus(), mDataModel.getOrderId());
                        }
                    })
                    .show();
        } else {
            goServiceDetailsPage(mDataModel.getOrderType(),
                    mDataModel.getOrderStatus(), mDataModel.getOrderId());
        }
    }

    private void onBottomLeftBtnClick(View v) {
        TextView textView = (TextView) v;
        if (getResources().getString(R.string.refuse).equals(textView.getText())) {
            onClickRefuse();
        } else if (getResources().getString(R.string.cancel).equals(textView.getText())) {
            //cancel
            onClickCancelRefuse();
        } else if (getResources().getString(R.string.send_sms).equals(textView.getText())) {
            //发送短信
        } else if (getResources().getString(R.string.resend_sms).equals(textView.getText())) {
            //重发短信
        } else if (getResources().getString(R.string.reassign).equals(textView.getText())) {
            onClickReassign();
        }
    }

    private boolean confirmDeviceAddress() {
        return NumberUtils.isNumStrAnd(mDataModel.getDeviceLong(), mDataModel.getDeviceLat())
                || !TextUtils.isEmpty(mDataModel.getDeviceAddress());
    }

    private void onBottomRightBtnClick(View v) {
        TextView textView = (TextView) v;
        if (getResources().getString(R.string.accept).equals(textView.getText())) {
            onClickAccept();
        } else if (getResources().getString(R.string.nav_start).equals(textView.getText())) {
            onClickNavStart();
        }
    }


    private void onBottomSingleBtnClick(View v) {
        TextView textView = (TextView) v;
        if (getResources().getString(R.string.complete_site).equals(textView.getText())) {
            ServiceApiManager.getInstance().getServiceOrderInfo(mDataModel.getOrderId(), mDataModel.getOrderType(), mDataModel.getOrderStatus(), new ApiResponse<String>(String.class) {
                @Override
                protected void notifySuccess(String s) {
                    if (s != null) {
                        try {
                            Map<String, Object> secs = CommonUtils.json2Map(s);
                            Map<String, Object> esHeader = (Map<String, Object>) secs.get("ES_HEADER");
                            Map<String, Object> esList = (Map<String, Object>) secs.get("ES_LIST");
                            if (esHeader != null) {
                                String ES_LIST_ITEM_LIST = CommonUtils.To_String(esList.get("ITEM_LIST"));
                                List<ItemList> itemLists = CommonUtils.ParseItemListListJson(ES_LIST_ITEM_LIST);
                                int serviceCount = 0;
                                int partsCount = 0;
                                if (itemLists != null) {
                                    for (ItemList item : itemLists) {
                                        if ("ZSERV_STAND".equals(item.getOrderedProd())) {
                                            serviceCount++;
                                        }
                                        if (!TextUtils.isEmpty(item.getOrderedProd()) && !item.getOrderedProd().startsWith("ZSERV_")) {
                                            partsCount++;
                                        }
                                    }
                                }
                                StringBuilder stringBuilder = new StringBuilder();
                                if (serviceCount == 0 || partsCount == 0) {
                                    stringBuilder.append(String.format(getContext().getResources().getString(R.string.dialog_reminder_completed_null_1), partsCount, serviceCount));
                                } else {
                                    stringBuilder.append(getContext().getResources().getString(R.string.dialog_reminder_completed_1));
                                }
                                stringBuilder.append(getContext().getResources().getString(R.string.dialog_reminder_completed_2));
                                onClickWorkSiteComplete(stringBuilder.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (getResources().getString(R.string.complete_service).equals(textView.getText())) {
            onClickServiceComplete();
        } else if (getResources().getString(R.string.nav_start).equals(textView.getText())) {

            if (checkEngineerLocation()) {
                onClickNavStart();
            } else {
                showWarningDialog();
            }

        } else if (getResources().getString(R.string.create_claim).equals(textView.getText())) {
            String url = String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/claimDetail?status=%s&orderId=%s&orderType=%s",
                    mDataModel.getOrderStatus(), mDataModel.getOrderId(), mDataModel.getOrderType());
            WebActivity.start(this, url);
        } else {
            onClickServiceComplete();
        }
    }


    private void goServiceDetailsPage(String orderType, String orderStatus, String orderId) {
        if (!"".equals(orderId) && !"".equals(orderStatus)) {
            String url = String.format(CommonUtils.getNewRfcUrlHeader(getApplicationContext()) + "/CrmServForm/mo/service/detail?OBJECT_ID=%s&PROCESS_TYPE=%s",
                    orderId, orderType);
            WebActivity.start(getContext(),url);
        }
    }

    private void goDeviceDetailsPage(String deviceId) {
        if (!deviceId.equals("")) {
            Intent intent = new Intent(this, EquipmentInfoActivity.class);
            intent.putExtra("ProductId", deviceId);
            intent.putExtra("orderId", mDataModel.getOrderId());
            startActivity(intent);
        }
    }

    private void goEditServiceOrderPage(String orderId) {
        if (!orderId.equals("")) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("objectid", orderId);
            intent.putExtra("activityFlag", "serviceorderedit");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (mDataModel == null)
            return;
        switch (v.getId()) {
            case R.id.setcurrentlocation:
                if (!TextUtils.isEmpty(addressTv.getText()) && latLng != null && mDataModel != null) {
                    updateLocation();
                }

                break;
            case R.id.faultVideoTv:
                WebWithTitleActivity.start(this, mDataModel.getVideoUrl(), getResources().getString(R.string.faultvideo));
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
            case R.id.map_bottom_edit_left_btn:
                onBottomSingleBtnClick(v);
                break;
            case R.id.map_bottom_edit_right_btn:
                if (!hasCreatedServiceSheet) {
                    hasCreatedServiceSheet = true;
                    if (mDataModel != null) {
                        goEditServiceOrderPage(mDataModel.getOrderId());
                    }
                }
                break;
            case R.id.refresh:
                clearCurrentInfo();
                setCurrentDate();
                getDeviceGpsInfo();
                setCurrentEngineerInfo();
                setCurrentLocationTv.setVisibility(View.GONE);
                break;
            case R.id.return_list_view:
                changeBaseView();
                showHistoryBtn();
                break;
            case R.id.track_detail_img:
                if (mOrderOverviewResp == null)
                    return;
                OrderHistoryTrackActivity.start(this, mOrderOverviewResp, 0);

                break;
            case R.id.rl_completeTime:
                CommonPopup.showYWHMSelectView(getContext(), "预计完工时间", 7, false, Calendar.getInstance(), 10, new IValueCallBack() {
                    @Override
                    public void onValueSelect(String value) {
                        ServiceApiManager.getInstance().updateEstimatedCompletionTime(mDataModel.getOrderId(), mDataModel.getOrderType(),
                                value)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(getRequestDeal("预计完工时间"));
                    }
                });
                break;
            case R.id.map_bottom_payment_btn:
            case R.id.map_bottom_payment_btn1:
                Double disctAmt = -1D;
                if (!TextUtils.isEmpty(mDataModel.getDisctAmt())) {
                    disctAmt = Double.parseDouble(mDataModel.getDisctAmt());
                }
                if (disctAmt != 0D)
                    SelectPayTypeActivity.start(getContext(), mDataModel);
                else
                    PromptDialog2.newInstance(getContext()).okText("确定").title("温馨提示").content("折后金额为0，无需收款").show();
                break;
            case R.id.btn_continue:
                ServiceApiManager.getInstance().updateTime(mDataModel.getOrderId(), mDataModel.getOrderType())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getRequestDeal("继续执行"));
                break;
            case R.id.map_bottom_edit_pending_btn:
                if ("ZV04".equals(mDataModel.getOrderType())) {
                    mPendingView = CommonPopup.showPendingViewPopup(getContext(), new IPendingCallBack() {
                        @Override
                        public void onClientReserved() {
                            CommonPopup.showYWHMSelectView(getContext(), 7, "选择预约时间", new IValueCallBack() {
                                @Override
                                public void onValueSelect(String value) {
                                    mPendingView.reservedTime(value);
                                    updatePending("3", value, "客户预约处理");
                                }
                            });
                        }

                        @Override
                        public void onTechnicalSupport() {
                            mPendingView.dismiss();
                            PromptDialog2.newInstance(getContext()).title("是否三一总部支持？")
                                    .content("请选择三一总部支持还是代理商支持，代理商支持需要创建技术支持单")
                                    .okText("三一总部")
                                    .okClickCallBack(() ->
                                            updatePending("2", null, "技术支持")
                                    )
                                    .cancelText("代理商")
                                    .cancelCallBack(() ->
                                            WebActivity.start(getContext(),
                                                    CommonConstant.getUrl("/CrmServForm/mo/technology/create?OBJECT_ID=%s&PROCESS_TYPE=%s", mDataModel.getOrderId(), mDataModel.getOrderType()))

                                    )
                                    .show();
                        }

                        @Override
                        public void onWaitingParts() {
                            updatePending("1", null, "等待配件");
                        }
                    });
                    mPendingView.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mPendingView = null;
                        }
                    });
                } else {
                    CommonPopup.showYWHMSelectView(getContext(), 7, "选择预约时间", new IValueCallBack() {
                        @Override
                        public void onValueSelect(String value) {

                            ServiceApiManager.getInstance().updatePending(mDataModel.getOrderId(), mDataModel.getOrderType(), "3",
                                    value)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(getRequestDeal("客户预约处理"));
                        }
                    });
                }
                break;
            case R.id.tel_icon:
                if (mDataModel != null)
                    ApiCloudRequest.bindFormal4008(mDataModel.getOrderId(), mDataModel.getTelNum());
                break;
            case R.id.map_bottom_change_big:
                String url = String.format(CommonUtils.getNewRfcUrlHeader(this) + "/CrmServForm/mo/service/create?IV_OBJECT_ID=%s&IV_PROCESS_TYPE=%s",
                        mDataModel.getOrderId(), mDataModel.getOrderType());
                WebActivity.start(this, url);
                break;
            case R.id.device_icon:
                if (mDataModel != null) {
                    WebActivity.start(this, CommonConstant.getUrl("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", mDataModel.getOrderId(), mDataModel.getDeviceId()));
                }
                break;
            case R.id.batch_accept_tv:
                onClickBatchAccept();
                break;
            case R.id.iv_total_service_score://订单评分
                ServiceApiManager.getInstance().getScore(mDataModel.getOrderId(), mDataModel.getOrderType(), new ApiResponse<ScoreResp>(ScoreResp.class) {
                    @Override
                    protected void notifySuccess(ScoreResp scoreResp) {
                        if ("S".equals(scoreResp.getRfcResponse().getType())) {
                            ScoreModel scoreModel = scoreResp.getScoreModel();
                            if (scoreModel != null) {
                                CommonPopup.showScoreViewPopup(getContext(), isApp(),
                                        scoreModel.getTotalScore(),
                                        scoreModel.getReceiveScore(),
                                        scoreModel.getSetOutScore(),
                                        scoreModel.getArrivedScore(),
                                        scoreModel.getFinishedScore(),
                                        scoreModel.getSatScore());
                            }
                        } else {
                            ToastUtil.showToast(getContext(), scoreResp.getRfcResponse().getMessage());
                        }
                    }
                });
                break;
            case R.id.tv_total_service_score_representations://申诉
                url = String.format(CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/service/appeal?OBJECT_ID=%s&PROCESS_TYPE=%s",
                        mDataModel.getOrderId(), mDataModel.getOrderType());
                WebActivity.start(getContext(), url);
                break;
            case R.id.iv_service_charge://服务费用
                ServiceApiManager.getInstance().getServiceOrderInfo(mDataModel.getOrderId(), mDataModel.getOrderType(), mDataModel.getOrderStatus(), new ApiResponse<JsonObject>(JsonObject.class) {
                    @Override
                    protected void notifySuccess(JsonObject data) {
                        if (data.has("ES_HEADER")) {
                            JsonObject headerJson = data.getAsJsonObject("ES_HEADER");
                            showServiceCharge(headerJson);
                        } else {
                            ToastUtil.showToast(getContext(), "data callback is null ");
                        }
                    }
                });
                break;
            case R.id.return_current_location:
                mapView.getMap().setMyLocationData(myLocationData);
                break;
            case R.id.refresh_location:
                initData();
                getDeviceGpsInfo();
                break;
            case R.id.map_location_ll:
                if (null != order_change_location_btn && order_change_location_btn.getVisibility() == View.VISIBLE) {
                    goChangeLocationActivity(0, 0, null, mDataModel.getOrderType(), mDataModel.getOrderId());
                }
                break;
            case R.id.tv_to_nav2://导航2
                if (mOrderOverviewResp == null)
                    return;
                DriveNavActivity.start(this, mOrderOverviewResp, 4);
                break;
            case R.id.tv_down_well:
                ApiRfcRequest.engineerStatusUpdate(mDataModel.getOrderId(), new ApiNewRfcResponse<JsonObject>(JsonObject.class, true) {
                    @Override
                    protected void notifySuccess(JsonObject data) {
                        if (data.has("ES_RETURN")) {
                            if ("S".equals(data.getAsJsonObject("ES_RETURN").get("TYPE").getAsString())) {
                                initData();
                            } else {
                                ToastTool.showShortBigToast(data.getAsJsonObject("ES_RETURN").get("MESSAGE").getAsString());
                            }
                        }
                    }
                });
                break;
            case R.id.tv_false_representation:
                url = String.format(CommonUtils.getNewRfcUrlHeader(this) + "/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s&FLAG=%s",
                        mDataModel.getOrderId(), mDataModel.getOrderType(), "", "", "", "C");
                WebActivity.start(getContext(), url);
                break;
            case R.id.abnormalarrived:
                if (mDataModel != null) {
                    url = String.format(CommonUtils.getNewRfcUrlHeader(this) + "/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s",
                            mDataModel.getOrderId(), mDataModel.getOrderType(), "", "", "");
                    WebActivity.start(getContext(), url);
                }
                break;
            case R.id.ll_go_detail:
                if (mDataModel != null) {
                    goServiceDetailsPage(mDataModel.getOrderType(),
                            mDataModel.getOrderStatus(), mDataModel.getOrderId());
                }
                break;
        }
    }

    private boolean isApp() {
        return !TextUtils.isEmpty(mDataModel.getRequiredArrivedTime()) && !"0000.00.00 00.00.00".equals(mDataModel.getRequiredArrivedTime());
    }

    PendingView mPendingView;

    private void updatePending(String type, String time, String tips) {
        if (mDataModel != null)
            ServiceApiManager.getInstance().updatePending(mDataModel.getOrderId(), mDataModel.getOrderType(), type, time)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getRequestDeal(tips));
    }

    private void showServiceCharge(JsonObject json) {

        Double timeFee = JsonUtils.getDBK(json, "TIMEFEE");//费用',
        Double time_h = JsonUtils.getDBK(json, "TIME_H");//标准工时',
        Double time_unit = JsonUtils.getDBK(json, "TIME_UNIT");//工时费率',
        Double ti_claim_fee = JsonUtils.getDBK(json, "TI_CLAIM_FEE");//索赔费用(工时)',

        Double mileageFee = JsonUtils.getDBK(json, "MILEAGEFEE");//费用',
        Double mileage_n = JsonUtils.getDBK(json, "MILEAGE_N");//标准里程',
        Double mileage_unit = JsonUtils.getDBK(json, "MILEAGE_UNIT");//里程单价',
        Double mi_claim_fee = JsonUtils.getDBK(json, "MI_CLAIM_FEE");//索赔费用(里程)',

        Double travelFee = JsonUtils.getDBK(json, "TRAVELFEE");//费用',
        Double travel_n = JsonUtils.getDBK(json, "TRAVEL_N");//标准里程',
        Double travel_unit = JsonUtils.getDBK(json, "TRAVEL_NNIT");//里程单价',
        Double tr_claim_fee = JsonUtils.getDBK(json, "TR_CLAIM_FEE");//索赔费用(差旅费)',

        Double bridge_fee = JsonUtils.getDBK(json, "BRIDGE_FEE");//过桥过路费',
        Double bridge_n = JsonUtils.getDBK(json, "BRIDGE_N");//过桥过路费数量',
        Double bridge_unit = JsonUtils.getDBK(json, "BRIDGE_NNIT");//过桥过路费单价',

        Double mainCost = JsonUtils.getDBK(json, "MAINCOST");//保养成本',

        Double techFee = JsonUtils.getDBK(json, "TECHFEE");//维修材料费',
        Double evalcoef = JsonUtils.getDBK(json, "EVALCOEF");//订单评价系数',

        Double staffCoef = JsonUtils.getDBK(json, "TECH_LVL_C");//技能等级系数',

        Double mi_settle_c = JsonUtils.getDBK(json, "MI_SETTLE_C");//维修里程占比',
        Double wage_lvl_c = JsonUtils.getDBK(json, "WAGE_LVL_C");//工资水平系数',
        Double area_rate_c = JsonUtils.getDBK(json, "AREA_RATE_C");//夜间系数',
        Double site_jsxs = JsonUtils.getDBK(json, "SITE_JSXS");//网点结算系数',
        Double revenue = JsonUtils.getDBK(json, "REVENUE");//收入',
        Double claim_fee = JsonUtils.getDBK(json, "CLAIM_FEE");//索赔收入',
        Double total_fee = JsonUtils.getDBK(json, "TOTAL_FEE");//总收入',
        Double costsetcoef = JsonUtils.getDBK(json, "COSTSETCOEF");
        boolean isClaim = claim_fee > 0 || ti_claim_fee > 0 || mi_claim_fee > 0 || tr_claim_fee > 0;


        List<String> datas = new ArrayList<>();
        datas.add("1,订单自动评价系数:" + evalcoef);
        datas.add("1,夜间系数:" + area_rate_c);
        datas.add("1,工资水平系数:" + wage_lvl_c);
        datas.add("1,技能等级系数:" + staffCoef);
        datas.add("1,网点结算系数:" + site_jsxs);
        datas.add("2");

        datas.add("3,工时费," + time_h + "," + time_unit + "," + timeFee + (isClaim ? "," + ti_claim_fee : ""));
        datas.add("3,里程费," + mileage_n + "," + mileage_unit + "," + mileageFee + (isClaim ? "," + mi_claim_fee : ""));
        datas.add("3,差旅费," + travel_n + "," + travel_unit + "," + travelFee + (isClaim ? "," + tr_claim_fee : ""));

        datas.add("4,我的收入:," + BigDecimal.valueOf(techFee + mileageFee + travelFee + timeFee + mainCost)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + " * " + area_rate_c + " * " + wage_lvl_c + " * " + site_jsxs + "=," + total_fee);

        if (isClaim) {
            datas.add("4,索赔收入:," + ti_claim_fee + "+" + mi_claim_fee + "+" + tr_claim_fee + "=," + claim_fee);
            datas.add("4,我的收入," + revenue + "+" + claim_fee + "=," + total_fee);
        }

        new ArrayPopup2(getContext())
                .setAdapter(new BaseRecyclerAdapter<String>(datas, R.layout.item_order_revenue) {
                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                        holder.gone(R.id.tv_data);
                        holder.gone(R.id.ll_content_item);
                        holder.gone(R.id.ll_name_item);
                        holder.gone(R.id.v_line);
                        holder.gone(R.id.rl_total);
                        //标识,内容(提示,时间,时间单位,金额,索赔费用)
                        String[] split = model.split(",");
                        if (model.startsWith("1")) {
                            holder.visible(R.id.tv_data);
                            holder.text(R.id.tv_data, split[1]);
                        } else if (model.startsWith("2")) {
                            holder.visible(R.id.ll_name_item);
                            if (isClaim)
                                holder.visible(R.id.tv_claim_name);
                            else
                                holder.gone(R.id.tv_claim_name);
                        } else if (model.startsWith("3")) {
                            holder.visible(R.id.ll_content_item);
                            holder.text(R.id.tv_prompt, split[1]);
                            holder.text(R.id.tv_num, split[2]);
                            holder.text(R.id.tv_unit, split[3]);
                            holder.text(R.id.tv_money, split[4]);
                            if (isClaim) {
                                holder.visible(R.id.tv_claim_money);
                                holder.text(R.id.tv_claim_money, split[5]);
                            } else {
                                holder.gone(R.id.tv_claim_money);
                            }
                        } else if (model.startsWith("4")) {
                            holder.visible(R.id.v_line);
                            holder.visible(R.id.rl_total);
                            holder.text(R.id.tv_total_prompt, split[1]);
                            holder.text(R.id.tv_total_calc, split[2]);
                            holder.text(R.id.tv_total_money, split[3]);
                        }
                    }
                })
                .setIArrayPopupShowCallback(new IArrayPopupShowCallback() {
                    @Override
                    public void show(BasePopupWindow popup) {
                        ((TextView) popup.findViewById(R.id.tv_title)).setText("订单收入详情");
                    }
                })
                .showPopupWindow();


    }

    @Override
    protected void onPause() {
        super.onPause();
        hasCreatedServiceSheet = false;
        mapView.onPause();
        if (this.locationUpdateListener == LocationUtils.getInstance(getApplicationContext()).getListener()) {
            LocationUtils.getInstance(getApplicationContext()).setListener(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_CALL_PHONE
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), "缺少拨打电话权限!", Toast.LENGTH_LONG).show();
        }
    }


    private void goChangeLocationActivity(double lat, double lng, String address, String orderType, String orderId) {
        if (mDataModel == null) {
            ToastUtil.showToast(getContext(), "订单数据为空请退出进入重试");
            return;
        }
        if (!TextUtils.isEmpty(mDataModel.getDeviceLat()) && !TextUtils.isEmpty(mDataModel.getDeviceLong())) {
            try {
                lat = Double.parseDouble(mDataModel.getDeviceLat());
                lng = Double.parseDouble(mDataModel.getDeviceLong());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            address = mDataModel.getDeviceAddress();
        }
        if (lat == 0 || lng == 0) {
            lat = LocationUtils.getInstance(getApplicationContext()).getLatitude();
            lng = LocationUtils.getInstance(getApplicationContext()).getLongitude();
            address = LocationUtils.getInstance(getApplicationContext()).getAddress();
        }
        LocChangeActivity.start(this, orderId, orderType, lat, lng, address);
    }


    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        duMapHelper.destroy();

        mCompositeDisposable.dispose();
        if (mRefuseDialog != null && mRefuseDialog.isShowing())
            mRefuseDialog.dismiss();
        mRefuseDialog = null;
        if (mCheckLocationDialog != null && mCheckLocationDialog.isShowing())
            mCheckLocationDialog.dismiss();
        mCheckLocationDialog = null;
        if (mReminderDialog != null && mReminderDialog.isShowing())
            mReminderDialog.dismiss();
        mReminderDialog = null;
        if (mWarningDialog != null && mWarningDialog.isShowing()) {
            mWarningDialog.dismiss();
            mWarningDialog = null;
        }
        if (mConfirmLocationDialog != null && mConfirmLocationDialog.isShowing())
            mConfirmLocationDialog.dismiss();
        mConfirmLocationDialog = null;
        if (mSimpleReminderDialog != null && mSimpleReminderDialog.isShowing())
            mSimpleReminderDialog.dismiss();
        mSimpleReminderDialog = null;
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
        bottomSheetDialog = null;
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private LatLng latLng;
    private String address = "";

    private void getDeviceGpsInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        ServiceOrder serviceOrder = (ServiceOrder) intent.getSerializableExtra(DATA);
        mServiceOrder = serviceOrder;
        if(serviceOrder ==null)
            return;
        String objectId = serviceOrder.getDeviceId();
        if(mDataModel!=null && TextUtils.isEmpty(objectId))
            objectId = mDataModel.getDeviceId();

        if(TextUtils.isEmpty(objectId)) {
            Log.e(TAG, "getDeviceGpsInfo: 设备编号为空");
            return;
        }
        ApiRfcRequest.getNewRootGps(objectId,
                        new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
                    @Override
                    protected void notifySuccess(DeviceLocationResponse deviceLocationResponse) {

                        super.notifySuccess(deviceLocationResponse);
                        if (deviceLocationResponse.getPropertyList() != null) {
                            String geoLocation = deviceLocationResponse.getPropertyList().getGeoLocation();
                            if (!TextUtils.isEmpty(geoLocation) && geoLocation.contains(",")) {
                                String[] geoArray = deviceLocationResponse.getPropertyList().getGeoLocation().split(",");
                                UIUtils.setText(getContext(), R.id.devicelatt, geoArray[1]);
                                UIUtils.setText(getContext(), R.id.devicelongt, geoArray[0]);
                                UIUtils.setText(getContext(), R.id.date_device, deviceLocationResponse.getPropertyList().getGpsUploadTime());
                                latLng = TrackUtils.getPointByString(geoArray[0], geoArray[1]);
                                createInfoWindowAndMarker(R.layout.map_view_device_location, R.drawable.icon_mark_device_address, latLng, getResources().getString(R.string.device_address));
                                showMapView();
                                showHistoryBtn();
                                setDistance();
                                changeGpsPointToAddress(latLng);
                            }
                        }
                    }
                });
    }

    DuGeoCodeUtils duGeoCodeUtils;

    private void changeGpsPointToAddress(LatLng latLng) {
        if (duGeoCodeUtils == null) {
            duGeoCodeUtils = new DuGeoCodeUtils();
            duGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
                @Override
                public void onReverseGeoCodeSuccess(LatLng latLng, String address) {
                    OrderOverviewActivity.this.address = address;
                    OrderOverviewActivity.this.addressTv.setText(address);
                    OrderOverviewActivity.this.setCurrentLocationTv.setVisibility(View.VISIBLE);
                    if (mDataModel != null && OrderStatusUtils.hasArrived(mDataModel.getOrderStatus())) {
                        OrderOverviewActivity.this.setCurrentLocationTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReverseGeoCodeFailed(LatLng latLng, String address) {
                    OrderOverviewActivity.this.address = "";
                }
            });
        }
        duGeoCodeUtils.reverseGeoCode(latLng.longitude, latLng.latitude);
    }

    private void showWarningDialog() {
        mWarningDialog = new AlertGetLocationPermissionDialog(this);
        mWarningDialog.setLeftBtnText(R.string.help);
        mWarningDialog.setRightBtnText(R.string.gosetting);
        mWarningDialog.setContent(R.string.getlocationerrornote);
        mWarningDialog.setDialogHeaderIcon(R.drawable.icon_dialog_location);
        mWarningDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWarningDialog.dismiss();

                Intent intent = new Intent();
                intent.putExtra("activityFlag", "SETTINGHELP");
                intent.setClass(getApplicationContext(), WebNormalActivity.class);
                startActivity(intent);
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
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
      点击导航入口,如果工程师处于该页面时,没有自动定位成功,不给予导航服务; 给予设置手机定位授权的提示框
     */
    private boolean checkEngineerLocation() {
        LocationUtils mLocationUtils = LocationUtils.getInstance(getApplicationContext());
        double lat = mLocationUtils.getLatitude(); // 纬度
        double lng = mLocationUtils.getLongitude(); // 经度

        return lat > 0 && lng > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == NUM_REASSIGN) {
            if (data != null) {
                Map<String, String> params = new HashMap<>();
                Bundle bundle = data.getExtras();
                String pointkey = bundle.getString("pointkey");
                String reason = bundle.getString("reason");
                String key = bundle.getString("code");

                params.put("SRV_ENGINEER", CommonUtils.To_String(key));
                params.put("ATTRIBUTES1", CommonUtils.To_String(reason));
                params.put("SRV_BP", CommonUtils.To_String(pointkey));
                params.put("OBJECT_ID_SRV", mDataModel.getOrderId());
                params.put("OBJECT_ID_ACT", mDataModel.getOrderIdzv13());
                ressignEngineer(params);
            }
        }
    }

    private CompositeDisposable mCompositeDisposable;

    private void ressignEngineer(Map<String, String> params) {
        //服务工程师重新分配
        ServiceApiManager.getInstance(getApplicationContext()).ressignEngineer(params)
                .compose(CommonSchedulers.<String>io2main())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "onNext: ressignEngineer onNext:" + s);
                        hideLoadingDialog();
                        if (s != null) {
                            try {
                                Map<String, Object> secs = CommonUtils.json2Map(s);
                                Map<String, Object> esReturns = (Map<String, Object>) secs.get("ES_RETURN");
                                if (esReturns != null) {
                                    String type = CommonUtils.To_String(esReturns.get("TYPE"));
                                    String message = CommonUtils.To_String(esReturns.get("MESSAGE"));
                                    if ("S".equals(type)) {
                                        message = getString(R.string.pgjs_gpcg);
                                    }
                                    ToastTool.showShortBigToast(getApplicationContext(), message + "");
                                    if ("S".equals(type)) {
                                        EventBus.getDefault().post(new RefreshEvent());
                                        finish();//刷新列表，并退出
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "updateOrderInfo onError: " + e);
                        ToastTool.showShortBigToast(getApplicationContext(),
                                getResources().getString(R.string.update_status_error) + e.getMessage());
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {


                    }
                });
    }

    private void setTmpComplete(String orderId, String orderType) {
        ApiRfcRequest.setTempComplete(orderId, orderType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(getContext()) {
                    @Override
                    protected void handlerResult(String data) {
                        initData();
                    }
                });
    }

    private void updateLocation() {
        Map<String, String> params = new HashMap<>();
        params.put("IV_OBJECT_ID", mDataModel.getOrderId());
        params.put("IV_PROCESS_TYPE", mDataModel.getOrderType());
        params.put("IV_DESTINATION_LONG", String.valueOf(this.latLng.longitude));
        params.put("IV_DESTINATION_LAT", String.valueOf(this.latLng.latitude));
        params.put("IV_DESTINATION_REGION", CommonUtils.To_String(this.addressTv.getText()));
        ServiceApiManager.getInstance(getApplicationContext()).updateDeviceLocation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        showLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        Log.i(TAG, "onNext: " + s);
                        String failed = NetWorkUtils.formatRequestErrResult(s);
                        if (!TextUtils.isEmpty(failed)) {
                            ToastTool.showShortBigToast(getApplicationContext(), failed);
                        } else {
                            OrderOverviewActivity.this.deviceAddressTv.setText(CommonUtils.To_String(addressTv.getText()));
                            if (mOrderOverviewResp != null && mDataModel != null) {

                                mDataModel.setDeviceAddress(CommonUtils.To_String(OrderOverviewActivity.this.deviceAddressTv.getText()));
                                mDataModel.setDeviceLong(String.valueOf(latLng.longitude));
                                mDataModel.setDeviceLat(String.valueOf(latLng.latitude));

                                mOrderOverviewResp.setServiceOverviewModel(mDataModel);
                                EventBus.getDefault().post(new RefreshEvent());
                            }
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        ToastTool.showShortBigToast(getApplicationContext(), e.getMessage());
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        hideLoadingDialog();
                    }
                });
    }

    public ApiResponse getRequestDeal(String msg) {
        return new ApiResponse<OrderOverviewResp>(OrderOverviewResp.class) {

            @Override
            protected void notifySuccess(OrderOverviewResp orderOverviewResp) {
                if (orderOverviewResp != null && orderOverviewResp.getRfcResponse() != null) {
                    if ("S".equals(orderOverviewResp.getRfcResponse().getType())) {
                        initData();
                        if (mPendingView != null) {
                            mPendingView.dismiss();
                            mPendingView = null;
                        }
                        ToastUtil.showToast(getContext(), msg + "更新成功");
                    } else {
                        ToastUtil.showToast(getContext(), msg + orderOverviewResp.getRfcResponse().getMessage());
                    }
                } else {
                    ToastUtil.showToast(getContext(), msg);
                }
            }
        };
    }
}
