/*
 * Shows one pending service order on a Baidu map with its customer, device and service details.
 * The engineer can grab it before a countdown runs out, or, once it is grabbed, edit the
 * appointment, service type, address, device and maintenance node and then confirm it as a real
 * order. The order arrives as mPreOrderData from the launching intent. fullData renders it
 * together with local overrides such as mLocationModel, mDeviceModel and mChangeAppointment.
 * getDetail reloads it from the server on every resume and renders it again. LocationEvent
 * messages from EventBus and DeviceLocationUtils callbacks keep the map markers and the distance
 * rows current.
 */
package com.selbelia.crm.gorder.activity;

import static com.prilanor.common.YLLineLayout.getRightText;
import static com.prilanor.common.YLLineLayout.getView;
import static com.prilanor.common.YLLineLayout.leftText;
import static com.prilanor.common.YLLineLayout.rightText;
import static com.prilanor.commonpopup.utls.NumberUtils.isNumStr;
import static com.prilanor.commonpopup.utls.UIUtils.gone;
import static com.prilanor.commonpopup.utls.UIUtils.setOnClickListener;
import static com.prilanor.commonpopup.utls.UIUtils.setVisibility;
import static com.prilanor.commonpopup.utls.UIUtils.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.common.ArrayPopup;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.EditTextDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.ContactModel;
import com.selbelia.crm.gorder.model.ContactModelList;
import com.selbelia.crm.gorder.model.DataResponse;
import com.selbelia.crm.gorder.model.DeviceModel;
import com.selbelia.crm.gorder.model.ListGrabbingWareHouse;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.model.WebCallLocationModel;
import com.selbelia.crm.gorder.model.WebCallSelectDeviceModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.gorder.view.GrabbingSelectWareHouseDialog;
import com.selbelia.crm.map.base.BaseMapActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.utils.ArrayPopup2Utils;
import com.selbelia.crm.order.utils.DeviceLocationUtils;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.pay.view.CountDownTextView;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click handler for every row registered in initView and as the listener for the
 * stop radio group, whose choice decides whether the appointment row is shown.
 */
