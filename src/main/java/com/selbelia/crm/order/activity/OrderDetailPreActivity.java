/*
 * Shows a preview of one service order on a map-backed screen and lets the engineer act on it
 * according to the order's status. Each resume reloads the order detail, which is cached in
 * mOrderOverviewResp and mDataModel and bound to the text fields, visibility rules, bottom buttons
 * and map overlays in turn. Separate location sources feed the screen: DeviceLocationUtils
 * supplies the device's GPS point and geocoded address, and EventBus LocationEvent posts supply
 * the engineer's own position. Button clicks are ignored until the detail has loaded. Most actions
 * send a request and then reload the detail, so the UI always follows the server state.
 */
package com.selbelia.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.prilanor.boottomscrollview.BottomScrollView;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.callback.IPendingCallBack;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.PendingView;
import com.prilanor.commonpopup.view.common.ArrayPopup2;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.EditTextDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.ICheckServerAddress;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.im.factory.TmpInitFactory;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.map.base.BaseNavMapActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.order.utils.ActivityJumpUtils;
import com.selbelia.crm.order.utils.ArrayPopup2Utils;
import com.selbelia.crm.order.utils.DeviceLocationUtils;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.pay.ui.activity.SelectPayTypeActivity;
import com.selbelia.crm.pay.view.CountDownTextView;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.data.dataResponse.ScoreResp;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderHistoryTrackActivity;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;
import com.selbelia.crm.transparentService.ui.dialog.BottomDialog;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.model.AppointmentTime;
import com.selbelia.crm.transparentService.ui.model.ScoreModel;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.utils.CommonConstants;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.webcontainer.WebWithTitleActivity;
import com.selbelia.crm.workorder.ServiceEngineerListActivity;
import com.selbelia.crm.workorder.bean.ItemList;
import com.selbelia.glcrm.util.JsonUtils;
import com.selbelia.glcrm.util.PhoneUtils;
import com.selbelia.glcrm.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class OrderDetailPreActivity extends BaseNavMapActivity implements View.OnClickListener {

    /**
     * Convenience overload that passes -1 for both index and position, so initData later reads -1
     * into mIndex and mPosition when the caller has no list slot to report.
     */
    public static void start(Activity activity, ServiceOrder serviceOrder) {
        start(activity, -1, -1, serviceOrder);
    }

    public static void start(Activity activity, int index, int position, ServiceOrder serviceOrder) {
        // The order travels as the "DATA" extra and is read back in initData through
        // ActivityUtils.getData. The screen is launched for result with request code 4444, and the
        // caller's list index and position go along as extras.
        ActivityUtils.start(activity, new Intent(activity, OrderDetailPreActivity.class).putExtra("DATA", serviceOrder).putExtra("INDEX", index).putExtra("POSITION", position), 4444);
    }

    /**
     * 工程师设备坐标位置
     */
    LatLng mDeviceLatLng = null;
    /**
     * Reverse-geocoded address of the device. It starts empty, is filled by the geocode callback
     * in initData, and is sent as ZZEQUIP_REGION when accepting, as the address when pushing the
     * device location to the server, and as a fallback address in modifyAddress.
     */
    String mDeviceAddress = "";
    /**
     * Number returned by the bind4008byPhone callback on the call row. It is handed to NormalUtils
     * when a permission result arrives, so it must be set before that result comes back.
     */
    String m4008Phone;
    ServiceOrder mServiceOrder;
    /**
     * Guards TmpInitFactory.initSelfIm so it runs once per screen instance, on the first
     * successful detail load, even though getOrderDetail runs on every resume and after most
     * actions.
     */
    private boolean isInitSelfIm = false;
    /**
     * True until the first LocationEvent arrives. Only that first event pushes location data onto
     * the map; later events just update mMyLocationData for setMyLocation.
     */
    private boolean isFirst = true;
    /**
     * Maps each marker position to its info window. showMap replaces it with the map built by
     * TrackUtils, and the marker click listener looks up the clicked marker's position here.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap = new HashMap<>();

    DeviceLocationUtils mDeviceLocationUtils;
    /**
     * Content and map view ids, and the title text, are supplied to BaseNavMapActivity through the
     * overrides below.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail_pre_view;
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    protected String getNavText() {
        return "详情预览";
    }

    @Override
    protected void initView() {
        // Registers this activity as the click handler for every actionable view. All of them go
        // through onClick, which does nothing until mDataModel has loaded.
        UIUtils.setOnClickListener(this, this, R.id.tv_refuse, R.id.v_click, R.id.tv_accept, R.id.tv_batch_accept, R.id.tv_pending, R.id.tv_pending_btn, R.id.tv_complete_site, R.id.tv_go_detail, R.id.tv_service_complete, R.id.tv_edit_service_order, R.id.tv_change_big, R.id.tv_payment, R.id.tv_continue, R.id.iv_model, R.id.iv_refresh_location, R.id.iv_return_location, R.id.ll_estimated_completion_time, R.id.ll_refresh_location, R.id.tv_modify_address, R.id.ll_call, R.id.tv_change_service, R.id.ll_track_detail, R.id.ll_device, R.id.ll_order_id,
                                   R.id.tv_set_device_address_to_server, R.id.tv_representations, R.id.ll_income, R.id.rl_income, R.id.tv_track_detail, R.id.tv_play_video, R.id.ll_score, R.id.tv_nav_plan, R.id.tv_support, R.id.tv_go_address, R.id.tv_down_well, R.id.tv_temporary_completion, R.id.tv_right);
        UIUtils.setTextColor(this, R.id.tv_right, 0xffff0000);
        // The EventBus registration is paired with the unregister in onDestroy. Without it,
        // onMessageEvent would never receive engineer location updates.
        EventBus.getDefault().register(this);
        LocationUtils.getInstance().start();
        // The first call flips ll_address from its layout state and sets the matching mode icon.
        changeShowModel();

    }

    @Override
    public void finish() {
        // Passes the loaded detail and the refusal marker to ActivityJumpUtils before closing.
        // mRefuse is "1" only after a successful refuse (status "50"); otherwise it is still null.
        ActivityJumpUtils.finishNotifyData(mDataModel, mRefuse);
        super.finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // The order comes from the "DATA" extra. An order with no id cannot be loaded, so the
        // screen toasts and asks to close.
        mServiceOrder = ActivityUtils.getData(this, ServiceOrder.class);
        IMFloatWindowService.setServiceOrderModel(mServiceOrder);
        mIndex = ActivityUtils.getData(this, "INDEX", Integer.class);
        mPosition = ActivityUtils.getData(this, "POSITION", Integer.class);
        if (mServiceOrder == null || TextUtils.isEmpty(mServiceOrder.getOrderId())) {
            Toast.makeText(this, "开发者必须把服务订单ID信息传进来", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Sets up the device-location helper with two callbacks. The geocode callback stores the
        // device address and shows the "set device address to server" button only while the order
        // status has not yet reached arrival. The location callback stores mDeviceLatLng, which
        // showMap, accept, modifyAddress and the set-address click all read.
        mDeviceLocationUtils = new DeviceLocationUtils(new BaseGeoCodeListener() {
            @Override
            public void onReverseGeoCodeSuccess(LatLng latLng, String s) {
                super.onReverseGeoCodeSuccess(latLng, s);
                mDeviceAddress = s;
                UIUtils.setText(getContext(), R.id.tv_device_address, s);
                if (mDataModel != null && !OrderStatusUtils.hasArrived(mDataModel.getOrderStatus())) {
                    UIUtils.show(getContext(), R.id.tv_set_device_address_to_server);
                }
            }
        }, new DeviceLocationUtils.DeviceLocationNotify() {
            @Override
            public void notifyLocation(LatLng latLng, String updateTime) {
                UIUtils.setText(getContext(), R.id.tv_device_latitude, "" + latLng.latitude);
                UIUtils.setText(getContext(), R.id.tv_device_longitude, "" + latLng.longitude);
                UIUtils.setText(getContext(), R.id.tv_device_update_time, "(更新于:" + updateTime + ")");
                mDeviceLatLng = latLng;
            }

            @Override
            public void notifyDis(double dis) {
                // The distance is formatted through NumberUtils.getDoubleStr and shown in
                // kilometres.
                UIUtils.setText(getContext(), R.id.tv_engineer_device_distance, "工程师与设备相距：" + NumberUtils.getDoubleStr(dis) + "KM");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the floating IM window and clears the order held by IMFloatWindowService, so no
        // stale order stays attached after this screen is gone.
        SanyCrmApplication.getInstance().hideFloatViewWindow();
        IMFloatWindowService.setNull();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it writes straight into views. The engineer's coordinates
     * from the event feed both the address fields and the engineer-to-device distance, measured
     * against mDeviceLatLng (which may still be null). The map location data itself is rebuilt
     * from LocationUtils, not from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        UIUtils.setText(this, R.id.tv_engineer_address, event.address);
        UIUtils.setText(this, R.id.tv_engineer_latitude, "" + event.latitude);
        UIUtils.setText(this, R.id.tv_engineer_longitude, "" + event.longitude);
        mDeviceLocationUtils.changeShowEngineerDeviceDistance(mDeviceLatLng, new LatLng(event.latitude, event.longitude));
        mMyLocationData = new MyLocationData.Builder()
                .accuracy(LocationUtils.getInstance().getAccuracy())
                .direction(LocationUtils.getInstance().getDirection())
                .latitude(LocationUtils.getInstance().getLatitude())
                .longitude(LocationUtils.getInstance().getLongitude()).build();
        if (isFirst) {
            isFirst = false;
            mMapView.getMap().setMyLocationData(mMyLocationData);
        }
    }

    /**
     * Order detail from the last successful load. It is null until then, and onClick,
     * confirmDeviceAddress and the status handlers depend on it.
     */
    private ServiceOverviewModel mDataModel;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the screen in step with whatever child pages (payment,
        // edit, web forms, navigation) changed while this one was paused.
        getOrderDetail();
        getDeviceGps();
        setMyLocation();
        // The floating window is only shown and hidden on API 23 and above, so the show in
        // onResume and the hide in onPause stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().showFloatWindow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setMyLocation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().hideFloatViewWindow();
        }
    }

    OrderOverviewResp mOrderOverviewResp;

    void getOrderDetail() {
        // The second constructor argument is true, as in the other blocking requests here. A
        // success without a ServiceOverviewModel counts as a load failure and closes the page. A
        // network failure closes it too, and a cancelled request closes every open instance of
        // this activity through the application.
        ApiRfcRequest.getOrderDetailInfo(mServiceOrder.getOrderId(), mServiceOrder.getOrderType(), new ApiRfcResponse<OrderOverviewResp>(OrderOverviewResp.class, true) {
            @Override
            @ParseClassType(OrderOverviewResp.class)
            protected void notifySuccess(OrderOverviewResp data) {
                if (data != null && data.getServiceOverviewModel() != null) {
                    // The full response is kept as well as the model, because track detail,
                    // navigation and the appointment list need the whole OrderOverviewResp.
                    mOrderOverviewResp = data;
                    mDataModel = data.getServiceOverviewModel();
                    IMFloatWindowService.setServiceOrderModel(mDataModel);
                    if (!isInitSelfIm) {
                        isInitSelfIm = true;
                        TmpInitFactory.initSelfIm(ApplicationUtils.getCurApplication(), IMFloatWindowService.mSYB, true);
                    }
                    bindOrderDetailData(mDataModel);
                } else {
                    ToastTool.showShortBigToast(R.string.failed_to_load_order);
                    finish();
                }
            }

            @Override
            protected void notifyFail(Throwable throwable) {
                super.notifyFail(throwable);
                finish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastTool.showShortBigToast("用户取消请求必要数据，退出页面");
                SanyCrmApplication.getInstance().finishActivity(OrderDetailPreActivity.class);
            }
        });
    }

    /**
     * Prefers the device id passed in by the caller. It falls back to the loaded detail's id only
     * when that id is empty and the detail is already present. On the first resume the detail has
     * not loaded yet, so only the caller's id is available then.
     */
    public void getDeviceGps() {
        String deviceID = mServiceOrder.getDeviceId();
        if (mDataModel != null && TextUtils.isEmpty(deviceID)) {
            deviceID = mDataModel.getDeviceId();
        }
        mDeviceLocationUtils.getDeviceGps(deviceID);
    }

    /**
     * Order matters: bindBaseInfo sets texts first, then visibility rules run, then the bottom
     * buttons are reset and shown for the status, and finally the map overlays are redrawn.
     */
    void bindOrderDetailData(ServiceOverviewModel data) {
        bindBaseInfo(data);
        showHideBaseInfo(data);
        showButtonByStatus(data);
        showMap(data);
    }

    private void showHideBaseInfo(ServiceOverviewModel data) {
        // The required arrival row is hidden both when the time is empty and when it equals the
        // all-zero timestamp literal.
        UIUtils.setVisibility(this, !TextUtils.isEmpty(mDataModel.getRequiredArrivedTime()) && !"0000.00.00 00.00.00".equals(mDataModel.getRequiredArrivedTime()), R.id.rl_requirement_arriTime);
        boolean showScore = OrderStatusUtils.showScoreByStatus(data.getOrderStatus());
        UIUtils.setVisibility(this, showScore && !TextUtils.isEmpty(data.getHitchDesc()), R.id.rl_remark);
        UIUtils.setVisibility(this, showScore && ("ZV02".equals(data.getOrderType()) || "ZV04".equals(data.getOrderType())) && !TextUtils.isEmpty(data.getTotalServiceScore()), R.id.rl_score);
        // Short-circuit evaluation keeps parseDouble from seeing a non-numeric fee. The income row
        // appears only for statuses where showScoreByStatus is true and the fee is a number
        // greater than zero.
        UIUtils.setVisibility(this, showScore && NumberUtils.isNumStr(data.getTotalFee()) && Double.parseDouble(data.getTotalFee()) > 0, R.id.rl_income);
        UIUtils.setVisibility(this, "ACPT".equals(data.getOrderStatus()) && !TextUtils.isEmpty(data.getNavStatus()), R.id.ll_nav);
        UIUtils.setVisibility(this, TextUtils.equals("Y", mDataModel.getTmpCompleteAllow()), R.id.tv_temporary_completion);
        // tv_right is shown when either condition holds. bindBaseInfo gives the "C" flag priority
        // for its text, and onClick chooses the target page from that text.
        UIUtils.setVisibility(this, "C".equals(data.getFlag()) || "02".equals(data.getArrivedStatus()), R.id.tv_right);
        UIUtils.setVisibility(this, !TextUtils.isEmpty(data.getVideoUrl()), R.id.tv_play_video);
    }

    private void showButtonByStatus(ServiceOverviewModel data) {
        //底部按钮 根据订单状态显示
        UIUtils.gone(this, R.id.rl_full_score_time, R.id.tv_modify_address, R.id.tv_refuse, R.id.tv_change_service, R.id.tv_accept, R.id.tv_batch_accept, R.id.tv_pending_btn, R.id.tv_complete_site, R.id.tv_track_detail, R.id.tv_service_complete, R.id.tv_go_detail, R.id.rl_estimated_completion_time,
                     R.id.tv_edit_service_order, R.id.tv_change_big, R.id.tv_payment, R.id.tv_nav_plan, R.id.tv_continue, R.id.tv_go_address, R.id.tv_down_well, R.id.tv_pending);
        // Every bottom button was hidden just above, so each case only shows what its status
        // allows. A status not listed here leaves all of them hidden.
        switch (data.getOrderStatus()) {
            case "ENGH":
                UIUtils.show(this, R.id.tv_modify_address, R.id.tv_refuse, R.id.tv_accept, R.id.tv_batch_accept, R.id.ll_address);
                break;
            case "MANH":
            case "REJT":
                UIUtils.show(this, R.id.tv_modify_address, R.id.tv_change_service, R.id.tv_accept, R.id.ll_address);
                break;
            case "ACPT":
                UIUtils.show(this, R.id.tv_nav_plan, R.id.tv_modify_address, R.id.ll_address);
                if ("START".equals(data.getNavStatus())) {
                    UIUtils.setText(this, R.id.tv_nav_plan, "继续导航");
                } else {
                    UIUtils.setText(this, R.id.tv_nav_plan, "路线规划");
                }
                break;
            case "BACK":
            case "PASS":
            case "SUMT":
                UIUtils.show(this, R.id.tv_track_detail);
                UIUtils.setText(this, R.id.tv_go_detail, data.getOrderStatusDesc());
                UIUtils.show(this, R.id.tv_go_detail);
                if (!TextUtils.isEmpty(data.isPay())) {
                    UIUtils.show(this, R.id.tv_payment);
                }
                break;
            case "SRFI":
            case "CACR":
                UIUtils.show(this, R.id.tv_track_detail);
                if (!data.getIsClaim()) {
                    UIUtils.setText(this, R.id.tv_go_detail, getString(R.string.create_claim));
                    UIUtils.show(this, R.id.tv_go_detail);
                }
                if (!TextUtils.isEmpty(data.isPay())) {
                    UIUtils.show(this, R.id.tv_payment);
                }
                break;
            case "SITF":
                UIUtils.show(this, R.id.tv_track_detail, R.id.tv_service_complete, R.id.tv_edit_service_order);
                if (ApiCloudRequest.isDebug()) {
                    UIUtils.show(this, R.id.tv_change_big);
                }
                UIUtils.setVisibility(this, !TextUtils.isEmpty(data.isPay()), R.id.tv_payment);
                break;
            case "ARRI":
            case "ABNORMAL_ARRI":
                // Only for arrival statuses: the full-score deadline is the arrival time plus
                // theoryFinish seconds. Its row stays hidden if the time cannot be parsed.
                showFullScoreTime(data.getArrivedTime(), data.getTheoryFinish());
                UIUtils.show(this, R.id.tv_track_detail, R.id.rl_estimated_completion_time);
                // getcTime is trimmed and regrouped from a fourteen-character pattern into year,
                // month, day, hour and minute with the labels shown.
                UIUtils.setText(this, R.id.tv_estimated_completion_time, Format2Format.format(data.getcTime().trim(), "~~~~~~~~~~~~~~", "~~~~年~~月~~日 ~~时~~分"));
                UIUtils.setVisibility(this, TmpInitFactory.needDownWell(data.getProductId(), data.getSyb()) && !"X".equals(data.getDownWell()), R.id.tv_down_well);
                UIUtils.setVisibility(this, isRepair(data) && !"02".equals(data.getNav2Stat()), R.id.tv_go_address);
                // A resume flag of "N" means the order is pending. The pending label is then
                // shown, and a pending type that is missing or not numeric leaves the method early
                // with the label hidden.
                if ("N".equals(data.getResumeFlag())) {
                    UIUtils.show(this, R.id.tv_continue);
                    if (TextUtils.isEmpty(data.getPendingType()) || !NumberUtils.isNumStr(data.getPendingType())) {
                        UIUtils.gone(this, R.id.tv_pending);
                        return;
                    }
                    UIUtils.show(this, R.id.tv_pending);
                    // Pending type is 1-based and PEND_RES holds label/icon pairs, so type 3 gives
                    // index 2 and resPos 4, which selects the "客户预约中" label and its icon. Any
                    // index above 7 is clamped to 6.
                    int index = Integer.valueOf(data.getPendingType()) - 1;
                    if (index < 0) index = 0;
                    if (index > PEND_RES.length / 2) index = PEND_RES.length / 2 - 1;
                    // Index 7 has no pair of its own; its label is hidden below.
                    int resPos = Math.min(index, PEND_RES.length / 2 - 1) * 2;
                    String pending = String.valueOf(PEND_RES[resPos]);
                    // Index 2 is the customer-appointment case. The label gets the tpTime suffix,
                    // with its first four characters dropped and the rest regrouped through
                    // Format2Format. An empty tpTime is appended as it is.
                    if (index == 2) {
                        String value = data.getTpTime();
                        if (!TextUtils.isEmpty(data.getTpTime())) {
                            value = Format2Format.format(value.substring(4), "~~~~~~~~~~", "~~/~~ ~~:~~");
                        }
                        pending += "-" + value;
                    }
                    UIUtils.setText(this, R.id.tv_pending, pending);
                    UIUtils.setDrawableLeft(this, R.id.tv_pending, Integer.valueOf(PEND_RES[resPos + 1].toString()));
                    // Index 6 (pending type 7) shows both the pending button and continue. The
                    // complete-site text is set here, but that button is not shown in this branch.
                    if (index == 6) {
                        UIUtils.setText(this, R.id.tv_complete_site, "现场完工");
                        UIUtils.show(this, R.id.tv_pending_btn, R.id.tv_continue);
                    }
                    if (index == 7) {
                        UIUtils.setText(this, R.id.tv_complete_site, "现场完工");
                        UIUtils.show(this, R.id.tv_continue);
                        UIUtils.gone(this, R.id.tv_pending_btn, R.id.tv_pending);
                    }
                } else {
                    // Not pending: the engineer can mark pending, complete the site or edit the
                    // order.
                    UIUtils.setText(this, R.id.tv_complete_site, "现场完工");
                    UIUtils.show(this, R.id.tv_pending_btn, R.id.tv_complete_site, R.id.tv_edit_service_order);

                }
                break;
        }
    }

    private void showMap(ServiceOverviewModel data) {
        // The engineer marker uses LocationUtils' current fix, and only when TrackUtils.inChina
        // accepts it; otherwise null is passed in its slot.
        double latitude = LocationUtils.instance.getLatitude();
        double longitude = LocationUtils.instance.getLongitude();
        LatLng engineerPosition = null;
        if (TrackUtils.inChina(latitude, longitude)) {
            engineerPosition = new LatLng(latitude, longitude);
        }
        LatLng acceptPosition = TrackUtils.getPointByString(data.getAcceptLong(), data.getAcceptLat());
        LatLng leavePosition = TrackUtils.getPointByString(data.getLeavedLong(), data.getLeavedLat());
        LatLng arrivePosition = TrackUtils.getPointByString(data.getArrivedLong(), data.getArrivedLat());
        LatLng devicePosition = TrackUtils.getPointByString(data.getDeviceLong(), data.getDeviceLat());
        // When the order has no arrival time yet, the current time in yyyyMMddHHmmss is used as
        // the end of the span. TrackUtils.showMap returns the overlay list in slot 0 and the
        // position-to-info-window map in slot 1.
        Object[] mapInfo = TrackUtils.showMap(getContext(), false, acceptPosition, leavePosition, arrivePosition, devicePosition, mDeviceLatLng, data.getAcceptAddress(), data.getDeviceAddress(),
                                              data.getNavStartTime(), TextUtils.isEmpty(data.getArrivedTime()) ? DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), "yyyyMMddHHmmss") : data.getArrivedTime(), mDeviceAddress);
        // The listener reads mLatLngInfoWindowMap when a click happens, not when it is registered,
        // so it sees the map assigned just below. Returning false for markers without a window
        // leaves the click to the map's default handling.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            LatLng key = marker.getPosition();
            InfoWindow value = mLatLngInfoWindowMap.get(key);
            if (value != null) {
                mBaiduMap.showInfoWindow(value);
                return true;
            }
            return false;
        });
        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) mapInfo[1];
        // The positions are passed in the order engineer, accept, device, leave, arrive. Some may
        // be null when their coordinates are missing or outside the accepted range.
        InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, (List) mapInfo[0], new LatLng[]{engineerPosition, acceptPosition, devicePosition, leavePosition, arrivePosition});
    }

    private void showFullScoreTime(String arrivedTime, int theoryFinish) {
        // Example: an arrival time of "…12.00.00" with theoryFinish 7200 moves the calendar two
        // hours on, and the result is shown as yyyy-MM-dd HH:mm.
        Calendar arriveCalendar = DateTimeDealUtils.getFormatDateTimeCanNull(arrivedTime, "yyyy.MM.dd HH.mm.ss");
        if (arriveCalendar != null && theoryFinish > 0) {
            arriveCalendar.add(Calendar.SECOND, theoryFinish);
            UIUtils.show(this, R.id.rl_full_score_time);
            UIUtils.setText(this, R.id.tv_full_score_time, DateTimeDealUtils.format(arriveCalendar, "yyyy-MM-dd HH:mm"));
        }
    }

    private void bindBaseInfo(ServiceOverviewModel data) {
        UIUtils.setText(this, R.id.tv_order_id, data.getOrderId());
        UIUtils.setText(this, R.id.tv_order_type, data.getOrderTypeDesc());
        UIUtils.setText(this, R.id.tv_service_address, data.getDeviceAddress());
        UIUtils.setText(this, R.id.tv_custom_name, data.getBpName());
        UIUtils.setText(this, R.id.tv_order_no, data.getOrderId());
        UIUtils.setText(this, R.id.tv_device, data.getDeviceId());
        UIUtils.setText(this, R.id.tv_order_status, data.getOrderStatusDesc());
        // The contact phone is masked through PhoneUtils.hidePhoneNum before display. The full
        // number is only used when binding the call number.
        UIUtils.setText(this, R.id.tv_contact, PhoneUtils.hidePhoneNum(data.getTelNum()));
        UIUtils.setText(this, R.id.tv_remark, data.getHitchDesc());
        UIUtils.setText(this, R.id.tv_income, NumberUtils.getDoubleStr(data.getTotalFee()));
        UIUtils.setText(this, R.id.tv_score, NumberUtils.getDoubleStr(data.getTotalServiceScore()));
        UIUtils.setText(this, R.id.tv_requirement_arriTime, data.getRequiredArrivedTime());
        UIUtils.setText(this, R.id.tv_nav_text, OrderStatusUtils.getOrderStatusNavTextN(data.getNavStatus()));
        UIUtils.setImageViewRes(this, R.id.iv_nav_icon, OrderStatusUtils.getOrderImgByStatusN(data.getNavStatus()));
        UIUtils.setTextColor(this, R.id.tv_nav_text, OrderStatusUtils.getOrderStatusNavTextColorN(data.getNavStatus()));
        UIUtils.setBackgroundResource(this, R.id.ll_nav, OrderStatusUtils.getNavStatusBgByStatusN(data.getNavStatus()));
        // Repair orders (type ZV04 or ZV05) label the pending button "待处理" and open the pending
        // popup. Other types label it "客户原因" and go straight to the customer-reason list.
        UIUtils.setText(this, R.id.tv_pending_btn, isRepair(data) ? "待处理" : "客户原因");
        UIUtils.setText(this, R.id.tv_temporary_completion, getCompletionText(data.getTmpCompleteState()));
        if ("C".equals(data.getFlag())) {
            UIUtils.setText(this, R.id.tv_right, "虚假申述");
        } else if ("02".equals(data.getArrivedStatus())) {
            UIUtils.setText(this, R.id.tv_right, "异常到达");
        }
    }

    private String getCompletionText(String tmpCompleteState) {
        // Maps the temporary-completion state "1", "2" or "3" to its suffixed label. Any other
        // value, null included, gives the plain label.
        return "1".equals(tmpCompleteState) ? "临时完工-申请中" : "2".equals(tmpCompleteState) ? "临时完工-驳回" : "3".equals(tmpCompleteState) ? "临时完工-同意" : "临时完工";
    }

    private boolean isRepair(ServiceOverviewModel data) {
        return "ZV04".equals(data.getOrderType()) || "ZV05".equals(data.getOrderType());
    }

    private void updateOrderStatusRemote(String status, HashMap<String, String> params, Map<String, Object> extra) {
        // Builds the common parameters through NetWorkUtils from the status, the extra params and
        // the loaded model. A success response can still carry an error cause, which
        // formatRequestErrResult extracts; an empty cause means the update went through.
        ApiRfcRequest.updateOrderInfo(NetWorkUtils.updateOrderBaseParams(params, status, mDataModel), extra, new ApiResponse<String>(true) {
            @Override
            @ParseClassType(String.class)
            protected void notifySuccess(String data) {
                String strCause = NetWorkUtils.formatRequestErrResult(data);
                // Status "60" opens navigation and closes this page when strCause is empty.
                // Other statuses act only when strCause is empty.
                if ("60".equals(status) && TextUtils.isEmpty(strCause)) {
                    DriveNavActivity.start(getContext(), mDataModel.getOrderId(), mDataModel.getOrderType());
                    finish();
                } else {
                    if (TextUtils.isEmpty(strCause)) {
                        // A successful refuse sets mRefuse before finish, so the overridden finish
                        // reports the refusal to the list. It skips the success toast and the
                        // reload.
                        if ("50".equals(status)) {
                            mRefuse = "1";
                            finish();
                            return;
                        }
                        // Status "90" goes on to the address editor instead of reloading. Every
                        // other successful status reloads the detail.
                        if ("90".equals(status)) {
                            modifyAddress();
                        } else {
                            getOrderDetail();
                        }
                        ToastTool.showShortBigToast(R.string.update_status_success);
                    } else {
                        ToastTool.showShortBigToast(getString(R.string.update_status_error) + strCause);
                        // Only when the server cause mentions both the device-location feedback
                        // and the calibration phrases is the user offered the location-check web
                        // page for this order and device.
                        if (strCause.contains("设备位置异常反馈") && strCause.contains("定位校准")) {
                            PromptDialog2.newInstance(getContext()).title("跳转提示").content("是否跳转进行设备位置异常反馈").needCancel().okClickCallBack(() -> WebActivity.start(getContext(), CommonConstant.getUrl
                                    ("/CrmServForm/mo/device/locationCheck?OBJECT_ID=%s&PRODUCT_ID=%s&source=app", mDataModel.getOrderId(), mDataModel.getDeviceId()))).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Built from LocationUtils on each LocationEvent. It is null until the first event, so
     * setMyLocation does nothing before then.
     */
    private MyLocationData mMyLocationData;

    /**
     * 将地图中心移到当前定位
     */
    private void setMyLocation() {
        if (mMyLocationData != null) {
            mMapView.getMap().setMyLocationData(mMyLocationData);
            InfoWindowAndMarker.moveCenter(mBaiduMap, new LatLng(mMyLocationData.latitude, mMyLocationData.longitude));
        }
    }

    @Override
    public void onClick(View v) {
        // Every action below reads mDataModel, so all clicks are ignored until the first detail
        // load succeeds.
        if (mDataModel == null) return;
        switch (v.getId()) {
            case R.id.iv_model:
                changeShowModel();
                break;
            case R.id.iv_refresh_location:
                getOrderDetail();
                break;
            case R.id.iv_return_location:
                setMyLocation();
                break;
            case R.id.ll_call:
                // Asks the server to bind a relay number for this order, device and customer
                // phone. The callback stores it for the permission result handler.
                ApiCloudRequest.bind4008byPhone(mDataModel.getOrderId(), mDataModel.getDeviceId(), mDataModel.getTelNum(), phoneNum -> m4008Phone = phoneNum);
                break;
            case R.id.ll_device:
                WebActivity.start(this, CommonConstant.getUrl("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", mDataModel.getOrderId(), mDataModel.getDeviceId()));
                break;
            case R.id.ll_order_id:
                ActivityJumpUtils.goOrderDetail(this, mDataModel.getOrderId(), mDataModel.getOrderType());
                break;
            case R.id.ll_estimated_completion_time:
                // Offers a date-time picker and sends the chosen value as the estimated completion
                // time. The shared getRequestDeal handler reloads the detail on an "S" result.
                CommonPopup.showYWHMSelectView(getContext(), "预计完工时间", 7, false, Calendar.getInstance(), 10, result -> ApiRfcRequest.updateEstimatedCompletionTime(mDataModel.getOrderId(),
                                                                                                                                                                               mDataModel.getOrderType(), result, getRequestDeal("预计完工时间")));
                break;
            case R.id.tv_representations:
                WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/service/appeal?OBJECT_ID=%s&PROCESS_TYPE=%s", mDataModel.getOrderId(), mDataModel.getOrderType()));
                break;
            case R.id.tv_continue:
                ApiRfcRequest.updateTime(mDataModel.getOrderId(), mDataModel.getOrderType(),

                                         getRequestDeal("继续执行"));
                break;
            case R.id.ll_income:
                // Loads the service order header and opens the income breakdown from its ES_HEADER
                // object. A response without that key only shows a toast.
                ApiRfcRequest.getServiceOrderInfo(mDataModel.getOrderId(), mDataModel.getOrderType(), mDataModel.getOrderStatus(), new ApiResponse<JsonObject>(JsonObject.class) {
                    @Override
                    protected void notifySuccess(JsonObject data) {
                        if (data.has("ES_HEADER")) {
                            JsonObject headerRsList = data.getAsJsonObject("ES_HEADER");
                            showServiceCharge(headerRsList);
                        } else {
                            ToastUtil.showToast(getContext(), "data callback is null ");
                        }
                    }
                });
                break;
            case R.id.tv_go_detail:
                // The same button serves two purposes. Its text equals the create-claim string
                // only when showButtonByStatus set it for an unclaimed SRFI or CACR order;
                // otherwise it runs the service-completion flow.
                if (getString(R.string.create_claim).equals(((TextView) v).getText())) {
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/claimDetail?status=%s&orderId=%s&orderType=%s", mDataModel.getOrderStatus(), mDataModel.getOrderId(), mDataModel.getOrderType()));
                } else {
                    serviceComplete();
                }
                break;
            case R.id.tv_modify_address:
                modifyAddress();
                break;
            case R.id.tv_accept:
                accept(false);
                break;
            case R.id.tv_batch_accept:
                accept(true);
                break;
            case R.id.tv_refuse:
                refuseOrder();
                break;
            case R.id.v_click:
                BottomScrollView bottomScrollView = findViewById(R.id.bsv_content);
                if (bottomScrollView != null && bottomScrollView.isMax()) {
                    bottomScrollView.toMin();
                } else {
                    bottomScrollView.toMax();
                }
                break;
            case R.id.tv_change_service:
                startActivityForResult(new Intent(OrderDetailPreActivity.this, ServiceEngineerListActivity.class), 101);
                break;
            case R.id.tv_track_detail:
                if (mOrderOverviewResp == null) return;
                OrderHistoryTrackActivity.start(this, mOrderOverviewResp, 0);
                break;
            case R.id.tv_service_complete:
                serviceComplete();
                break;
            case R.id.tv_change_big:
                WebActivity.start(this, CommonConstant.getUrl("/CrmServForm/mo/service/create?IV_OBJECT_ID=%s&IV_PROCESS_TYPE=%s", mDataModel.getOrderId(), mDataModel.getOrderType()));
                break;
            case R.id.tv_edit_service_order:
                ActivityJumpUtils.goEditServiceOrderPage(getContext(), mDataModel.getOrderId());
                break;
            case R.id.tv_complete_site:
                workSiteComplete();
                break;
            case R.id.tv_payment:
                // An empty discount amount is treated as -1, so it never counts as zero. Only a
                // parsed amount of exactly 0 shows the "nothing to collect" prompt; everything
                // else opens payment type selection.
                if ((TextUtils.isEmpty(mDataModel.getDisctAmt()) ? -1D : Double.parseDouble(mDataModel.getDisctAmt())) == 0) {
                    PromptDialog2.newInstance(getContext()).okText("确定").title("温馨提示").content("折后金额为0，无需收款").show();
                } else {
                    SelectPayTypeActivity.start(getContext(), mDataModel);
                }
                break;
            case R.id.tv_temporary_completion:
                showTemporaryCompletion();
                break;
            case R.id.ll_refresh_location:
                getDeviceGps();
                break;
            case R.id.tv_set_device_address_to_server:
                if (mDeviceLatLng == null) return;
                // Pushes the device GPS point and its geocoded address to the server as the
                // service location, longitude first.
                changeServerAddress(String.valueOf(mDeviceLatLng.longitude), String.valueOf(mDeviceLatLng.latitude), mDeviceAddress);
                break;

            case R.id.tv_pending_btn:
                if (isRepair(mDataModel)) {
                    showWaitDeal();
                } else {
                    showCCDialog();
                }
                break;

            case R.id.tv_go_address:
                if (mOrderOverviewResp == null) return;
                DriveNavActivity.start(getContext(), mOrderOverviewResp, 4);
                break;

            // Navigation planning is gated on the order having a service destination, the same
            // check used before accepting.
            case R.id.tv_nav_plan: {
                checkServerAddress(() -> {
                    DriveNavActivity.start(getContext(), mOrderOverviewResp);
                });
            }
            break;

            case R.id.tv_right:
                TextView textView = (TextView) v;
                // The target page is chosen by comparing the displayed text set in bindBaseInfo.
                // The boolean tells ActivityJumpUtils which of the two cases applies.
                if ("虚假申述".equals(textView.getText())) {
                    ActivityJumpUtils.toAbnormal(getContext(), mDataModel.getOrderId(), mDataModel.getOrderType(), false);
                } else if ("异常到达".equals(textView.getText())) {
                    ActivityJumpUtils.toAbnormal(getContext(), mDataModel.getOrderId(), mDataModel.getOrderType(), true);
                }
                break;

            case R.id.tv_down_well:
                downWell();
                break;

            case R.id.tv_pending:
                if (mOrderOverviewResp == null) return;
                // The appointment list only opens for pending type "3" while the order is pending.
                if ("N".equals(mDataModel.getResumeFlag()) && "3".equals(mDataModel.getPendingType())) {
                    showAppointmentList(mOrderOverviewResp.getAppointmentList());
                }
                break;

            case R.id.tv_play_video:
                WebWithTitleActivity.start(getContext(), mDataModel.getVideoUrl(), getString(R.string.faultvideo));
                break;

            case R.id.ll_score:
                ApiRfcRequest.getScore(mDataModel.getOrderId(), mDataModel.getOrderType(), new ApiResponse<ScoreResp>(ScoreResp.class) {
                    @Override
                    protected void notifySuccess(ScoreResp data) {
                        // "S" in the RFC response type means success, here as in getRequestDeal.
                        // The arrival flag passed to the popup depends on whether the required
                        // arrival time is a null CRM time.
                        if ("S".equals(data.getRfcResponse().getType())) {
                            ScoreModel scoreModel = data.getScoreModel();
                            if (scoreModel != null) {
                                CommonPopup.showScoreViewPopup(getContext(), CommonUtils.isCrmTimeNull(mDataModel.getRequiredArrivedTime()), scoreModel.getTotalScore(), scoreModel.getReceiveScore(), scoreModel.getSetOutScore(), scoreModel.getArrivedScore(), scoreModel.getFinishedScore(),
                                                               scoreModel.getSatScore());
                            }
                        } else {
                            ToastUtil.showToast(getContext(), data.getRfcResponse().getMessage());
                        }
                    }
                });
                break;

        }
    }

    /**
     * Looks up the label in "code,label" entries by substring, so "B" returns "夜间预约". A code
     * matching no entry yields an empty string.
     */
    private String getType(String type) {
        String[] types = new String[]{"A,普通预约", "B,夜间预约", "C,无信号预约"};
        for (String s : types) {
            if (s.contains(type)) {
                return s.split(",")[1];
            }
        }
        return "";
    }

    /**
     * An empty or null list opens nothing. Each row shows start and end times regrouped from
     * fourteen-character stamps, the type label, "有效" only for stat "1", and a countdown text from
     * sec. For example, sec "90" becomes 90000 ms for CountDownTextView.generateTime.
     */
    private void showAppointmentList(List<AppointmentTime> appointmentList) {
        if (appointmentList == null || appointmentList.size() == 0) {
            return;
        }
        mArrayPopup2 = ArrayPopup2Utils.showArrayPopup(getContext(), "查看预约列表", appointmentList, R.layout.popup_appoint_list_item,
                                                       (holder, appointmentTime, position) -> {
                                     holder.text(R.id.tv_start_time, Format2Format.format(appointmentTime.getStartTime(), "~~~~~~~~~~~~~~", "~~~~/~~/~~ ~~:~~:~~"));
                                     holder.text(R.id.tv_end_time, Format2Format.format(appointmentTime.getEndTime(), "~~~~~~~~~~~~~~", "~~~~/~~/~~ ~~:~~:~~"));
                                     holder.text(R.id.tv_type, getType(appointmentTime.getType()));
                                     holder.text(R.id.tv_stat, "1".equals(appointmentTime.getStat()) ? "有效" : "无效");
                                     holder.text(R.id.tv_time, CountDownTextView.generateTime(Integer.valueOf(appointmentTime.getSec()) * 1000));
                                 }, null);
    }

    private void showTemporaryCompletion() {
        // Temporary completion is refused while the order is pending (resume flag "N"). Otherwise
        // a confirm dialog sends the request, and a success reloads the detail.
        if (!"N".equals(mDataModel.getResumeFlag())) {
            PromptDialog2.newInstance(getContext()).title("温馨提示").content("是否临时完工？").okText("是").cancelText("否").okClickCallBack(() -> setTmpComplete(mDataModel.getOrderId(), mDataModel.getOrderType())).show();
        } else {
            ToastTool.showShortBigToast("待处理中不允许临完工");
        }
    }

    private void setTmpComplete(String orderId, String orderType) {
        ApiRfcRequest.setTempComplete(orderId, orderType, new ApiRfcResponse<String>(String.class, true) {
            @Override
            protected void notifySuccess(String data) {
                super.notifySuccess(data);
                getOrderDetail();
            }
        });
    }

    private void downWell() {
        // Sends an engineer status update for this order id only, then reloads the detail so the
        // down-well button can disappear once the server reports "X".
        ApiRfcRequest.engineerStatusUpdate(mDataModel.getOrderId(), new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
            @Override
            protected void notifySuccess(RequestRFCBaseResp data) {
                getOrderDetail();
            }
        });
    }

    /**
     * The open pending popup, or null. The dismiss listener and getRequestDeal both clear it, so
     * the appointment-time callback only writes into a popup that is still showing.
     */
    PendingView mPendingView;
    //item - icon
    Object[] PEND_RES = new Object[]{
            "等待配件中", R.drawable.ic_waiting_accessories,
            "技术支持中", R.drawable.ic_technical_support,
            "客户预约中", R.drawable.ic_customer_appointment,
            "客户取消中", R.drawable.ic_customer_cancel,
            "等待异常完工中", R.drawable.ic_wait_abnormal_completion,
            "自动待处理中", R.drawable.ic_auto_pending,
            "临时完工中", R.drawable.ic_auto_pending,
    };

    /**
     * isFgs checks the order's syb against the first list and, failing that, its agent id against
     * the second. The result only changes the wording of the technical-support dialog.
     */
    final List<String> SYB = Arrays.asList("0100000026", "0100199794", "0100000003");
    final List<String> FGS = Arrays.asList("0101009303", "0101718292",
                                           "0000182871", "0000802095", "0000802086", "0000802074", "0000802090", "0000802072", "0100256919", "0000802075", "0000802088", "0000802089", "0100256917",
                                           "0100469578", "0000802092", "0000802099");

    private void showWaitDeal() {
        mPendingView = CommonPopup.showPendingViewPopup(getContext(), new IPendingCallBack() {
            @Override
            public void onWaitingParts() {
                // Each pending choice sends its type code through updatePending: "1" here, "2" for
                // the confirmed support option, and "3" to "5" through the customer-reason list.
                updatePending("1", null, "等待配件");
            }

            @Override
            public void onTechnicalSupport() {
                // The pending popup is dismissed before the second dialog opens. Its ok button
                // records pending type "2", and its cancel button opens the web form for creating
                // a technical support order instead of updating the status.
                mPendingView.dismiss();
                final String dpName = isFgs() ? "分公司" : "代理商";
                final String CStr = isFgs() ? "服务部" : "三一总部";
                String content = String.format("请选择%s支持还是%s支持，%s支持需要创建技术支持单", CStr, dpName, dpName);
                PromptDialog2.newInstance(getContext())
                             .title("是否" + CStr + "支持？")
                             .content(content)
                             .okText(CStr)
                             .okClickCallBack(() -> {
                                 updatePending("2", null, "技术支持");
                             })
                             .cancelText(dpName)
                             .cancelCallBack(() -> {
                                 WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/technology/create?OBJECT_ID=%s&PROCESS_TYPE=%s", mDataModel.getOrderId(), mDataModel.getOrderType()));
                             })
                             .show();
            }

            private void goArAppAfterSupport() {
                goArApp();
            }

            private void goArAppAfterCancel() {
                goArApp();
            }

            private void createTechnicalSupportOrder() {
                WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/technology/create?OBJECT_ID=%s&PROCESS_TYPE=%s", mDataModel.getOrderId(), mDataModel.getOrderType()));
            }

            @Override
            public void onClientReserved() {
                showCCDialog();
            }

        });
        mPendingView.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPendingView = null;
            }
        });
    }

    private boolean isFgs() {
        if (mDataModel == null) {
            return false;
        }
        // Returns true as soon as the syb matches and only checks the agent id otherwise. Without
        // a loaded model the result is false.
        boolean b = SYB.contains(mDataModel.getSyb());
        return b ? b : FGS.contains(mDataModel.getAgentId());
    }
    public void goArApp() {
        // Opens the fixed URI with ACTION_VIEW. Android throws ActivityNotFoundException if no
        // installed app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sanyar://myhost:8080/login"));
        startActivity(intent);
    }
    /**
     * Entries are "pending type,label". The list shows only the label after the comma, and the
     * selection handler splits again to get the type code.
     */
    String[] arrData = new String[]{"3,客户预约", "4,客户取消", "5,等待异常完工"};
    ArrayPopup2 mArrayPopup2;

    private void showCCDialog() {

        mArrayPopup2 = ArrayPopup2Utils.showArrayPopup(getContext(), "设置预约原因", arrData, android.R.layout.simple_list_item_1,
                                                       (holder, item, position) -> holder.text(android.R.id.text1, item.split(",")[1]),
                                                       (parent, view, position, id) -> {
                                 String str = arrData[position];
                                 String[] arr = str.split(",");
                                 String type = arr[0];
                                 // Type "3" needs a time, so it opens the time picker instead of
                                 // updating directly. The list popup is dismissed after either
                                 // choice.
                                 if ("3".equals(type)) {
                                     showReserved();
                                 } else {
                                     updatePending(type, null, arr[1]);
                                 }
                                 if (mArrayPopup2 != null) {
                                     mArrayPopup2.dismiss();
                                 }
                             });
    }

    private void showReserved() {

        CommonPopup.showYWHMSelectView(getContext(), 7, "选择预约时间", value -> {
            if (mPendingView != null) {
                // Copies the chosen time into the pending popup if it is still open, then records
                // pending type "3" with that time.
                mPendingView.reservedTime(value);
            }
            updatePending("3", value, "客户预约处理");
        });
    }

    private void updatePending(String type, String pendingDateTime, String errMessage) {
        // Without a loaded model there is no order id, so nothing is sent.
        if (mDataModel != null) {
            ApiRfcRequest.updatePending(mDataModel.getOrderId(), mDataModel.getOrderType(), type, pendingDateTime, getRequestDeal(errMessage));
        }
    }

    /**
     * Shared handler for pending, continue and estimated-time updates. On "S" it reloads the
     * detail, closes any pending popup and toasts errMessage with "更新成功". On another type it
     * toasts errMessage with the server message, and a null body or RFC part gives the
     * parse-failure toast.
     */
    public ApiResponse getRequestDeal(final String errMessage) {
        return new ApiResponse<OrderOverviewResp>(OrderOverviewResp.class) {
            @Override
            protected void notifySuccess(OrderOverviewResp data) {
                if (data != null && data.getRfcResponse() != null) {
                    if ("S".equals(data.getRfcResponse().getType())) {
                        getOrderDetail();
                        if (mPendingView != null) {
                            mPendingView.dismiss();
                            mPendingView = null;
                        }
                        ToastUtil.showToast(getContext(), errMessage + "更新成功");
                    } else {
                        ToastUtil.showToast(getContext(), errMessage + data.getRfcResponse().getMessage());
                    }
                } else {
                    ToastTool.showShortBigToast(errMessage + ":更新失败,数据类解析结果为空");
                }
            }
        };
    }

    public void accept(boolean isBatch) {
        // Acceptance only proceeds once the device destination is known. The device GPS point and
        // address are attached to the request parameters first.
        checkServerAddress(() -> {
            HashMap<String, String> remoteParams = appendDeviceParam();
            if (isBatch) {
                batchAccept(remoteParams);
            } else {
                acceptOrder(remoteParams, null);
            }
        });
    }

    private void batchAccept(HashMap<String, String> remoteParams) {
        // Batch acceptance lets the user pick related orders in a bottom dialog. The picked data
        // goes in the extra map under IT_RELATEORDER, beside the same device parameters.
        BottomDialog.newInstance(getContext(), CommonConstants.QUERY_ORDER_STATUS[0])
                    .cancelable(true)
                    .canceledOnTouchOutside(true)
                    .orderId(mDataModel.getOrderId())
                    .type(BottomDialogView.TYPE_ACCEPT)
                    .setRightButtonListener(data -> {
                        HashMap<String, Object> objectHashMap = new HashMap<>();
                        objectHashMap.put("IT_RELATEORDER", data);
                        acceptOrder(remoteParams, objectHashMap);
                    }).show();

    }

    private void acceptOrder(HashMap<String, String> remoteParams, HashMap<String, Object> objectHashMap) {
        // Confirming sends status "60". On success, updateOrderStatusRemote opens driving
        // navigation and closes this screen.
        PromptDialog2.newInstance(getContext()).title("接收订单").content("确定接收订单吗？").okText("接收").okClickCallBack(() -> updateOrderStatusRemote("60", remoteParams, objectHashMap)).cancelText("再想想").show();
    }

    public void checkServerAddress(ICheckServerAddress callback) {
        if (confirmDeviceAddress()) {
            if (callback != null) {
                callback.unwantedChange();
            }
        } else {
            PromptDialog2.newInstance(getContext()).title("服务目的地为空").content("请联系客户后修改服务目的地").okText("去修改").cancelText("取消").okClickCallBack(() -> {
                modifyAddress();
            }).show();
        }
    }

    private boolean confirmDeviceAddress() {
        // A destination counts as known when both device coordinates are numeric or the device
        // address text is not empty.
        return NumberUtils.isNumStrAnd(mDataModel.getDeviceLong(), mDataModel.getDeviceLat()) || !TextUtils.isEmpty(mDataModel.getDeviceAddress());
    }

    private HashMap<String, String> appendDeviceParam(HashMap<String, String> remoteParams) {
        // Coordinates are only sent when a device GPS fix exists. The region is always sent, even
        // when the geocoded address is still empty.
        if (mDeviceLatLng != null) {
            remoteParams.put("ZZEQUIPGPS_LAT", CommonUtils.To_String(mDeviceLatLng.latitude));
            remoteParams.put("ZZEQUIPGPS_LONG", CommonUtils.To_String(mDeviceLatLng.longitude));
        }
        remoteParams.put("ZZEQUIP_REGION", CommonUtils.To_String(mDeviceAddress));
        return remoteParams;
    }

    private HashMap<String, String> appendDeviceParam() {
        return appendDeviceParam(new HashMap<>());
    }

    private void refuseOrder() {
        EditTextDialog.newInstance(getContext()).title("拒绝订单").content("请填写拒绝理由").okText("确认").cancelText("取消").editOkClickCallBack(s -> {
            // An empty reason only shows a toast and returns false without sending anything. A
            // filled reason is sent as REJECT_REASON with status "50".
            if (TextUtils.isEmpty(s)) {
                ToastTool.showShortBigToast("请填写拒绝理由");
                return false;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("REJECT_REASON", s);
            updateOrderStatusRemote("50", params, null);
            return true;
        }).show();
    }

    private String mRefuse;

    private void workSiteComplete() {
        ApiRfcRequest.getServiceOrderInfo(mDataModel.getOrderId(), mDataModel.getOrderType(), mDataModel.getOrderStatus(), new ApiResponse<String>(String.class) {
            @Override
            protected void notifySuccess(String data) {
                if (data != null) {
                    try {
                        Map<String, Object> orderMap = CommonUtils.json2Map(data);
                        // Only runs if ES_HEADER is present. A missing ES_LIST makes orderList.get
                        // throw, the catch below swallows the error, and no dialog appears.
                        Map<String, Object> headerMap = (Map<String, Object>) orderMap.get("ES_HEADER");
                        Map<String, Object> orderList = (Map<String, Object>) orderMap.get("ES_LIST");
                        if (headerMap != null) {
                            StringBuilder sb = new StringBuilder();
                            int zservStand = 0;
                            int ordered = 0;
                            List<ItemList> itemLists = CommonUtils.ParseItemListListJson(CommonUtils.To_String(orderList.get("ITEM_LIST")));
                            if (itemLists != null) {
                                // Counts standard service lines (exactly ZSERV_STAND) and parts
                                // lines (any non-empty product not starting with ZSERV_). For
                                // example, one ZSERV_STAND line plus one part gives 1 and 1, which
                                // selects the first reminder; zero of either selects the formatted
                                // reminder with both counts.
                                for (ItemList itemList : itemLists) {
                                    if ("ZSERV_STAND".equals(itemList.getOrderedProd())) {
                                        zservStand++;
                                    }
                                    if (!TextUtils.isEmpty(itemList.getOrderedProd()) && !itemList.getOrderedProd().startsWith("ZSERV_")) {
                                        ordered++;
                                    }
                                }
                            }
                            if (zservStand != 0 && ordered != 0) {
                                sb.append(getContext().getResources().getString(R.string.dialog_reminder_completed_1));
                            } else {
                                sb.append(String.format(
                                        getContext().getResources().getString(R.string.dialog_reminder_completed_null_1),
                                        ordered, zservStand));
                            }
                            sb.append(getContext().getResources().getString(R.string.dialog_reminder_completed_2));
                            PromptDialog2.newInstance(getContext()).title("现场完工").content(sb.toString()).okText("完工").okClickCallBack(() -> {
                                HashMap<String, String> stringHashMap = new HashMap<>();
                                // Site completion sends status "80" and also puts "80" under
                                // REJECT_REASON.
                                stringHashMap.put("REJECT_REASON", "80");
                                updateOrderStatusRemote("80", stringHashMap, null);
                            }).cancelText("取消").show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void serviceComplete() {
        // Only when neither the passed order nor the loaded detail has a bdzt value is the user
        // asked to confirm before going to the order detail page; otherwise the page opens
        // directly.
        if (TextUtils.isEmpty(mServiceOrder.getBdzt()) && TextUtils.isEmpty(mDataModel.getBdzt())) {
            PromptDialog2.newInstance(this).title(getString(R.string.tishi))
                         .content("您的该服务订单未推送给客户电子表单，是否继续进行服务完工？")
                         .cancelText("否")
                         .okText("是")
                         .okClickCallBack(new IDialogDispatch() {
                             @Override
                             public void dialogDispatch() {
                                 ActivityJumpUtils.goOrderDetail(getContext(), mDataModel.getOrderId(), mDataModel.getOrderType());
                             }
                         })
                         .show();
        } else {
            ActivityJumpUtils.goOrderDetail(getContext(), mDataModel.getOrderId(), mDataModel.getOrderType());
        }
    }

    private void changeShowModel() {
        View view = findViewById(R.id.ll_address);
        // Toggles the address panel: if it is visible now it is hidden, and otherwise shown. The
        // mode icon is then set to match the new state.
        boolean needMap = view != null && view.getVisibility() == View.VISIBLE;
        if (needMap) {
            needMap = false;
        } else {
            needMap = true;
        }
        UIUtils.setImageViewRes(getContext(), R.id.iv_model, needMap ? R.drawable.ic_order_pre_show_map : R.drawable.ic_order_pre_show_list);
        UIUtils.setVisibility(getContext(), needMap, R.id.ll_address);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(m4008Phone, requestCode, grantResults);
    }

    int mIndex;
    int mPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 3333 brings back a LocationModel under "DATA". Its lot value is passed
            // as longitude and lat as latitude, and changeServerAddress checks their range before
            // sending.
            if (requestCode == 3333 && data != null) {
                LocationModel locationModel = (LocationModel) data.getSerializableExtra("DATA");
                if (locationModel != null) {
                    changeServerAddress(String.valueOf(locationModel.getLot()), String.valueOf(locationModel.getLat()), locationModel.getAddress());
                }
                return;
            }
            // Request code 101 is the engineer list opened from the change-service button. The
            // chosen engineer code, reason and point key go into the reassignment body together
            // with both order ids from the loaded detail.
            if (requestCode == 101 && data != null) {
                Map<String, String> body = new HashMap<>();
                Bundle bundle = data.getExtras();
                body.put("SRV_ENGINEER", CommonUtils.To_String(bundle.getString("code")));
                body.put("ATTRIBUTES1", CommonUtils.To_String(bundle.getString("reason")));
                body.put("SRV_BP", CommonUtils.To_String(bundle.getString("pointkey")));
                body.put("OBJECT_ID_SRV", mDataModel.getOrderId());
                body.put("OBJECT_ID_ACT", mDataModel.getOrderIdzv13());
                engineerReassign(body);
            }
        }
    }

    private void modifyAddress() {
        // Uses the order's device address when its coordinates are numeric. Otherwise the address
        // comes from the device GPS geocode if that fix passes inChina, and from the engineer's
        // own located address if not.
        String address = mDataModel.getDeviceAddress();
        if (!NumberUtils.isNumStrAnd(mDataModel.getDeviceLat(), mDataModel.getDeviceLong())) {
            if (mDeviceLatLng != null && TrackUtils.inChina(mDeviceLatLng.latitude, mDeviceLatLng.longitude)) {
                address = mDeviceAddress;
            } else {
                address = LocationUtils.getInstance().getAddress();
            }
        }
        // TrackUtils resolves the point from the order coordinates, falling back to the device fix
        // and then the engineer's location. If the result is null, the model is sent without
        // coordinates or address.
        LatLng latLng = TrackUtils.getPointByString(mDataModel.getDeviceLong(), mDataModel.getDeviceLat(), mDeviceLatLng, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
        LocationModel locationModel = new LocationModel();
        if (latLng != null) {
            locationModel.setLot(latLng.longitude);
            locationModel.setLat(latLng.latitude);
            locationModel.setAddress(address);
        }
        locationModel.setType(0);
        GrabbingChangeAddressActivity.start(getContext(), locationModel, 1);
    }

    private void changeServerAddress(String longitude, String latitude, String address) {
        // Rejects coordinates that TrackUtils.inChina does not accept with a toast and no request.
        // Accepted ones update the service address and then reload the detail.
        if (TrackUtils.inChina(latitude, longitude)) {
            ApiRfcRequest.updateServerAddress(false, mDataModel.getOrderId(), mDataModel.getOrderType(), longitude, latitude, address, new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
                @Override
                protected void notifySuccess(RequestRFCBaseResp data) {
                    super.notifySuccess(data);
                    getOrderDetail();
                }
            });
        } else {
            ToastTool.showShortBigToast("所选经纬度不在国内");
        }
    }

    /**
     * 服务师傅改派接口
     */
    private void engineerReassign(Map<String, String> body) {
        // On success the list screens are told to refresh through a RefreshEvent and this screen
        // closes, since the order now belongs to another engineer.
        ApiRfcRequest.engineerReassign(body, new ApiRfcResponse<String>(String.class, true) {
            @Override
            protected void notifySuccess(String data) {
                super.notifySuccess(data);
                ToastTool.showShortBigToast("改派成功");
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            }
        });
    }

    /**
     * Flat pairs: a "1,"-prefixed format template followed by the ES_HEADER key whose value fills
     * it.
     */
    String[] XS = {"1,订单自动评价系数:%s", "EVALCOEF", "1,夜间系数:%s", "AREA_RATE_C", "1,工资水平系数:%s", "WAGE_LVL_C", "1,技能等级系数:%s", "TECH_LVL_C",
            "1,网点结算系数:%s", "SITE_JSXS"};
    /**
     * Groups of four: a "3,"-prefixed template, then the keys for quantity, unit and fee that fill
     * its three placeholders.
     */
    String[] XM = new String[]{
            "3,工时费,%s,%s,%s", "TIME_H", "TIME_UNIT", "TIMEFEE",
            "3,里程费,%s,%s,%s", "MILEAGE_N", "MILEAGE_UNIT", "MILEAGEFEE",
            "3,差旅费,%s,%s,%s", "TRAVEL_N", "TRAVEL_NNIT", "TRAVELFEE"};

    private void showServiceCharge(JsonObject row) {
        List<String> list = new ArrayList<>();
        // The body's i++ together with the loop's own i++ moves two entries per round, so each
        // template is read with its key.
        for (int i = 0; i < XS.length; i++) {
            list.add(String.format(XS[i], JsonUtils.getDBK(row, XS[i + 1])));
            i++;
        }
        list.add("2");
        double total = 0;
        // i += 3 plus the loop step moves four entries per round. Every fee read here is also
        // added to total for the income row.
        for (int i = 0; i < XM.length; i++) {
            double item = JsonUtils.getDBK(row, XM[i + 3]);
            total += item;
            list.add(String.format(XM[i], JsonUtils.getDBK(row, XM[i + 1]), JsonUtils.getDBK(row, XM[i + 2]), item));
            i += 3;
        }
        // The "4" row has four comma-separated fields: the label, the formula, and TOTAL_FEE.
        // Example: TECHFEE 10, fees summing to 25 and MAINCOST 3 give 38.0, shown times the three
        // coefficients. The server's TOTAL_FEE is displayed, not the product.
        list.add("4,我的收入:," + BigDecimal.valueOf(JsonUtils.getDBK(row, "TECHFEE") + total + JsonUtils.getDBK(row, "MAINCOST")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()
                  + " * " + JsonUtils.getDBK(row, "AREA_RATE_C") + " * " + JsonUtils.getDBK(row, "WAGE_LVL_C")
                  + " * " + JsonUtils.getDBK(row, "SITE_JSXS") + "=," + JsonUtils.getDBK(row, "TOTAL_FEE"));
        new ArrayPopup2(getContext()).setAdapter(new BaseRecyclerAdapter<String>(list, R.layout.item_order_revenue) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, String data, int position) {
                // Every optional part is hidden first, because recycled holders may still show
                // views from another row type. Each row's leading digit then decides which part to
                // show, with the fields filled from the comma-split text.
                holder.goneArr(R.id.tv_data, R.id.ll_content_item, R.id.ll_name_item, R.id.v_line, R.id.rl_total);
                String[] arr = data.split(",");
                if (data.startsWith("1")) {
                    holder.visible(R.id.tv_data);
                    holder.text(R.id.tv_data, arr[1]);
                } else if (data.startsWith("2")) {
                    holder.visible(R.id.ll_name_item);
                    holder.gone(R.id.tv_claim_name);
                } else if (data.startsWith("3")) {
                    holder.visible(R.id.ll_content_item);
                    holder.text(R.id.tv_prompt, arr[1]);
                    holder.text(R.id.tv_num, arr[2]);
                    holder.text(R.id.tv_unit, arr[3]);
                    holder.text(R.id.tv_money, arr[4]);
                    holder.gone(R.id.tv_claim_money);
                } else if (data.startsWith("4")) {
                    holder.visible(R.id.v_line);
                    holder.visible(R.id.rl_total);
                    holder.text(R.id.tv_total_prompt, arr[1]);
                    holder.text(R.id.tv_total_calc, arr[2]);
                    holder.text(R.id.tv_total_money, arr[3]);
                }
            }
        }).setIArrayPopupShowCallback(popupWindow -> ((TextView) popupWindow.findViewById(R.id.tv_title)).setText("订单收入详情"))
          .showPopupWindow();
    }
}