public class NewGrabbingOrderActivity extends BaseMapActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 抢单数据
     */
    PreOrderData mPreOrderData;
    /**
     * Holds whichever list popup was opened last, by showTel, showServiceType or toSubmit, so that
     * a selection handler can dismiss it; it is overwritten each time a new popup opens.
     */
    ArrayPopup2 mArrayPopup2;
    /**
     * Close reasons offered by the cancel action. onCreate fills it with six entries. For ZV02
     * orders one more is appended, and the size check at the append site stops repeated taps from
     * adding it again. Position 2 is the entry that may also ask for a next handling date.
     */
    List<String> mArrayList = new ArrayList<>();
    /**
     * Each entry is "code,label". The first has an empty code, so choosing it sets both
     * mServiceType and the shown description to empty strings.
     */
    final String[] serviceData = {",取消服务类型", "02,自助服务", "07,供应商直接服务"};
    /**
     * Appointment reason pairs in "code,label" form. toSubmit shows the labels and keeps only the
     * code in mAppointmentR.
     */
    final String[] arrData = {"01,非工作时间预约",
            "02,等待配件",
            "03,服务人员忙碌",
            "04,客户主动要求",
            "05,服务车辆无法直达"
    };
    /**
     * Starts false and becomes true after the first centering in changeCenter, so later location
     * updates redraw markers without moving the camera again; showLocation passes its negation to
     * addOverlayOptions2Map.
     */
    boolean isF = false;

    /**
     * Service location picked on another page and returned with request code 3333. When non-null
     * it replaces the order's service address in the display, the distance row and the submitted
     * bean.
     */
    LocationModel mLocationModel;
    /**
     * Device returned with request code 2222 when its TYPE extra is 0; when set, its name replaces
     * the order's device name on screen and in the submitted bean.
     */
    DeviceModel mDeviceModel;
    /**
     * Filled by the reverse-geocode callback and used as the text of the device info window when
     * that window is first built.
     */
    private String mDeviceAddress;
    /**
     * Number returned by bindFormal4008byPhone; handed to NormalUtils when a permission request
     * answers, so a call can go ahead after permission is granted.
     */
    String mPhone;

    /**
     * 上次召请人
     */
    ContactModel mLastContact;

    /**
     * Appointment time as loaded with the order; toSubmit asks for a reason only when the shown
     * time differs from this value.
     */
    String mInitAppointment = "";
    /**
     * Reason code chosen in the reason popup; empty means no reason has been picked yet.
     */
    private String mAppointmentR = "";
    private String mServiceType = "";
    private String mServiceTypeDes = "";
    /**
     * Empty means the user has not touched the appointment, so the order's own time is shown.
     * "NONE" means the user cancelled it, so the row is blank. Any other value is the newly picked
     * time.
     */
    String mChangeAppointment = "";
    /**
     * 经纬度
     */
    LatLng mDeviceLatLng;
    /**
     * Latest own position, from LocationUtils at start and then from LocationEvent.
     */
    LatLng mCurLatLng;
    /**
     * Set only when the order's service latitude and longitude both parse as numbers.
     */
    LatLng mServLatLng;

    /**
     * The three node values and selectNodeTag are required by toSubmit only for ZV02 orders with
     * MEFlag 1.
     */
    String selectNodeTime = null;
    String selectNodeDis = null;
    String selectNode = null;

    String selectNodeTag = null;
    /**
     * Both info windows are built once, the first time their coordinates are known, and are reused
     * after that.
     */
    InfoWindow mDeviceInfoWindow;
    InfoWindow mServInfoWindow;

    private DeviceLocationUtils mDeviceLocationUtils;
    private CountDownTextView mTvGrabbingOrder;
    ScrollView mScrollView;

    @Override
    protected int getContextViewId() {
        return R.layout.activity_new_grabbing_order;
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a set order. initView must set mTvGrabbingOrder before fullData
        // configures its countdown, and setServerLocation runs after fullData so the map gets the
        // service marker from the loaded order.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        UIUtils.setOnClickListener(this, this, R.id.iv_back);
        // May yield null. fullData, setServerLocation and onClick each return early in that case.
        mPreOrderData = ActivityUtils.getData(this, PreOrderData.class);
        // The order of these six reasons matters: needShowSelectTime treats position 2 specially.
        mArrayList.addAll(Arrays.asList("已下单", "已电话处理", "客户暂不处理", "错误告警", "重复告警", "其他"));
        initView();
        fullData();
        setServerLocation();

        // -1 on either coordinate means no fix yet. With a fix already known, the map is centred
        // at once instead of waiting for the first LocationEvent.
        LocationUtils.getInstance().start();
        if (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1) {
            changeCenter(new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
        }

        // The first listener writes the reverse-geocoded device address into its row. The second
        // stores the device position, recentres the map to include the device and the service
        // point, and shows the engineer-to-device distance in KM.
        mDeviceLocationUtils = new DeviceLocationUtils(new BaseGeoCodeListener() {
            @Override
            public void onReverseGeoCodeSuccess(LatLng ll, String address) {
                super.onReverseGeoCodeSuccess(ll, address);
                mDeviceAddress = address;
                rightText(getContext(), R.id.yLLL_deviceAddress, address);
                show(getContext(), R.id.yLLL_deviceAddress);
            }
        }, new DeviceLocationUtils.DeviceLocationNotify() {
            @Override
            public void notifyLocation(LatLng ll, String address) {
                mDeviceLatLng = ll;
                InfoWindowAndMarker.moveCenter(mBaiduMap, mDeviceLatLng, mDeviceLatLng, mServLatLng);
            }

            @Override
            public void notifyDis(double dis) {
                rightText(getContext(), R.id.yLLL_disWithMe, dis + "KM");
                show(getContext(), R.id.yLLL_disWithMe);
            }
        });
        // Paired with the unregister in onDestroy. onMessageEvent receives LocationEvent on the
        // main thread from here on.
        EventBus.getDefault().register(this);
    }


    private void initView() {
        mTvGrabbingOrder = findViewById(R.id.tv_grabbing_order);
        mScrollView = findViewById(R.id.scrollView);
        // Every one of these views sends its clicks to onClick, which switches on the view id.
        setOnClickListener(this, this, R.id.tv_grabbing_order, R.id.tv_re_calc, R.id.tv_cancel, R.id.yLLL_userInfo, R.id.iv_toMyLocation, R.id.ll_batch_order, R.id.yLLL_deviceInfo,
                R.id.yLLL_select_deviceNum, R.id.yLLL_ttPartList, R.id.tv_dispatch_rule, R.id.yLLL_service_type, R.id.yLLL_appointmentTime,
                R.id.yLLL_stop, R.id.yLLL_serverAddress, R.id.tv_dispatch_record, R.id.yLLL_ttSelectWareHouse, R.id.yLLL_node,
                R.id.yLLL_node_time,
                R.id.yLLL_node_dis, R.id.yLLL_faultDesc, R.id.yLLL_deviceAddress);
        // The stop row's radio changes go to onCheckedChanged, which toggles the appointment row.
        getView(this, R.id.yLLL_stop).onCheckedChangeListener(this);
    }

    private void setServerLocation() {
        // The service marker is set only when both coordinates parse. Otherwise mServLatLng keeps
        // any earlier value and nothing is drawn for it.
        if (mPreOrderData == null) return;
        String latitude = mPreOrderData.getSvrLatitude();
        String longitude = mPreOrderData.getSvrLongitude();

        if (isNumStr(latitude) && isNumStr(longitude)) {
            mServLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            showLocation();
        }
    }

    /**
     * Re-renders every row from mPreOrderData plus the local overrides. It is called at creation,
     * after each detail reload, after warehouse selection and after results from other pages, so
     * it has to be safe to repeat.
     */
    private void fullData() {
        if (mPreOrderData == null) return;
        mInitAppointment = mPreOrderData.getAppointmentTime();
        // Status "1" selects grab mode: a countdown button labelled 抢单, no cancel or recalculation
        // actions, and read-only address rows. Any other status selects the editable create mode.
        boolean noGet = "1".equals(mPreOrderData.getStatus());
        if (noGet) {
            getView(this, R.id.yLLL_userInfo).getRightImage().setVisibility(View.GONE);
            gone(this, R.id.tv_re_calc, R.id.tv_cancel);
            // The countdown keeps the button clickable and shows the remaining time between "抢单("
            // and ")". When it reaches zero it calls compareDate, which shows the expiry dialog if
            // the order has run out.
            mTvGrabbingOrder.setNormalText("抢单")
                    .setCountDownText("抢单(", ")")
                    .setCloseKeepCountDown(false)
                    .setCountDownClickable(true)
                    .setShowFormatTime(true)
                    .setIntervalUnit(TimeUnit.SECONDS)
                    .setOnCountDownStartListener(() -> {
                    })
                    .setOnCountDownTickListener((time) -> {
                    })
                    .setOnCountDownFinishListener(() -> compareDate());

            // Seconds from now until the expire time. With 90 seconds left the countdown starts at
            // 91. With the time already past (zero or negative) it starts at 1, so the finish
            // callback and compareDate run after about a second. Each fullData call restarts the
            // countdown from a fresh difference.
            long countDown = (long) DateTimeDealUtils.getDiff(TimeUnit.SECONDS, mPreOrderData.getExpireTime(), "yyyy-MM-dd HH:mm:ss");
            mTvGrabbingOrder.startCountDown(countDown > 0 ? countDown + 1 : 1);
        } else {
            rightText(this, R.id.yLLL_title, PreOrderData.getConnectStateDes(mPreOrderData.getConnectedState()));
            // For ZV04 and ZV02 orders a score time of creation plus 15 minutes is shown;
            // Calendar.add carries over, so a creation time of 23:50:00 shows 00:05:00 of the next
            // day.
            if ("ZV04".equals(mPreOrderData.getCallServiceType()) || "ZV02".equals(mPreOrderData.getCallServiceType())) {
                Calendar cal = DateTimeDealUtils.getFormatDateTime(mPreOrderData.getCreatTime(), "yyyy-MM-dd HH:mm:ss");
                cal.add(Calendar.MINUTE, 15);
                rightText(this, R.id.yLLL_score_time, DateTimeDealUtils.format(cal, "yyyy-MM-dd HH:mm:ss"));
                setVisibility(this, true, R.id.yLLL_score_time);
            }
            // The title colour and text both come from the connected state, through PreOrderData's
            // static lookups.
            getView(this, R.id.yLLL_title).setRightTextColor(PreOrderData.getConnectStateColor(mPreOrderData.getConnectedState()));
            show(this, R.id.tv_re_calc, R.id.tv_cancel);
            mTvGrabbingOrder.setNormalText("创建");
            // The device telephone row is shown only when the order has a device number.
            setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getDeviceTel()), R.id.yLLL_deviceTel);
            // The node, node time and node distance rows appear only in the same case where
            // toSubmit requires them: a ZV02 order with MEFlag 1.
            setVisibility(this, "ZV02".equals(mPreOrderData.getCallServiceType()) && 1 == mPreOrderData.getMEFlag(), R.id.yLLL_node, R.id.yLLL_node_time, R.id.yLLL_node_dis);
        }
        // Whatever the branch above did, this fixes the user info row's right image: hidden in
        // grab mode, visible in create mode.
        getView(this, R.id.yLLL_userInfo).getRightImage().setVisibility(noGet ? View.GONE : View.VISIBLE);
        //客户信息
        rightText(this, R.id.yLLL_userName, !TextUtils.isEmpty(mPreOrderData.getSjgmrmc()) ? mPreOrderData.getSjgmrmc() : mPreOrderData.getUserName());
        rightText(this, R.id.yLLL_createTime, mPreOrderData.getCreatTime());
        rightText(this, R.id.yLLL_deviceTime, !TextUtils.isEmpty(mPreOrderData.getWorkSumTime()) ? mPreOrderData.getWorkSumTime() : "");
        // Work time is hidden when it is empty, "0" or "0.0".
        setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getWorkSumTime()) && !"0".equals(mPreOrderData.getWorkSumTime()) && !"0.0".equals(mPreOrderData.getWorkSumTime()), R.id.yLLL_deviceTime);
        rightText(this, R.id.yLLL_workMileage, !TextUtils.isEmpty(mPreOrderData.getWorkMileage()) ? mPreOrderData.getWorkMileage() : "");
        // The customer's own appointment row appears only when the order carries an appointment
        // time.
        if (!TextUtils.isEmpty(mPreOrderData.getAppointmentTime())) {
            rightText(this, R.id.yLLL_userAppointmentTime, mPreOrderData.getAppointmentTime());
            show(this, R.id.yLLL_userAppointmentTime);
        } else {
            gone(this, R.id.yLLL_userAppointmentTime);
        }
        setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getWorkMileage()), R.id.yLLL_workMileage);
        rightText(this, R.id.yLLL_servAddress, mPreOrderData.getSvrAddress());
        // Placeholder that stays until showDis can compute a distance from a known own position.
        rightText(this, R.id.yLLL_servDisWithMe, "--");
        showDis();

        // The dispatch record button appears only for a non-null, non-empty record list.
        setVisibility(this, mPreOrderData.getDispatchRecord() != null&&mPreOrderData.getDispatchRecord().size()>0, R.id.tv_dispatch_record);
        // This block runs only for ZV01 orders with zv01Info. The part list and warehouse rows
        // inside it depend on hasReplaceInfo.
        if ("ZV01".equals(mPreOrderData.getCallServiceType()) && mPreOrderData.getZv01Info() != null) {
            show(this, R.id.ll_tt);
            setVisibility(this, hasReplaceInfo(), R.id.yLLL_ttPartList, R.id.yLLL_ttSelectWareHouse);
            rightText(this, R.id.yLLL_ttDes, mPreOrderData.getZv01Info().getDescription());
            rightText(this, R.id.yLLL_ttRemark, mPreOrderData.getZv01Info().getBeiz());
            rightText(this, R.id.yLLL_ttFinishTime, mPreOrderData.getZv01Info().getTechcomDate());
            rightText(this, R.id.yLLL_ttNum, String.format("%s   <font color='#00e298'>%s</font>", mPreOrderData.getZv01Info().getZztechupgrdnum(), mPreOrderData.getZv01Info().getZzupGrade()));
            // "请选择" is shown until a warehouse has been chosen, and the chosen warehouse's
            // description after that.
            rightText(this, R.id.yLLL_ttSelectWareHouse, TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocationDesc()) ? "请选择" : mPreOrderData.getZv01Info().getInventoryLocationDesc());
            rightText(this, R.id.yLLL_ttWT, mPreOrderData.getZv01Info().getWorkhoure() + "小时");
        }
        // Online status 0 reads as online; any other value reads as offline.
        rightText(this, R.id.yLLL_workStatus, mPreOrderData.getOnlineStatus() == 0 ? "在线" : "离线");
        if (mPreOrderData.getEngineer() != null) {
            rightText(this, R.id.yLLL_engineer_userName, mPreOrderData.getEngineer().getEngineerName());
            rightText(this, R.id.yLLL_engineer_wdName, mPreOrderData.getEngineer().getWdName());
            rightText(this, R.id.yLLL_engineer_positionText, mPreOrderData.getEngineer().getPositionText());
        }
        if (!TextUtils.isEmpty(mPreOrderData.getCallServiceType())) {
            rightText(this, R.id.yLLL_server_info, OrderStatusUtils.getOrderTypeDesByType(mPreOrderData.getCallServiceType()));
            // The title is built from "新的", the type description, "订单" and the client source.
            leftText(this, R.id.yLLL_title, "新的" + OrderStatusUtils.getOrderTypeDesByType(mPreOrderData.getCallServiceType()) + "订单" + OrderStatusUtils.getSource(mPreOrderData.getClientType()));
        }
        setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getUserFaultDesc()), R.id.yLLL_faultDesc);
        rightText(this, R.id.yLLL_faultDesc, mPreOrderData.getUserFaultDesc());
        rightText(this, R.id.yLLL_service_type, mServiceTypeDes);
        // The three rows below show local overrides before the order's own values: the chosen
        // device, the changed or cancelled appointment, and the chosen location.
        rightText(this, R.id.yLLL_select_deviceNum, mDeviceModel != null ? mDeviceModel.getDeviceName() : mPreOrderData.getDeviceName());
        // Trace: with mChangeAppointment "" the order's time shows; with "NONE" the row is blank;
        // with a picked time, that time shows.
        rightText(this, R.id.yLLL_appointmentTime, !TextUtils.isEmpty(mChangeAppointment) ? "NONE".equals(mChangeAppointment) ? "" : mChangeAppointment : mPreOrderData.getAppointmentTime());
        rightText(this, R.id.yLLL_serverAddress, mLocationModel != null ? mLocationModel.getAddress() : mPreOrderData.getSvrAddress());
        setVisibility(this, mPreOrderData.getAlgorithmInfo() != null, R.id.tv_dispatch_rule);
        setVisibility(this, "ZV04".equals(mPreOrderData.getCallServiceType()), R.id.yLLL_service_type);
        // Create mode shows the editable service rows; grab mode shows the read-only service
        // address and distance pair on the next line instead.
        setVisibility(this, !noGet, R.id.yLLL_server_info, R.id.yLLL_service_type, R.id.yLLL_appointmentTime, R.id.yLLL_stop, R.id.yLLL_serverAddress, R.id.yLLL_serverAddressDisWithMe, R.id.yLLL_select_deviceNum);
        setVisibility(this, noGet, R.id.yLLL_servAddress, R.id.yLLL_servDisWithMe);
        // The stop radio's effect on the appointment row is applied only in create mode, where
        // that row is part of the visible set.
        if (!noGet) {
            changeStopCheck();
        }
    }

    /**
     * Chooses which distance row to fill and from which coordinates. Grab mode uses the order's
     * service point for yLLL_servDisWithMe. Create mode uses the order's point for
     * yLLL_serverAddressDisWithMe when no location was picked, and the picked location otherwise.
     * If the order's coordinates do not parse and no location was picked, no row is updated.
     */
    public void showDis() {
        boolean noGet = mPreOrderData != null && "1".equals(mPreOrderData.getStatus());
        if (mPreOrderData != null && isNumStr(mPreOrderData.getSvrLatitude()) && isNumStr(mPreOrderData.getSvrLongitude())) {
            if (noGet) {
                showDis(R.id.yLLL_servDisWithMe, Double.parseDouble(mPreOrderData.getSvrLatitude()), Double.parseDouble(mPreOrderData.getSvrLongitude()));
            }
            if (!noGet && mLocationModel == null) {
                showDis(R.id.yLLL_serverAddressDisWithMe, Double.parseDouble(mPreOrderData.getSvrLatitude()), Double.parseDouble(mPreOrderData.getSvrLongitude()));
                // Returning here keeps the order's coordinates from being overwritten by the
                // picked-location branch below, which could not apply anyway since mLocationModel
                // is null.
                return;
            }
        }

        if (!noGet && mLocationModel != null) {
            showDis(R.id.yLLL_serverAddressDisWithMe, mLocationModel.getLat(), mLocationModel.getLot());
        }


    }

    /**
     * Does nothing until LocationUtils has a fix, whose -1 values mean unknown. DistanceUtil gives
     * metres, and dividing by 1000 turns 2500 metres into 2.5 before the 千米 suffix is appended.
     */
    public void showDis(int id, double latitude, double longitude) {
        if (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1) {
            LatLng latlng = new LatLng(latitude, longitude);
            LatLng myLatlng = new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude());
            double dis = NumberUtils.divide(DistanceUtil.getDistance(latlng, myLatlng), 1000);
            rightText(this, id, dis + "千米");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        // Each location update moves the own-position marker, passes through changeCenter (which
        // recentres only the first time), updates the engineer-to-device distance and refreshes
        // the service distance row.
        InfoWindowAndMarker.changeMyLocation(getBaiduMap(), event);
        changeCenter(new LatLng(event.latitude, event.longitude));
        mDeviceLocationUtils.changeShowEngineerDeviceDistance(mDeviceLatLng, event);
        showDis();
    }


    public void changeCenter(LatLng gps) {
        // The position is stored before the map null check, so it is kept for later redraws even
        // if the map is not ready yet.
        mCurLatLng = gps;
        if (mBaiduMap == null) return;
        // Only the first call moves the camera to fit the current, device and service points;
        // later calls just redraw through showLocation.
        if (!isF) {
            isF = true;
            InfoWindowAndMarker.moveCenter(mBaiduMap, mCurLatLng, mDeviceLatLng, mServLatLng);
        }
        showLocation();
    }


    /**
     * Builds one marker option for each known point (own, service, device) and adds them in one
     * call. With no known points the map is left untouched and no click listener is set.
     */
    public void showLocation() {
        if (mBaiduMap == null) return;

        List<OverlayOptions> ols = new ArrayList<>();
        if (mCurLatLng != null)
            ols.add(InfoWindowAndMarker.getOverlayOption(R.drawable.ic_my_location, mCurLatLng));
        if (mServLatLng != null)
            ols.add(InfoWindowAndMarker.getVectorDrawableOverlayOption(R.drawable.ic_grabbing_serv_address, mServLatLng));
        if (mDeviceLatLng != null)
            ols.add(InfoWindowAndMarker.getOverlayOption(R.drawable.ic_device_address, mDeviceLatLng));
        if (ols.size() > 0) {
            InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, ols, !isF, mCurLatLng, mServLatLng);
            // The device window captures mDeviceAddress as it is at this moment; later address
            // updates do not rebuild it because the window is kept once created.
            if (mDeviceLatLng != null && mDeviceInfoWindow == null) {
                mDeviceInfoWindow = TrackUtils.createInfoWindow(getContext(), mDeviceLatLng, R.drawable.ic_device_address, "设备位置", mDeviceAddress);
            }
            if (mServLatLng != null && mServInfoWindow == null) {
                // The negative intrinsic height of the service icon offsets the info window so it
                // sits above the marker rather than over it.
                Drawable bitmapDrawable = getResources().getDrawable(R.drawable.ic_grabbing_serv_address);
                mServInfoWindow =
                        InfoWindowAndMarker.getInfoWindow(NewGrabbingOrderActivity.this, R.layout.info_window_device_address, mServLatLng, -bitmapDrawable.getIntrinsicHeight(), view -> {

                            TextView tvDeviceNumber = view.findViewById(R.id.tv_device_number);
                            TextView tvAddress = view.findViewById(R.id.tv_address);
                            tvDeviceNumber.setText(mPreOrderData.getDeviceName());
                            tvAddress.setText(mPreOrderData.getSvrAddress());
                        });
            }

            // Replaced on every redraw. It opens the matching info window when the clicked
            // marker's position object is the stored device or service LatLng and returns true to
            // consume the click; other markers return false.
            mBaiduMap.setOnMarkerClickListener(marker -> {
                LatLng position = marker.getPosition();
                if (position == mDeviceLatLng) {
                    mBaiduMap.showInfoWindow(mDeviceInfoWindow);
                    return true;
                }
                if (position == mServLatLng) {
                    mBaiduMap.showInfoWindow(mServInfoWindow);
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every action below reads mPreOrderData, so clicks are ignored when no order data is
        // loaded.
        if (mPreOrderData == null) return;
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_batch_order: {
                // Request code 4444: an OK result replaces mPreOrderData with the returned order
                // in onActivityResult, which then re-renders.
                ActivityUtils.start(getContext(), GrabbingBatchOrderActivity.class, mPreOrderData, 4444);
            }
            break;
            case R.id.iv_toMyLocation: {
                InfoWindowAndMarker.moveCenter(mBaiduMap, mServLatLng, mCurLatLng, mDeviceLatLng);
            }
            break;
            case R.id.tv_cancel: {
                // When the client type is empty, "1" or "2", the close reason is typed as free
                // text through inputData code 2. Other client types choose from the mArrayList
                // reasons.
                if (TextUtils.isEmpty(mPreOrderData.getClientType()) || "1".equals(mPreOrderData.getClientType()) || "2".equals(mPreOrderData.getClientType())) {
                    inputData(2, "结单描述");
                    return;
                }
                // The seventh reason is added only while the list still has its six starting
                // entries, so reopening the popup never adds it twice.
                if ("ZV02".equals(mPreOrderData.getCallServiceType()) && mArrayList.size() == 6) {
                    mArrayList.add("已自行保养");
                }
                BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(mArrayList, android.R.layout.simple_list_item_1) {
                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {
                        holder.text(android.R.id.text1, model);
                    }
                };
                adapter.setOnItemClickListener((adapter1, itemView, position, itemId) -> {
                    // Reasons that need a follow-up date open a date picker first; all others
                    // close the order straight away with the reason text.
                    if (!needShowSelectTime(position)) {
                        cancelOrder(mArrayList.get(position));
                    } else {

                        showSelectTime(mArrayList.get(position));
                    }
                });
                ArrayPopup arrayPopup = CommonPopup.getArrayPopup(getContext(), adapter);
                arrayPopup.title("选择咨询结单原因");
                arrayPopup.grv(Gravity.CENTER);
                arrayPopup.showPopupWindow();
            }
            break;
            case R.id.tv_dispatch_record: {
                ActivityUtils.start(this, DispatchRecordActivity.class, mPreOrderData);
            }
            break;
            case R.id.tv_dispatch_rule: {
                ActivityUtils.start(this, DispatchRuleActivity.class, mPreOrderData);
            }
            break;
            case R.id.tv_grabbing_order: {
                // Grab mode sends a grab request; create mode goes to toSubmit.
                if ("1".equals(mPreOrderData.getStatus())) {
                    if ("ZV01".equals(mPreOrderData.getCallServiceType())) {
                        // A ZV01 grab is blocked when there is no zv01Info, or when replacement
                        // info exists and neither an inventory location code nor a description has
                        // been chosen.
                        if (mPreOrderData.getZv01Info() == null || (hasReplaceInfo() && TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocation()) && TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocationDesc()))) {
                            ToastTool.showShortBigToast("技改抢单必须先选择仓库");
                            return;
                        }
                        ApiCloudRequest.zvo1QOrder(mPreOrderData.getPreOrderId(), mPreOrderData.getZv01Info().getInventoryLocation(), mPreOrderData.getZv01Info().getInventoryLocationDesc(), mPreOrderData.getZv01Info().getZztechupgrdnum(), new ApiCloudResponse<DataResponse>(DataResponse.class, true) {
                            @Override
                            protected void notifySuccess(int code, DataResponse data) {
                                super.notifySuccess(code, data);
                                Gson gson = new Gson();
                                // The response payload is serialised and parsed again by Gson to
                                // get a Boolean, so a JSON true becomes Boolean.TRUE. qResult
                                // treats every other outcome as failure.
                                qResult(code, gson.fromJson(gson.toJson(data.getData()), Boolean.class), data.getMessage());
                            }
                        });
                    } else {
                        ApiCloudRequest.qOrder(mPreOrderData.getPreOrderId(), new ApiCloudResponse<DataResponse>(DataResponse.class, true) {
                            @Override
                            protected void notifySuccess(int code, DataResponse data) {
                                super.notifySuccess(code, data);
                                Gson gson = new Gson();
                                qResult(code, gson.fromJson(gson.toJson(data.getData()), Boolean.class), data.getMessage());
                            }
                        });
                    }
                } else {
                    // An order whose connected state reads "未沟通" asks for confirmation before
                    // creating; other states create directly.
                    if ("未沟通".equals(PreOrderData.getConnectStateDes(mPreOrderData.getConnectedState()))) {
                        PromptDialog2 promptDialog2 = PromptDialog2.newInstance(this).title("沟通提示").content("检测到您当前订单未沟通,如确认已沟通，可自行选择是否创建订单!").okText("继续创建").cancelText("取消");
                        promptDialog2.okClickCallBack(new IDialogDispatch() {
                            @Override
                            public void dialogDispatch() {
                                // Passes any reason already chosen, so a user who picked a reason
                                // earlier is not asked again.
                                toSubmit(mAppointmentR);
                            }
                        }).show();
                    } else {
                        toSubmit(mAppointmentR);
                    }
                }
            }
            break;
            case R.id.yLLL_appointmentTime: {
                // With no appointment shown, the time picker opens directly. Otherwise the user
                // chooses between picking a new time and cancelling. Cancelling stores "NONE" so
                // later fullData runs keep the row blank.
                if (TextUtils.isEmpty(getRightText(this, R.id.yLLL_appointmentTime))) {
                    selectAppointmentTime();
                    return;
                }
                PromptDialog2.newInstance(getContext()).title("预约选择").content("您可以预约也可以取消预约").okText("预约选择").cancelText("取消预约").okClickCallBack(() -> selectAppointmentTime()).cancelCallBack(() -> {
                    mChangeAppointment = "NONE";
                    rightText(this, R.id.yLLL_appointmentTime, "");
                }).show();
            }
            break;
            case R.id.tv_re_calc: {
                // Opens the web page with request code 1111; an OK result from it finishes this
                // activity in onActivityResult.
                String url = String.format(CommonUtils.getNewRfcUrlHeader(view.getContext()) + "/CrmServForm/mo/service/order/cancel?preOrderId=%s", mPreOrderData.getPreOrderId());
                WebActivity.start(getContext(), url, 1111);
            }
            break;
            case R.id.yLLL_deviceAddress: {
                // Asks for the device position again; the results arrive through the
                // DeviceLocationUtils callbacks set up in onCreate.
                mDeviceLocationUtils.getDeviceGps(mPreOrderData.getDeviceName());
            }
            break;
            case R.id.yLLL_ttSelectWareHouse: {
                // Loads the warehouses for this order and upgrade number and shows them in a
                // dialog with the current choice preselected. A picked warehouse writes its code
                // and description into zv01Info and re-renders; a null pick changes nothing.
                ApiCloudRequest.queryStoreInventory(mPreOrderData.getPreOrderId(), mPreOrderData.getZv01Info().getZztechupgrdnum(), new ApiCloudResponse<ListGrabbingWareHouse>(ListGrabbingWareHouse.class, true) {
                    @Override
                    protected void notifySuccess(int code, ListGrabbingWareHouse dataResponse) {
                        super.notifySuccess(code, dataResponse);
                        new GrabbingSelectWareHouseDialog(getContext(), dataResponse, mPreOrderData.getZv01Info().getInventoryLocation(), warehouseModel -> {
                            if (warehouseModel == null) return;
                            mPreOrderData.getZv01Info().setInventoryLocation(warehouseModel.getInventoryLocation());
                            mPreOrderData.getZv01Info().setInventoryLocationDesc(warehouseModel.getInventoryLocationDesc());
                            fullData();
                        }).showPopupWindow();
                    }
                });
            }
            break;
            case R.id.yLLL_ttPartList: {
                ActivityUtils.start(this, PartsListActivity.class, mPreOrderData);
            }
            break;
            case R.id.yLLL_faultDesc: {
                // Shows the full fault description, which the row itself may cut short.
                PromptDialog2.newInstance(getContext()).title("故障描述").content(mPreOrderData.getUserFaultDesc()).needCancel().show();
            }
            break;
            case R.id.yLLL_userInfo:
                showTel();
                break;
            case R.id.yLLL_deviceInfo: {
                String url = String.format(CommonUtils.getNewRfcUrlHeader(view.getContext()) + "/CrmServForm/mo/device?PRODUCT_ID=%s", mPreOrderData.getDeviceName());
                WebActivity.start(getContext(), url);
            }
            break;
            case R.id.yLLL_select_deviceNum: {
                // The selection page gets the whole order and an empty list.
                WebCallSelectDeviceModel webCallSelectDeviceModel = new WebCallSelectDeviceModel();
                webCallSelectDeviceModel.setList(null);
                webCallSelectDeviceModel.setPreOrderData(mPreOrderData);
                GrabbingSelectDeviceActivity.start(getContext(), webCallSelectDeviceModel);
            }
            break;
            case R.id.yLLL_serverAddress: {
                // Changing the address needs the order's coordinates as a starting point; when
                // they do not parse, only a toast is shown.
                if (isNumStr(mPreOrderData.getSvrLatitude()) && isNumStr(mPreOrderData.getSvrLongitude())) {
                    WebCallLocationModel model = new WebCallLocationModel();
                    LocationModel data = new LocationModel();
                    double lat = Double.parseDouble(mPreOrderData.getSvrLatitude());
                    double lot = Double.parseDouble(mPreOrderData.getSvrLongitude());
                    data.setLat(lat);
                    data.setLot(lot);
                    data.setAddress(mPreOrderData.getSvrAddress());
                    data.setType(0);
                    model.setData(data);
                    model.setType(1);
                    GrabbingChangeAddressActivity.start(getContext(), model);
                } else {
                    ToastUtil.showToast(getContext(), "经纬度为空");
                }
            }
            break;
            case R.id.yLLL_service_type:
                showServiceType();
                break;
            case R.id.yLLL_node:
                // Opens the shared spinner page for the maintenance node list of this product
                // group. The pick comes back through the contact launcher into parserActivityData.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("strClass", "GetByjdListElementSet");
                bundle.putString("strTitle", getString(R.string.baoyangjiedian));
                bundle.putString("IvPrdGroup", mPreOrderData.getPrdGroup());
                intent.putExtras(bundle);
                intent.setClass(this, SpinnerChoiceActivity.class);
                contact.launch(intent);
                break;
            case R.id.yLLL_node_dis:
                // Code 0 stores the value as selectNodeDis, and code 1 below stores it as
                // selectNodeTime.
                inputData(0, InputType.TYPE_NUMBER_FLAG_DECIMAL, "运行里程");
                break;
            case R.id.yLLL_node_time:
                inputData(1, InputType.TYPE_NUMBER_FLAG_DECIMAL, "运行工时");
                break;
            default:
        }
    }

    /**
     * -1 means the dialog keeps its default input type.
     */
    private void inputData(int code, String hint) {
        inputData(code, -1, hint);
    }

    private void inputData(int code, int inputType, String hint) {
        // The callback returns false after a toast when the text is empty, and true once the text
        // is used. Code 1 stores the node time, code 2 closes the order with the text as remark,
        // and any other code stores the node distance.
        EditTextDialog editTextDialog = EditTextDialog.newInstance(this).title("温馨提示").hint("请输入" + hint).okText("确定").cancelText("取消").editOkClickCallBack(text -> {
            if (TextUtils.isEmpty(text)) {
                ToastTool.showShortBigToast("请输入" + hint);
                return false;
            }
            if (code == 1) {
                selectNodeTime = text;
                rightText(this, R.id.yLLL_node_time, text);
            } else if (code == 2) {
                cancelOrder(text);
            } else {
                selectNodeDis = text;
                rightText(this, R.id.yLLL_node_dis, text);
            }
            return true;
        });
        if (inputType != -1) {
            editTextDialog.inputType(inputType);
        }
        editTextDialog.show();
    }

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    ActivityResultLauncher contact = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            parserActivityData(result);
        }
    });

    /**
     * 根据从activityResult回传回来的值解析
     *
     * @param activityResult 回传值
     */
    private void parserActivityData(ActivityResult activityResult) {
        //处理从其它页面返回的数据
        if (activityResult.getResultCode() == -1) {
            // Result code -1 is Activity.RESULT_OK. The node label and its key are both kept,
            // because toSubmit sends both and rejects either being empty.
            selectNode = activityResult.getData().getStringExtra("content");
            selectNodeTag = activityResult.getData().getStringExtra("key");
            rightText(this, R.id.yLLL_node, selectNode);
        }
    }

    private void showSelectTime(String param) {
        // The chosen date is reformatted and sent as the follow-up time of the close request, with
        // the reason text as remark.
        CommonPopup.showYYMMDDSelectView(getContext(), "下次处理时间", date -> {
            String format = Format2Format.format(date, "~~~~-~~-~~", "~~~~-~~-~~");
            cancelOrder(param, format);
        });
    }

    private boolean needShowSelectTime(int position) {
        // True only for the third reason when the client type is "4" and the user id starts with
        // "SYS" ignoring case; "sys01" counts because it is upper-cased first.
        return position == 2 && "4".equals(mPreOrderData.getClientType())
                && !TextUtils.isEmpty(mPreOrderData.getUserId()) && mPreOrderData.getUserId().toUpperCase().startsWith("SYS");
    }

    private boolean hasReplaceInfo() {
        // Reads zv01Info without a null check, so callers must call it only where zv01Info is
        // non-null.
        return mPreOrderData.getZv01Info().getReplaceInfo() != null && mPreOrderData.getZv01Info().getReplaceInfo().size() > 0;
    }

    private void qResult(int code, Boolean data, String msg) {
        // On success the countdown stops, the button reads 创建, and the order is reloaded so the
        // screen shows its new state.
        if (Boolean.TRUE.equals(data)) {
            PromptDialog2.newInstance(getContext()).title("温馨提示").content("抢单成功").promptIcon(R.drawable.ic_grabbing_prompt_success).show();
            mTvGrabbingOrder.close();
            mTvGrabbingOrder.setText("创建");
            getDetail();
        } else {
            PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext()).title("温馨提示").content(TextUtils.isEmpty(msg) ? "抢单失败" : msg).promptIcon();

            promptDialog2.setCanceledOnTouchOutside(true);
            // After a failure the page closes when the dialog is dismissed, except for ZV01
            // orders, where the user stays on the page.
            promptDialog2.setOnDismissListener(dialog -> {
                if (!"ZV01".equals(mPreOrderData.getCallServiceType())) {
                    finish();
                }
            });
            promptDialog2.show();
        }
    }

    private void callPhone(String phone) {

        // Binds the call through the server using the order, the device, the engineer's phone and
        // the target number; the returned number is kept in mPhone for the permission callback.
        ApiCloudRequest.bindFormal4008byPhone(mPreOrderData.getPreOrderId(), "2", mPreOrderData.getDeviceName(), ApiCloudRequest.getEngineerPhone(), phone, phone1 -> mPhone = phone1);
    }


    private void cancelOrder(String remark) {
        cancelOrder(remark, null);
    }

    /**
     * time is null for reasons without a follow-up date. A successful close finishes the page when
     * the dialog's OK button is pressed; a failure only shows the dialog.
     */
    private void cancelOrder(String remark, String time) {
        ApiCloudRequest.cancel(mPreOrderData.getPreOrderId(), remark, time, new ApiCloudResponse<Boolean>(Boolean.class, true) {
            @Override
            protected void notifySuccess(int code, Boolean aBoolean) {
                super.notifySuccess(code, aBoolean);
                PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext()).title("温馨提示").title(aBoolean ? "结单成功" : "结单失败");
                if (aBoolean) {
                    promptDialog2.promptIcon(R.drawable.ic_grabbing_prompt_success);
                    promptDialog2.okClickCallBack(() -> finish());
                } else {
                    promptDialog2.promptIcon();
                }
                promptDialog2.show();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the pages opened here, so the order is
        // refreshed each time the user comes back.
        getDetail();
        if (mPreOrderData != null) {
            mDeviceLocationUtils.getDeviceGps(mPreOrderData.getDeviceName());
        }
    }

    private void getDetail() {
        // ZV03 contacts are fetched only until a last contact is found. If several entries carry
        // that title, the last one in the list wins. Failures and messages are ignored on purpose
        // by the empty overrides.
        if ("ZV03".equals(mPreOrderData.getCallServiceType()) && mLastContact == null) {
            ApiCloudRequest.getZv03Contacts(mPreOrderData.getDeviceName(), new ApiCloudResponse<ContactModelList>(ContactModelList.class, false) {
                @Override
                protected void notifySuccess(int code, ContactModelList data) {
                    super.notifySuccess(code, data);
                    if (data != null) {
                        for (ContactModel model : data) {
                            if ("上次召请人".equals(model.getTitle())) {
                                mLastContact = model;
                            }
                        }
                    }
                }

                @Override
                protected void notifyFail(Throwable ex) {
                }

                @Override
                protected void notifyMsg(String msg) {
                }
            });
        }
        ApiCloudRequest.getPreOrderDetail(mPreOrderData.getPreOrderId(), new ApiCloudResponse<PreOrderData>(PreOrderData.class, true) {
            @Override
            protected void notifySuccess(int code, PreOrderData dataResponse) {
                // The response replaces mPreOrderData. A null response means the order is gone,
                // and the page closes once the dialog is dismissed.
                mPreOrderData = dataResponse;
                if (mPreOrderData != null) {
                    fullData();
                    setServerLocation();
                } else {
                    PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext());
                    promptDialog2.title("温馨提示").content("订单或已经取消,请退出").okText("确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    promptDialog2.setCanceledOnTouchOutside(false);
                    promptDialog2.show();
                }
            }

            @Override
            protected void notifyFail(Throwable ex) {
                // A failed load cannot show a valid order, so the page closes after the toast.
                super.notifyFail(ex);
                ToastTool.showShortBigToast("获取订单信息失败，请重新进入");
                finish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastTool.showShortBigToast("用户取消获取订单信息,页面退出");
                // Cancelling the load closes this page through the application's activity list
                // rather than finish().
                SanyCrmApplication.getInstance().finishActivity(NewGrabbingOrderActivity.class);
            }
        });
    }

    private void compareDate() {
        // Applies only while the order is still ungrabbed. When DateTimeDealUtils.compareDate
        // returns false for the expire time, a dialog that cannot be dismissed by touching outside
        // closes the page on dismissal.
        if ("1".equals(mPreOrderData.getStatus()) && !DateTimeDealUtils.compareDate(TimeUnit.MICROSECONDS, mPreOrderData.getExpireTime(), "yyyy-MM-dd HH:mm:ss")) {
            PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext());
            promptDialog2.title("温馨提示").content("订单抢单时间已过,请退出").okText("确定").setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            promptDialog2.setCanceledOnTouchOutside(false);
            promptDialog2.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so EventBus no longer delivers to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 权限判断返回
     *
     * @param requestCode  请求码
     * @param permissions  权限名
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map helper and NormalUtils both see the same permission result; NormalUtils gets
        // mPhone so a pending call can use it.
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(mPhone, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are used. Code 1111 finishes at once without re-rendering. Codes 2222,
        // 3333 and 4444 store the returned device, location or order, and fullData then shows it.
        // data is read without a null check.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1111) {
                finish();
                return;
            } else if (requestCode == 2222) {
                if (data.getIntExtra("TYPE", 0) == 0) {
                    mDeviceModel = (DeviceModel) data.getSerializableExtra("DATA");
                }
            } else if (requestCode == 3333) {
                mLocationModel = (LocationModel) data.getSerializableExtra("DATA");
            } else if (requestCode == 4444) {
                mPreOrderData = (PreOrderData) data.getSerializableExtra("DATA");
            }
            fullData();
        }
    }

    private void selectAppointmentTime() {
        // Builds the bounds for the time picker. The start defaults to two hours from now and the
        // end to seven days from now whenever the order's bound is missing or compareDate returns
        // a positive value for it. With no start bound at 10:00, the earliest selectable time is
        // 12:00.
        Date sA = DateTimeDealUtils.getDate(mPreOrderData.getStartAppointment());
        Date eA = DateTimeDealUtils.getDate(mPreOrderData.getLatestAppointment());
        if (sA == null || DateTimeDealUtils.compareDate(false, TimeUnit.MILLISECONDS, sA, Calendar.getInstance().getTime(), 0) > 0) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, 2);
            sA = cal.getTime();
        }
        if (eA == null || DateTimeDealUtils.compareDate(false, TimeUnit.MILLISECONDS, eA, Calendar.getInstance().getTime(), 0) > 0) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 7);
            eA = cal.getTime();
        }

        Calendar min = Calendar.getInstance();
        min.setTime(sA);
        Calendar max = Calendar.getInstance();
        max.setTime(eA);
        CommonPopup.showYWHMSelectView(getContext(), "预计到达时间", false, 1, min, max, date -> {
            // The picked date is stored in mChangeAppointment and shown in the same step, so
            // fullData keeps showing it afterwards.
            rightText(this, R.id.yLLL_appointmentTime, mChangeAppointment = Format2Format.format(date, "~~~~年~~月~~日周二~~时~~分", "~~~~-~~-~~ ~~:~~:00"));
        });
    }

    private void showTel() {
        // Collects the callable contacts in this order: the last contact (ZV03 only, once
        // getDetail has found it), the reporting user and the device contact. With none a toast is
        // shown, with one it is called directly, and with more a chooser lists their titles.
        List<ContactModel> list = new ArrayList<>();
        if ("ZV03".equals(mPreOrderData.getCallServiceType())) {
            if (mLastContact != null) {
                list.add(mLastContact);
            }
        }
        if (!TextUtils.isEmpty(mPreOrderData.getUserTel())) {
            ContactModel contactModel = new ContactModel();
            contactModel.setTitle("服务报请人");
            contactModel.setUserTel(mPreOrderData.getUserTel());
            list.add(contactModel);
        }
        if (!TextUtils.isEmpty(mPreOrderData.getDeviceTel())) {
            ContactModel contactModel = new ContactModel();
            contactModel.setTitle("设备联系人");
            contactModel.setUserTel(mPreOrderData.getDeviceTel());
            list.add(contactModel);
        }
        if (list.size() == 0) {
            ToastTool.showShortBigToast("无联系人电话");
        } else if (list.size() == 1) {
            callPhone(list.get(0).getUserTel());
        } else {
            BaseRecyclerAdapter adapter =
                    new BaseRecyclerAdapter<ContactModel>(list, android.R.layout.simple_list_item_1) {
                        @Override
                        protected void onBindViewHolder(SmartViewHolder holder, ContactModel model, int position) {
                            holder.text(android.R.id.text1, model.getTitle());
                        }
                    };

            adapter.setOnItemClickListener((parent, itemView, position, id) -> {
                callPhone(list.get(position).getUserTel());
            });
            mArrayPopup2 = new ArrayPopup2(getContext());
            mArrayPopup2.setTitle("选择联系人").setAdapter(adapter).showPopupWindow();
        }
    }

    private void showServiceType() {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(serviceData, android.R.layout.simple_list_item_1) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, String s, int position) {

                // Shows only the label part after the comma.
                holder.text(android.R.id.text1, s.split(",")[1]);
            }
        };

        adapter.setOnItemClickListener((parent, itemView, position, id) -> {
            // Java's split keeps the leading empty piece, so ",取消服务类型" gives code "" and the
            // description is cleared; "07,供应商直接服务" gives code "07".
            String[] split = serviceData[position].split(",");
            mServiceTypeDes = "取消服务类型".equals(split[1]) ? "" : split[1];
            mServiceType = split[0];
            rightText(NewGrabbingOrderActivity.this, R.id.yLLL_service_type, mServiceTypeDes);
            if (mArrayPopup2 != null) {
                mArrayPopup2.dismiss();
                mArrayPopup2 = null;
            }
        });

        mArrayPopup2 = new ArrayPopup2(getContext());
        mArrayPopup2.setTitle("设置服务类型").setAdapter(adapter).showPopupWindow();
    }

    private boolean isNullAppointmentTime(String time) {
        // A dash counts as no appointment, as does an empty string.
        return TextUtils.isEmpty(time) || "-".equals(time);
    }

    private void toSubmit(String r) {
        // The submitted time is whatever the appointment row shows, so a cancelled appointment
        // sends an empty string.
        String mRightText = getRightText(this, R.id.yLLL_appointmentTime);

        // A reason is required only when the appointment row applies (stop radio not on its left
        // option), shows a time, differs from the loaded time, and no reason has been given yet.
        // The reason popup then calls toSubmit again with the chosen code, which skips this
        // branch.
        if (!getView(this, R.id.yLLL_stop).isCheckLeft() && !isNullAppointmentTime(mRightText) && !mRightText.equals(mInitAppointment) && TextUtils.isEmpty(r)) {
            mArrayPopup2 = ArrayPopup2Utils.showArrayPopup(this, "设置预约原因", arrData, android.R.layout.simple_list_item_1, (smartViewHolder, m, position) -> smartViewHolder.text(android.R.id.text1, m.split(",")[1]), (parent, itemView, position, id) -> {
                mAppointmentR = arrData[position].split(",")[0];
                toSubmit(mAppointmentR);
                if (mArrayPopup2 != null) {
                    mArrayPopup2.dismiss();
                }
            });
            return;
        } else {
            // Overrides go onto the clone named bean rather than being set on mPreOrderData
            // directly.
            PreOrderData bean = (PreOrderData) mPreOrderData.clone();
            if (mLocationModel != null) {
                bean.setSvrLatitude(mLocationModel.getLat() + "");
                bean.setSvrLongitude(mLocationModel.getLot() + "");
                bean.setSvrAddress(mLocationModel.getAddress() + "");
            }
            if (mDeviceModel != null) {
                bean.setDeviceName(mDeviceModel.getDeviceName());
            }

            // For ZV02 orders with MEFlag 1 the node, its key, the run time and the mileage must
            // all be filled before the request is sent; each missing value stops submission with
            // its own toast.
            if ("ZV02".equals(mPreOrderData.getCallServiceType()) && 1 == mPreOrderData.getMEFlag()) {
                // 选择节点
                if (TextUtils.isEmpty(selectNode) || TextUtils.isEmpty(selectNodeTag)) {
                    ToastTool.showShortBigToast("请选择保养节点");
                    return;
                }
                // 运行时长
                if (TextUtils.isEmpty(selectNodeTime)) {
                    ToastTool.showShortBigToast("请输入运行时长");
                    return;
                }
                // 行驶里程
                if (TextUtils.isEmpty(selectNodeDis)) {
                    ToastTool.showShortBigToast("请输入行驶里程");
                    return;
                }
            }
            // The stop radio's left state is sent as a flag along with the service type,
            // appointment, reason and node values.
            ApiCloudRequest.confirmOrder(bean, mServiceType, mRightText, r, selectNode, selectNodeTag, selectNodeTime, selectNodeDis, getView(this, R.id.yLLL_stop).isCheckLeft(), new ApiCloudResponse<String>(String.class, true) {
                @Override
                @ParseClassType(String.class)
                protected void notifySuccess(int code, String orderId) {
                    super.notifySuccess(code, orderId);
                    PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext()).title("订单创建成功").content("订单编号:" + orderId + "；\n是否需要跳转进行服务？").promptIcon(R.drawable.ic_grabbing_prompt_success);
                    // Dismissing the success dialog closes this page. The 去服务 button also closes
                    // the order list page, then opens the service order screen and drive
                    // navigation for the new order id.
                    promptDialog2.setOnDismissListener(dialog -> SanyCrmApplication.getInstance().finishActivity(NewGrabbingOrderActivity.class));
                    promptDialog2.okClickCallBack(() -> {
                        SanyCrmApplication.getInstance().finishActivity(NewGrabbingOrderActivity.class, GrabbingOrderListActivity.class);
                        NewServiceOrderActivity.start();
                        DriveNavActivity.start(ApplicationUtils.getTopActivity(), orderId, mPreOrderData.getCallServiceType());
                    });
                    promptDialog2.cancelText("取消");
                    promptDialog2.okText("去服务");
                    promptDialog2.setCanceledOnTouchOutside(false);
                    promptDialog2.show();
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeStopCheck();
    }

    private void changeStopCheck() {
        // The appointment row is shown only while the stop radio's left option is not checked.
        boolean stop = !getView(this, R.id.yLLL_stop).isCheckLeft();
        setVisibility(this, stop, R.id.yLLL_appointmentTime);
    }

}
