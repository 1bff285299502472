/*
 * Shows one service order's travel on a map and lets the user submit arrival for it alone or
 * together with related orders. An order overview arrives as a JSON intent extra and is parsed in
 * initIntentData; initView and initData then fill the distance fields, fetch a movement track,
 * draw it with markers and build mSubmitModel, the parameter map that later requests send.
 * submitFlag 0 is a read-only history view and 1 is a live submission; isNav2 (submitFlag 1 with
 * status ARRI) switches every step to the second-navigation fields. The callbacks success200 and
 * showModifyDistanceDialog write mileage into mSubmitModel, and updateOrderStatusRemote sends it.
 * After a successful arrival, arriveSuccess broadcasts a refresh, closes the navigation screen,
 * optionally opens the order detail and finishes.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.model.SortType;
import com.blankj.utilcode.util.ClickUtils;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.ThirdPartyComponent.map.DuMapHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.EditTextDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.index.data.LineStatusData;
import com.selbelia.crm.map.base.BaseNavActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.order.interf.IGetTrackCallBack;
import com.selbelia.crm.order.utils.ActivityJumpUtils;
import com.selbelia.crm.order.utils.DeviceLocationUtils;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.receiver.SanyCrmReceiver;
import com.selbelia.crm.receiver.interf.INotificationReceiver;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;
import com.selbelia.crm.transparentService.ui.dialog.BottomDialog;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.event.RelatedOrderSizeEvent;
import com.selbelia.crm.transparentService.ui.model.BdTrack;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.ui.model.UpdateOrderRetModel;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.transparentService.utils.TraceUtil;
import com.selbelia.crm.utils.PreferenceUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderHistoryTrackActivity extends BaseActivity implements View.OnClickListener, INotificationReceiver {
    /**
     * Intent extra keys shared by start and initIntentData; the model extra holds the overview
     * serialized as a JSON string.
     */
    public static final String SUBMIT_FLAG = "submit_flag";
    public static final String SUBMIT_MODEL = "submit_model";
    private static final String TAG = "OrderHistoryTrack";
    /**
     * Request code for the abnormal-arrival web page; onActivityResult reacts only to this code
     * together with RESULT_OK.
     */
    private static final int AB_ARR_CODE = 10115;
    public static final String AUTO_FLAG = "auto_arrived";
    /**
     * Window in minutes handed to DateTimeDealUtils.getDiffTimeMin when
     * checkTimeCanBtchUpdateAccept compares an order's arrived time with the current time.
     */
    public static final int ARRIVE_TIME = 30;
    public static final int ARRIVE_DIS = 500;
    /**
     * Pattern for every server timestamp parsed or produced here, with dots in both the date and
     * the time parts.
     */
    public static final String SERVER_TIME_FORMAT = "yyyy.MM.dd HH.mm.ss";
    /**
     * 提交模式 0 历史记录交单  1 当前提交
     */
    private int submitFlag;
    /**
     * Raw JSON from the intent, parsed once into an OrderOverviewResp in initIntentData.
     */
    private String orderOverviewBeanStr;
    private TextureMapView mapView;
    /**
     * Current order model; getShortDistance replaces it when fresh details arrive, so later reads
     * always see the latest fetch.
     */
    private ServiceOverviewModel mDataModel;
    private DuMapHelper duMapHelper;
    /**
     * Request parameters for the arrival update. initData creates it, and reminderToArrive, the
     * track callback, success200 and the hand-written mileage dialog add keys before
     * updateOrderStatusRemote sends it.
     */
    private HashMap<String, String> mSubmitModel;
    /**
     * Track mileage as formatted by NumberUtils.getDoubleStr; success200 overwrites it with the
     * computed or capped value.
     */
    private String distance = "0.00";
    /**
     * Related-track order id from the overview. When it is present, getTrack fetches that order's
     * track instead of this order's, and bindOrderData shows the batch button only when it equals
     * this order's id.
     */
    private String relateOrderId;
    private int relateOrderCount;
    /**
     * Orders chosen in the batch dialog, kept so onBatchArriveFinish can match each server result
     * back to a selected order by id.
     */
    private List<ServiceOrder> batchArriveOrderList;
    /**
     * True only for a live submission of an order already in ARRI status, set in initIntentData;
     * it selects the second-navigation fields throughout.
     */
    boolean isNav2 = false;
    /**
     * Device position reported by DeviceLocationUtils after onResume requests it; it stays null
     * until the first report and is read by needCheckDeviceGPS.
     */
    private LatLng mDeviceLatLng;
    DeviceLocationUtils mDeviceLocationUtils;
    /**
     * Straight-line threshold in meters for serverAddressTooFar; the far-distance prompt also
     * shows this number.
     */
    int far = 1000;
    /**
     * Set by markToCreateAndCheck so that onCheckDialogDismissed skips finishing while a check
     * order is being created.
     */
    boolean toCreate = false;

    /**
     * Trip-type labels indexed by trip model minus one in showMapData, so trip models "02" to "05"
     * pick indices 1 to 4; model "01" takes the GPS path and never reaches this array.
     */
    String[] typeMsg = {"", "火车", "高铁", "飞机", "其他"};

    public static void start(Context context, OrderOverviewResp orderDataModel, int submitFlag) {
        Intent intent = new Intent(context, OrderHistoryTrackActivity.class);
        // Gson turns the overview into a string so it fits in an intent extra; initIntentData
        // reverses this with the same library.
        intent.putExtra(SUBMIT_MODEL, new Gson().toJson(orderDataModel));
        intent.putExtra(SUBMIT_FLAG, submitFlag);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        // Click dispatch for every view registered in initView; tv_right and
        // modify_distance_layout only arrive here when those views were made visible and
        // clickable.
        switch (view.getId()) {
            case R.id.track_relate_ll:
                goToRelateActivity();
                break;
            case R.id.modify_distance_layout:
                showModifyDistanceDialog();
                break;
            case R.id.iv_right:
                // Redraws the map from the current model; showMapData clears the map first, so
                // repeated taps do not stack overlays.
                showMapData(mDataModel);
                break;
            case R.id.history_arrived_btn:
                // A null extra-parameter map makes reminderToArrive send status code 4, a single
                // arrival.
                reminderToArrive(null);
                break;
            case R.id.history_batch_arrived_btn:
                onClickBatchArrive();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_order:
                ActivityJumpUtils.goOrderDetail(ApplicationUtils.getTopActivity(), mDataModel.getOrderId(), mDataModel.getOrderType());
                break;
            case R.id.tv_right:
                if (mDataModel != null) {
                    // Template for the abnormal-arrival web form; the three trailing placeholders
                    // are the displayed track, compensation and recorded mileage.
                    String formatUrl = "/CrmServForm/mo/service/abnormal?OBJECT_ID=%s&PROCESS_TYPE=%s&ZZDISTANCE=%s&ZZBCLC=%s&ZZSJDHLC=%s";
                    formatUrl = CommonUtils.getNewRfcUrlHeader(this) + formatUrl;
                    // History mode sends empty mileage. Live mode sends the on-screen values with
                    // the " km" suffix stripped, so a trackdistance of "12.50 km" becomes "12.50";
                    // these are the values success200 last put on screen.
                    String url =
                            submitFlag == 0 ?
                                    String.format(formatUrl, mDataModel.getOrderId(), mDataModel.getOrderType(), "", "", "") :
                                    String.format(
                                            formatUrl,
                                            mDataModel.getOrderId(), mDataModel.getOrderType(),
                                            ((TextView) findViewById(R.id.trackdistance)).getText().toString().replace(" km", ""),
                                            ((TextView) findViewById(R.id.compensate)).getText().toString().replace(" km", ""),
                                            ((TextView) findViewById(R.id.record)).getText().toString().replace(" km", ""));
                    // Started for a result with AB_ARR_CODE so that onActivityResult can close the
                    // related screens when the form reports RESULT_OK.
                    WebActivity.start(this, url, AB_ARR_CODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order detail with id, type and device id only; used after an abnormal arrival
     * completes.
     */
    private void goOrderDetailView() {
        ServiceOrder serviceOrder = new ServiceOrder();
        serviceOrder.setOrderId(mDataModel.getOrderId());
        serviceOrder.setOrderType(mDataModel.getOrderType());
        serviceOrder.setDeviceId(mDataModel.getDeviceId());
        OrderDetailPreActivity.start(this, serviceOrder);
    }

    /**
     * 显示批量到达弹窗
     */
    private void onClickBatchArrive() {
        // The batch dialog needs this order's id, so it is not opened before a model exists.
        if (mDataModel == null) {
            ToastUtil.showToast(getContext(), "数据未获取成功");
            return;
        }
        BottomDialog.newInstance(getContext(), "BATCH").cancelable(true).canceledOnTouchOutside(true).orderId(mDataModel.getOrderId())
                .type(BottomDialogView.TYPE_ARRIVAL).setRightButtonListener(orderList -> {
            // The selection is stored in a field because onBatchArriveFinish runs later in the
            // network callback and must compare results against it.
            batchArriveOrderList = orderList;
            Map<String, Object> params = new HashMap<>();
            params.put("IT_RELATEORDER", batchArriveOrderList);

            // In history mode an ARRI order can be blocked here by the 30-minute window; in every
            // other case the batch request goes straight ahead.
            if (checkTimeCanBtchUpdateAccept()) {
                batchUpdateAccept(batchArriveOrderList);
            }
        }).show();
    }

    /**
     * 判斷是否可以批量到達
     */
    private boolean checkTimeCanBtchUpdateAccept() {
        // Only history-mode orders already in ARRI status are checked; each other case returns
        // true without parsing any time.
        if (submitFlag == 0 && "ARRI".equals(mDataModel.getOrderStatus())) {
            Date d = DateTimeDealUtils.getFormatDateTime(mDataModel.getArrivedTime(), SERVER_TIME_FORMAT).getTime();
            Date d2 = Calendar.getInstance().getTime();
            // When getDiffTimeMin returns true, the batch is refused with the over-30-minutes
            // prompt; false lets it proceed.
            boolean inTime = DateTimeDealUtils.getDiffTimeMin(d, d2, ARRIVE_TIME);
            if (!inTime) {
                return true;
            } else {
                PromptDialog2 promptDialog = PromptDialog2.newInstance(this)
                        .title("温馨提示")
                        .content("您的订单时间已经超过30分钟!无法进行批量到达处理！");
                promptDialog.okText("确定");
                promptDialog.show();
                return false;
            }
        } else {
            return true;
        }
    }

    private void batchUpdateAccept(List<ServiceOrder> list) {
        // An empty or null selection falls back to a single arrival, which sends status code 4.
        if (list == null || list.size() == 0) {
            reminderToArrive(null);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        List<ServiceOrder> serviceOrders = new ArrayList<>();
        // Copies only the id and type of each order, so the request list carries those two fields
        // and not the rest of the selected objects.
        for (ServiceOrder order : list) {
            ServiceOrder serviceOrder = new ServiceOrder();
            serviceOrder.setOrderId(order.getOrderId());
            serviceOrder.setOrderType(order.getOrderType());
            serviceOrders.add(serviceOrder);
        }

        params.put("IT_RELATEORDER", serviceOrders);

        // The non-empty IT_RELATEORDER map makes reminderToArrive choose status code 9, a batch
        // arrival.
        reminderToArrive(params);
    }

    /**
     * 提醒是否到达接口
     */
    private void reminderToArrive(Map<String, Object> extraParams) {
        // In second-navigation mode initData never puts these keys, so both reads are null and the
        // first clause of the check below passes.
        final String longitude = mSubmitModel.get("ZZENGGPS_LONG");
        final String latitude = mSubmitModel.get("ZZENGGPS_LAT");
        // Arrival goes ahead if the stored coordinates are not both "-1", or if the current
        // location has both coordinates set. The stored coordinates and region are then
        // overwritten with the current location only when it has both coordinates set.
        if ((!"-1".equals(longitude) && !"-1".equals(latitude)) || (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1)) {
            if (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1) {
                mSubmitModel.put("ZZENGGPS_LONG", "" + LocationUtils.getInstance().getLongitude());
                mSubmitModel.put("ZZENGGPS_LAT", "" + LocationUtils.getInstance().getLatitude());
                mSubmitModel.put("ZZENG_REGION", LocationUtils.getInstance().getAddress());
            }
            // Measured after the coordinates were refreshed above; a far result only asks for
            // confirmation and does not block the arrival.
            boolean far = serverAddressTooFar();
            if (far) {
                PromptDialog2.newInstance(getContext())
                        .title("距离过远提示")
                        .content("当前距离服务现场直线距离大于" + this.far + "米" + " 是否到达服务现场？")
                        .okText("确认")
                        .okClickCallBack(() -> {
                            // Status code 4 for a single arrival when extraParams is null or
                            // empty, otherwise 9; updateOrderStatusRemote uses it to choose how
                            // the result is handled.
                            updateOrderStatusRemote(
                                    extraParams == null || extraParams.size() == 0 ? 4 : 9,
                                    mSubmitModel, extraParams);
                        })
                        .cancelText("取消").show();
            } else {
                updateOrderStatusRemote(extraParams == null || extraParams.size() == 0 ? 4 : 9, mSubmitModel, extraParams);
            }

        } else {
            // Neither stored nor current coordinates are usable, so no request is sent.
            ToastTool.showShortBigToast("到达定位失败，请尝试关闭定位后重新打开");
        }
    }

    /**
     * Starts as true, so arrival is treated as far unless both device coordinates are numeric and
     * the phone position passes TrackUtils.inChina. For example, with the device 1200 m away the
     * result is true, and at 800 m it is false.
     */
    private boolean serverAddressTooFar() {
        LocationUtils instance = LocationUtils.getInstance();
        LatLng pos = new LatLng(instance.getLatitude(), instance.getLongitude());
        boolean b = true;
        if (NumberUtils.isNumStrAnd(mDataModel.getDeviceLat(), mDataModel.getDeviceLong())
                && TrackUtils.inChina(pos.latitude, pos.longitude)) {
            // TrackUtils.getPointByString takes longitude first, the reverse of the LatLng
            // constructor used for pos above.
            double distance = DistanceUtil.getDistance(TrackUtils.getPointByString(mDataModel.getDeviceLong(), mDataModel.getDeviceLat()), pos);
            b = distance > far;

        }
        return b;
    }

    /**
     * Fills the header and mileage rows from a model. It runs both at start and after
     * getShortDistance, so every field is written again from whichever model is passed.
     */
    private void bindOrderData(ServiceOverviewModel orderOverViewDataBean) {
        if (orderOverViewDataBean == null) {
            return;
        }
        // An empty trip model or "01" means a recorded GPS track; any other model is a trip whose
        // distance is computed as a straight line.
        boolean isGpsTrack = TextUtils.isEmpty(orderOverViewDataBean.getTripModel()) || "01".equals(orderOverViewDataBean.getTripModel());

        UIUtils.setText(this, R.id.customer_name, CommonUtils.To_String(orderOverViewDataBean.getBpName()));
        UIUtils.setText(this, R.id.object_id, CommonUtils.To_String(orderOverViewDataBean.getOrderId()));
        UIUtils.setText(this, R.id.device_id_tv, CommonUtils.To_String(orderOverViewDataBean.getDeviceId()));

        if (isNav2) {
            // Second-navigation theory mileage is shown as received, without formatting or a unit,
            // and only the single arrival button is offered.
            UIUtils.setText(getContext(), R.id.theorydistance, orderOverViewDataBean.getNav2MiThe());
            UIUtils.gone(getContext(), R.id.history_batch_arrived_btn);
            UIUtils.show(getContext(), R.id.history_arrived_btn, R.id.history_track_bottom_btn);
        } else {
            UIUtils.setText(getContext(), R.id.theorydistance, NumberUtils.getDoubleStr(orderOverViewDataBean.getDistance()) + " km");

            if (isGpsTrack) {
                UIUtils.setText(getContext(),
                        R.id.trackdistance, NumberUtils.getDoubleStr(orderOverViewDataBean.getTrackdistance()) + " km");
            } else {
                // The gate tests the theory distance, but the value shown is the straight line
                // from the leave point to the arrive point, or to the phone's position in live
                // mode (see getSystemDis).
                if (!TextUtils.isEmpty(CommonUtils.To_String(orderOverViewDataBean.getDistance()))) {
                    UIUtils.setText(getContext(),
                            R.id.trackdistance,
                            getSystemDis(mDataModel.getLeavedLong(), mDataModel.getLeavedLat(), mDataModel.getArrivedLong(), mDataModel.getArrivedLat()) + " km");
                }
            }

            UIUtils.setText(getContext(), R.id.modifydistance, NumberUtils.getDoubleStr(orderOverViewDataBean.getModifydistance()) + " km");
            UIUtils.setText(getContext(), R.id.record, NumberUtils.getDoubleStr(orderOverViewDataBean.getRecord()) + " km");
            UIUtils.setText(getContext(), R.id.compensate, NumberUtils.getDoubleStr(orderOverViewDataBean.getCompensate()) + " km");

            // The abnormal-arrival link appears only for accepted orders still on their way.
            if ("ACPT".equals(orderOverViewDataBean.getOrderStatus())) {
                UIUtils.show(getContext(), R.id.tv_right);
            }

            // The batch button replaces the single one only on the order that owns the related
            // track, and only once it is already in ARRI status.
            if ("ARRI".equals(orderOverViewDataBean.getOrderStatus()) && !TextUtils.isEmpty(relateOrderId) && relateOrderId.equals(orderOverViewDataBean.getOrderId())) {
                UIUtils.gone(getContext(), R.id.history_arrived_btn);
                UIUtils.show(getContext(), R.id.history_batch_arrived_btn, R.id.history_track_bottom_btn);
            }

            if ("ACPT".equals(mDataModel.getOrderStatus()) && "START".equals(orderOverViewDataBean.getNavStatus())) {
                // Shows the full-score deadline only while an accepted order's navigation has
                // started.
                showFullScoreTime(mDataModel.getNavStartTime(), orderOverViewDataBean.getTheoryArrive());
            }

        }
    }

    /**
     * Adds the theory travel time in seconds to the navigation start time; 5400 seconds moves the
     * start 90 minutes later. A null or unparseable start, or a time of zero or less, leaves the
     * row hidden as initData set it.
     */
    private void showFullScoreTime(String navStartTime, int theoryArriveTime) {
        Calendar startTime = DateTimeDealUtils.getFormatDateTimeCanNull(navStartTime, SERVER_TIME_FORMAT);
        if (startTime != null && theoryArriveTime > 0) {
            startTime.add(Calendar.SECOND, theoryArriveTime);
            UIUtils.show(this, R.id.rl_full_score_time);
            UIUtils.setText(this, R.id.tv_full_score_time,
                    DateTimeDealUtils.format(startTime, "yyyy-MM-dd HH:mm"));
        }

    }

    public void setText(TextView textView, String str) {
        textView.setText(NumberUtils.getDoubleStr(str) + " km");
    }

    private void getTrack(ServiceOverviewModel orderOverViewDataBean) {
        // The business partner id read from the "user_info" preferences, with an empty string when
        // it is absent.
        String bpId = getSharedPreferences("user_info", MODE_PRIVATE).getString("BpId", "");
        String start = orderOverViewDataBean.getNavStartTime();
        String end = null;
        // History mode bounds the track by the arrived time; live mode leaves the end open so the
        // track runs up to the present.
        if (submitFlag != 1) {
            end = orderOverViewDataBean.getArrivedTime();
        }
        // Related orders share one track, so the related id takes precedence over this order's id.
        String orderId = !TextUtils.isEmpty(relateOrderId) ? relateOrderId : mDataModel.getOrderId();

        if (isNav2) {
            // Second navigation always uses its own start time and an open end, whatever the mode.
            start = orderOverViewDataBean.getNav2StartTime();
            end = null;
        }
        // A null result means the start time could not be read with SERVER_TIME_FORMAT, which
        // leads to the prompt in the else branch.
        Date startTime = TrackUtils.getStartTime(start, end, SERVER_TIME_FORMAT);

        if (startTime != null) {

            boolean isGpsTrack;
            if (isNav2) {
                // In second navigation, live mode takes the track source from
                // LineStatusData.isUserPhone, while history mode uses a GPS track for any
                // non-empty car type other than "O".
                if (submitFlag == 1) {
                    isGpsTrack = LineStatusData.isUserPhone();
                } else {
                    isGpsTrack = TextUtils.isEmpty(orderOverViewDataBean.getCarType()) ? false : !"O".equals(orderOverViewDataBean.getCarType());
                }
            } else {
                // The first navigation always requests a GPS track.
                isGpsTrack = true;
            }


            // The end time is derived from the start time and the optional end string by
            // TrackUtils.getEndTime.
            Date endTime = TrackUtils.getEndTime(startTime, end, SERVER_TIME_FORMAT);
            TrackUtils.getTrack(isGpsTrack, orderId, LineStatusData.carType(), orderOverViewDataBean.getSyb(), !isNav2, bpId, startTime, endTime, getCallback());

        } else {
            PromptDialog2.newInstance(getContext())
                    .title("温馨提示")
                    .content("订单导航开始时间为\n" + start + "\nAPP无法识别\n若显示时间正确\n可能是服务段格式发生变化\n请联系开发人员。\n您可以尝试通过服务端获取手机轨迹")
                    .okClickCallBack(() -> {
                        // Falls back to a server-side fetch of the phone track by order id, with
                        // the same callback so the result is drawn the same way.
                        TrackUtils.getTrackFromJavaAPI(!TextUtils.isEmpty(relateOrderId) ? relateOrderId : mDataModel.getOrderId(), getCallback());
                    })
                    .okText("尝试获取").cancelText("取消")
                    .show();
        }
    }


    private IGetTrackCallBack getCallback() {
        // The callback may run with a null track and still draws through success200, so endpoints
        // and distances are handled even without track points.
        return (isDeviceTrack, isUserPhone, track) -> {
            boolean isAppTrack = isUserPhone;
            if (!isNav2) {
                // In the first navigation the track counts as the app's own only when the line
                // status also reports phone use.
                isAppTrack = isUserPhone && LineStatusData.isUserPhone();
            }
            // ZZMIL_SOURCE records the mileage source, "B" for the app track and "A" otherwise,
            // and goes out with the next arrival update.
            mSubmitModel.put("ZZMIL_SOURCE", isAppTrack ? "B" : "A");
            success200(track);
            // A failure prompt is shown only when an app track that is also a device track came
            // back null.
            if (isAppTrack && isDeviceTrack) {
                if (track == null) {
                    showGetTrackFail();
                }

            }
        };
    }

    /**
     * Builds the accept, leave, arrive and device points; the arrive point goes through
     * getArrivePoint rather than getPointByString.
     */
    private void showOverlayInMap(ServiceOverviewModel orderOverViewDataBean) {
        LatLng accLatLng = TrackUtils.getPointByString(orderOverViewDataBean.getAcceptLong(), orderOverViewDataBean.getAcceptLat());
        LatLng leavedLatLng = TrackUtils.getPointByString(orderOverViewDataBean.getLeavedLong(), orderOverViewDataBean.getLeavedLat());
        LatLng arriveLatLng = TrackUtils.getArrivePoint(orderOverViewDataBean.getArrivedLong(), orderOverViewDataBean.getArrivedLat());
        LatLng deviceLatLng = TrackUtils.getPointByString(orderOverViewDataBean.getDeviceLong(), orderOverViewDataBean.getDeviceLat());

        // An empty arrived time or the all-zero placeholder "0000.00.00 00.00.00" is replaced with
        // the current time, so the markers show a usable end time for orders not yet arrived.
        Object[] objects = TrackUtils.showMap(getContext(), false, accLatLng, leavedLatLng, arriveLatLng, deviceLatLng, orderOverViewDataBean.getAcceptAddress(), orderOverViewDataBean.getDeviceAddress(), orderOverViewDataBean.getNavStartTime(),
                !TextUtils.isEmpty(orderOverViewDataBean.getArrivedTime()) && !"0000.00.00 00.00.00".equals(orderOverViewDataBean.getArrivedTime()) ? orderOverViewDataBean.getArrivedTime() : DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), SERVER_TIME_FORMAT)
        );
        // The listener reads mLatLngInfoWindowMap when a marker is clicked, so it sees the map
        // assigned just below even though it is registered first.
        mapView.getMap().setOnMarkerClickListener(marker -> {
            LatLng position = marker.getPosition();
            InfoWindow infoWindow = mLatLngInfoWindowMap.get(position);
            if (infoWindow != null) {
                mapView.getMap().showInfoWindow(infoWindow);
                return true;
            } else {
                return false;
            }

        });
        // TrackUtils.showMap returns a two-element array: marker options at index 0 and a
        // position-to-info-window map at index 1.
        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) objects[1];
        List markerOpts = (List) objects[0];
        // Adds the markers; the four points are passed, presumably for fitting the view, in
        // accept, device, leave, arrive order.
        InfoWindowAndMarker.addOverlayOptions2Map(mapView.getMap(), markerOpts, new LatLng[]{accLatLng, deviceLatLng, leavedLatLng, arriveLatLng});
    }

    /**
     * Info windows keyed by marker position, replaced on every showOverlayInMap call and read by
     * its marker listener.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap = new HashMap<>();

    private HashMap<LatLng, InfoWindow> mPointWindowMap = new HashMap<>();

    private void initView() {
        // DuMapHelper wraps the texture map view and must initialize the map before any overlay or
        // status call.
        mapView = findViewById(R.id.order_du_map);
        duMapHelper = new DuMapHelper(mapView, getApplicationContext(), null);
        duMapHelper.initBDMap();
        UIUtils.setOnClickListener(this, this, R.id.history_arrived_btn, R.id.history_batch_arrived_btn, R.id.history_track_bottom_btn, R.id.tv_right, R.id.track_relate_ll, R.id.iv_right, R.id.iv_back, R.id.ll_order);
        // Debounces the arrival button for 1000 ms so that repeated taps within a second are
        // ignored and do not send duplicate arrival requests.
        ClickUtils.applyGlobalDebouncing(findViewById(R.id.history_arrived_btn), 1000L, this);
        UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.customer_u67);
        UIUtils.setText(this, R.id.tv_right, "异常到达");
        UIUtils.show(this, R.id.iv_right, R.id.ll_order);
        // The hand-written mileage row is visible only for orders flagged "X" as no-man's-land.
        UIUtils.setVisibility(this,
                "X".equals(mDataModel.getIsNoManLand()), R.id.modify_distance_layout);

        // Only a live first-navigation submission can edit the hand-written mileage; every other
        // case hides the edit icon.
        if (submitFlag == 1 && !isNav2) {
            UIUtils.setOnClickListener(this, this, R.id.modify_distance_layout);
        } else {
            UIUtils.gone(this, R.id.modify_icon);
        }
        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng position = marker.getPosition();
                InfoWindow infoWindow = mPointWindowMap.get(position);
                if (infoWindow != null) {
                    mapView.getMap().showInfoWindow(infoWindow);
                    return true;
                } else {
                    Log.i(TAG, "onMarkerClick: " + marker);
                    return false;
                }
            }
        });
    }

    private void setupTrackText() {
        UIUtils.show(this, R.id.track_relate_ll);
        // Inserts the related-order count into an HTML string resource; onMessageEvent repeats
        // this when the count changes.
        UIUtils.setText(this, R.id.related_track_text, Html.fromHtml(String.format(getResources().getString(R.string.track_format_text), relateOrderCount)));
    }

    public void showMapData(ServiceOverviewModel orderOverViewDataBean) {
        // Without a model there is nothing to draw, so the order details are fetched again; their
        // callback calls back into this method.
        if (orderOverViewDataBean == null) {
            getShortDistance();
            return;
        }
        Log.i(TAG, "bindOrderData: " + orderOverViewDataBean.getOrderStatusDesc() + orderOverViewDataBean.getOrderTypeDesc());
        // Removes earlier markers and track lines before drawing again.
        mapView.getMap().clear();
        if (!isNav2) {
            setUpCenterLocation(mDataModel.getLeavedLat(), mDataModel.getLeavedLong(), mDataModel.getAcceptLat(), mDataModel.getAcceptLong(), mDataModel.getArrivedLat(), mDataModel.getArrivedLong());

            boolean isGpsTrack = TextUtils.isEmpty(mDataModel.getTripModel()) || "01".equals(mDataModel.getTripModel());

            if (isGpsTrack) {
                getTrack(orderOverViewDataBean);
            } else {
                // A non-GPS trip has no track, so an empty BdTrack lets success200 compute the
                // straight-line mileage from the endpoints.
                success200(new BdTrack());
                findViewById(R.id.rl_type).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_type)).setText(typeMsg[Integer.parseInt(mDataModel.getTripModel()) - 1]);
            }

            showOverlayInMap(orderOverViewDataBean);
        } else {
            // Centers on the second-navigation start and arrival, with no accept point.
            setUpCenterLocation(mDataModel.getNav2StartLat(), mDataModel.getNav2StartLong(), null, null, mDataModel.getNav2ArriLat(), mDataModel.getNav2ArriLong());
            if (!TextUtils.isEmpty(orderOverViewDataBean.getNav2StartTime())) {
                getTrack(orderOverViewDataBean);
            } else {
                // A second navigation without a start time cannot bound a track, so the details
                // are fetched instead.
                getShortDistance();
            }

        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    private void goToRelateActivity() {
        OrderListActivity.start(this, OrderListActivity.RELATE_LIST, relateOrderId);
    }

    /**
     * Centers the map on the first pair in which both values are numeric, checking leave, accept
     * and arrive in that order; if none qualifies, the map is left where it is. Each pair is given
     * latitude first.
     */
    private void setUpCenterLocation(String leavedLat, String leavedLong, String acceptLat, String acceptLong, String arriveLat, String arriveLong) {
        try {
            LatLng target;
            if (NumberUtils.isNumStrAnd(leavedLat, leavedLong)) {
                target = new LatLng(Double.parseDouble(leavedLat), Double.parseDouble(leavedLong));
            } else if (NumberUtils.isNumStrAnd(acceptLat, acceptLong)) {
                target = new LatLng(Double.parseDouble(acceptLat), Double.parseDouble(acceptLong));
            } else if (NumberUtils.isNumStrAnd(arriveLat, arriveLong)) {
                target = new LatLng(Double.parseDouble(arriveLat), Double.parseDouble(arriveLong));
            } else {
                return;
            }
            MapStatus ms = new MapStatus.Builder().target(target).build();
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(ms);
            mapView.getMap().setMapStatus(msu);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location updates start before the layout is set, so the phone position can already be
        // known by the time arrival is submitted.
        LocationUtils.getInstance().start();
        setContentView(R.layout.activity_history_overview);
        mDeviceLocationUtils = new DeviceLocationUtils(false, new DeviceLocationUtils.DeviceLocationNotify() {
            @Override
            public void notifyLocation(LatLng location, String locateAddress) {
                // Only the device position is kept; the distance report is ignored.
                mDeviceLatLng = location;
            }

            @Override
            public void notifyDis(double dis) {
            }
        });
        initIntentData();
        // When the intent held no usable model, views, data and EventBus registration are all
        // skipped.
        if (mDataModel == null) return;
        initView();
        initData();
        EventBus.getDefault().register(this);
        if (submitFlag == 1) {
            // Only a live submission listens for server notices, so notice() can trigger automatic
            // arrival; onDestroy removes it under the same condition.
            SanyCrmReceiver.addNotificationReceiver(this);

        }

    }

    @Override
    public void finish() {
        // Runs on every close path, including arriveSuccess and back navigation, so the order data
        // is handed to ActivityJumpUtils before the screen closes.
        ActivityJumpUtils.finishNotifyData(mDataModel);
        super.finish();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing flag defaults to 0, the history view.
        submitFlag = intent.getIntExtra(SUBMIT_FLAG, 0);
        orderOverviewBeanStr = intent.getStringExtra(SUBMIT_MODEL);
        if (TextUtils.isEmpty(orderOverviewBeanStr)) {
            ToastTool.showShortBigToast(this, "订单为空");
            finish();
            return;
        }
        OrderOverviewResp orderOverviewResp = new Gson().fromJson(orderOverviewBeanStr, OrderOverviewResp.class);
        if (orderOverviewResp == null) {
            ToastTool.showShortBigToast(this, "订单数据为空");
            finish();
            return;
        }
        mDataModel = orderOverviewResp.getServiceOverviewModel();
        relateOrderId = orderOverviewResp.getRelateTrackId();
        relateOrderCount = orderOverviewResp.getRelateOrderCount();
        // For example, submitFlag 1 with status ARRI gives true, while submitFlag 0 gives false
        // for any status.
        isNav2 = submitFlag == 1 && mDataModel != null && "ARRI".equals(mDataModel.getOrderStatus());

        // An empty order id also finishes the screen, but mDataModel is left set, so onCreate does
        // not return early in that case.
        if (mDataModel == null || TextUtils.isEmpty(mDataModel.getOrderId())) {
            ToastTool.showShortBigToast(this, "订单为空");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The device position is requested again on each resume so that mDeviceLatLng follows the
        // device.
        mDeviceLocationUtils.getDeviceGps(mDataModel.getDeviceId());
        // The floating window is shown only on API level 23 (Android M) and later, and onPause
        // hides it under the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().showFloatWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RelatedOrderSizeEvent event) {
        Log.d("RelatedOrderSizeEvent", "onMessageEvent: " + event);
        // Only the history view shows the related-order count, so a live submission ignores the
        // event.
        if (submitFlag == 0) {
            relateOrderCount = event.relateCount;
            UIUtils.setText(this, R.id.related_track_text, Html.fromHtml(String.format(getResources().getString(R.string.track_format_text), relateOrderCount)));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().hideFloatViewWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map and helper resources are released here because the view does not manage them itself.
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (duMapHelper != null) {
            duMapHelper.destroy();
        }
        if (submitFlag == 1) {
            SanyCrmReceiver.removeNotificationReceiver(this);
        }
    }


    private void showGetTrackFail() {
        // Only live submissions show this prompt; runOnUiThread puts the dialog on the main thread
        // whichever thread the track callback uses.
        if (submitFlag == 1) {
            runOnUiThread(() -> {
                PromptDialog2 promptDialog = PromptDialog2.newInstance(getContext())
                        .title("温馨提示")
                        .content("轨迹信息获取失败！请退出后重新进入")
                        .okText("确定");
                promptDialog.okClickCallBack(() -> {
                });
                promptDialog.show();
            });

        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A first navigation starts from the base update parameters built with code "70", plus car
        // status and business department.
        if (!isNav2) {
            mSubmitModel = NetWorkUtils.getUpdateOrderBaseParams(getApplicationContext(), "70", mDataModel);
            mSubmitModel.put("ZZORDSRVCAR_STAT", LineStatusData.carType());
            mSubmitModel.put("BUSINESS_DEPARTMENT", mDataModel.getSyb());
        } else {
            mSubmitModel = new HashMap<String, String>();
            LocationUtils locationUtils = LocationUtils.getInstance();
            // A second navigation records the phone position at this moment as the second-arrival
            // coordinates and marks the navigation status "02".
            mSubmitModel.put("ZZARRI_2ND_LONG", String.valueOf(locationUtils.getLongitude()));
            mSubmitModel.put("ZZARRI_2ND_LAT", String.valueOf(locationUtils.getLatitude()));
            mSubmitModel.put("OBJECT_ID", mDataModel.getOrderId());
            mSubmitModel.put("PROCESS_TYPE", mDataModel.getOrderType());
            mSubmitModel.put("ZZNAVI_2ND_STAT", "02");
        }

        boolean invokedOnlineService = false;
        // In live mode an invalid theory mileage triggers a detail refetch, and the map is then
        // drawn from that fetch's callback instead of below.
        if (submitFlag != 0) {
            if (!isNav2) {

                mSubmitModel.put("ZZENGARRIVE_STAT", "01");
                // 理论里程无效时重新请求订单详情
                if (!NumberUtils.isNumStr(mDataModel.getDistance())) {
                    getShortDistance();
                    invokedOnlineService = true;
                }
            } else {
                if (!NumberUtils.isNumStr(mDataModel.getNav2MiThe())) {
                    getShortDistance();
                    invokedOnlineService = true;
                }
            }
        } else {
            // The history view hides every editing and arrival control and shows the related-track
            // link instead.
            UIUtils.gone(this, R.id.modify_icon, R.id.history_track_bottom_btn, R.id.history_arrived_btn);
            setupTrackText();
        }


        // Hidden by default; bindOrderData shows it again for an accepted order with started
        // navigation.
        UIUtils.gone(this, R.id.rl_full_score_time);

        bindOrderData(mDataModel);
        // Skipped while a refetch is running, because getShortDistance redraws the map itself.
        if (!invokedOnlineService) {
            showMapData(mDataModel);
        }


    }

    private void success200(BdTrack trackData) {
        try {
            LatLng startLatLng;
            LatLng endLatLng;
            // Second navigation uses its own start and arrival points; otherwise the leave and
            // arrive points are used.
            if (isNav2) {
                startLatLng = TrackUtils.getPointByString(mDataModel.getNav2StartLong(), mDataModel.getNav2StartLat());
                endLatLng = TrackUtils.getArrivePoint(mDataModel.getNav2ArriLong(), mDataModel.getNav2ArriLat());
            } else {
                startLatLng = TrackUtils.getPointByString(mDataModel.getLeavedLong(), mDataModel.getLeavedLat());
                endLatLng = TrackUtils.getArrivePoint(mDataModel.getArrivedLong(), mDataModel.getArrivedLat());
            }

            // Without an arrival point nothing is computed or drawn; the prompt offers a refetch
            // instead.
            if (endLatLng == null) {
                showNoLocation();
                return;
            }

            // calcPoint reports the track mileage (totalMiles), a second mileage named device, and
            // the point lists used for drawing.
            TrackUtils.calcPoint(startLatLng, endLatLng, trackData, (firstPoint, lastPoint, totalMiles, device, listPoint, points, pointsToCache) -> {
                String disStr = mDataModel.getDistance();
                if (isNav2) {
                    disStr = mDataModel.getNav2MiThe();
                }
                // 实际里程不超过理论里程的 1.5 倍
                if (NumberUtils.isNumStrAnd(disStr) && Double.parseDouble(disStr) > 5) {
                    double checkDis = Double.parseDouble(disStr) * 1.5;
                    if (device > checkDis) {
                        device = checkDis;
                    }
                }
                distance = NumberUtils.getDoubleStr(totalMiles);
                // Only live submissions recompute mileage; the history view keeps the server
                // values that bindOrderData displayed.
                if (submitFlag != 0) {
                    // The compensation is device minus track mileage. With device 15 and track
                    // 12.3, the record is 12.30 and the compensation 2.70; with track 16, the
                    // record drops to 15.00 and the compensation to 0.
                    double modifyDis = device - Double.valueOf(distance);
                    if (modifyDis < 0) {
                        distance = NumberUtils.getDoubleStr(device);
                        modifyDis = 0;

                    }
                    // A second navigation submits only its track mileage.
                    if (isNav2) {
                        if (mSubmitModel != null) {
                            mSubmitModel.put("ZZNAVI_2ND_MI", distance);
                        }
                    } else {
                        if (TextUtils.isEmpty(mDataModel.getTripModel()) || "01".equals(mDataModel.getTripModel())) {
                            if (mSubmitModel != null) {
                                // The three submitted fields line up with the screen rows:
                                // ZZDISTANCE with trackdistance, ZZSJDHLC with record and ZZBCLC
                                // with compensate, the same rows the abnormal-arrival URL reads.
                                mSubmitModel.put("ZZDISTANCE", NumberUtils.getDoubleStr(device));
                                mSubmitModel.put("ZZSJDHLC", distance);
                                mSubmitModel.put("ZZBCLC", NumberUtils.getDoubleStr(modifyDis));
                            }

                        } else {
                            // For non-GPS trips the whole straight line from the first to the last
                            // point counts as compensation, with zero recorded mileage, and the
                            // calculation rows are hidden.
                            findViewById(R.id.ll_calc_dis).setVisibility(View.GONE);

                            UIUtils.gone(getContext(), R.id.record);
                            UIUtils.gone(getContext(), R.id.compensate);


                            distance = TrackUtils.getDis(firstPoint, lastPoint);
                            device = Double.parseDouble(distance);
                            UIUtils.setText(getContext(), R.id.theorydistance, NumberUtils.getDoubleStr(distance) + " km");
                            if (mSubmitModel != null) {
                                mSubmitModel.put("ZZDISTANCE", distance);
                                mSubmitModel.put("ZZSJDHLC", "0");
                                mSubmitModel.put("ZZBCLC", distance);
                            }
                        }
                    }
                    // In the non-GPS branch device equals distance, so the compensation row shows
                    // 0.00 while the submitted ZZBCLC holds the full distance.
                    UIUtils.setText(getContext(), R.id.compensate, NumberUtils.getDoubleStr(device - Double.valueOf(distance)) + " km");
                    UIUtils.setText(getContext(), R.id.record, distance + " km");
                    UIUtils.setText(getContext(), R.id.trackdistance, NumberUtils.getDoubleStr(device) + " km");

                }
                TraceUtil traceUtil = new TraceUtil();
                // The track is drawn in ascending time order, whether or not mileage was
                // recomputed above.
                traceUtil.drawHistoryTrack(mapView.getMap(), listPoint, points, pointsToCache, SortType.asc);
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the leave and arrive coordinates; the first pair becomes the start point when
     * both values are numeric.
     */
    private String getSystemDis(String mDeviceLong, String mDeviceLat, String deviceLong, String deviceLat) {
        LocationUtils locationUtils = LocationUtils.getInstance(getApplicationContext());
        LatLng deviceLatLng = null;
        LatLng ending = null;
        if (NumberUtils.isNumStrAnd(mDeviceLong, mDeviceLat)) {
            deviceLatLng = new LatLng(Double.parseDouble(mDeviceLat), Double.parseDouble(mDeviceLong));
        }
        // Live mode measures to the phone's current position and prompts when the longitude is not
        // positive; history mode measures to the second coordinate pair.
        if (submitFlag != 0) {
            if (locationUtils.getLongitude() > 0 && locationUtils.getLongitude() > 0) {
                ending = new LatLng(locationUtils.getLatitude(), locationUtils.getLongitude());
            } else {
                showNoLocation();
            }
        } else {
            if (NumberUtils.isNumStrAnd(deviceLong, deviceLat)) {
                ending = new LatLng(Double.parseDouble(deviceLat), Double.parseDouble(deviceLong));
            }
        }

        // TrackUtils.getDis receives a null start or end whenever a pair was unusable.
        return TrackUtils.getDis(deviceLatLng, ending);
    }

    private void showNoLocation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is non-null while a prompt is showing, so repeated failures show only
                // one dialog; the dismiss listener clears it so a later failure can prompt again.
                if (noPromptDialog == null) {
                    noPromptDialog = PromptDialog2.newInstance(getContext())
                            .title("温馨提示")
                            .content("当前获取定位失败，请是否刷新数据试一次！")
                            .okText("刷新").okClickCallBack(() -> getShortDistance()).cancelText("取消");
                    noPromptDialog.setCanceledOnTouchOutside(true);
                    noPromptDialog.show();
                    noPromptDialog.setOnDismissListener(dialog -> noPromptDialog = null);
                }
            }
        });
    }

    PromptDialog2 noPromptDialog;

    /**
     * @param arriveStatus 4 到达 9 批量到达
     */
    private void updateOrderStatusRemote(int arriveStatus, Map<String, String> params, Map<String, Object> eventData) {
        // Sends the parameter map together with the optional IT_RELATEORDER list; a successful
        // response is parsed as OrderStatusResp.
        ApiRfcRequest.updateOrderInfo(params, eventData, new ApiRfcResponse<OrderStatusResp>(true) {
            @Override
            @ParseClassType(OrderStatusResp.class)
            protected void notifySuccess(OrderStatusResp orderStatusResp) {

                // Status code 9 shows the per-order batch results; any other code finishes as a
                // single arrival.
                if (arriveStatus == 9) {
                    onBatchArriveFinish(orderStatusResp);
                } else {
                    onUpdatedStatus();
                }
                // Runs after either result handler, with this order's id.
                PreferenceUtils.getTrackPeriod(mDataModel.getOrderId(), true);
            }

            private void markToCreateAndCheck() {
                toCreate = true;
                createCheckOrder();
            }

            private void onUpdatedStatusCallback() {
                onUpdatedStatus();
            }

            private void onCheckDialogDismissed(DialogInterface dialogInterface) {
                if (!toCreate) {
                    onUpdatedStatus();
                }

            }

        });

    }

    private void createCheckOrder() {
        // Creates a check order for this order. Both the success and the failure prompt call
        // onUpdatedStatus when dismissed, so the screen finishes either way.
        ApiRfcRequest.createCheckOrder(mDataModel.getOrderId(), mDataModel.getOrderType(), new ApiRfcResponse<OrderStatusResp>(OrderStatusResp.class, true) {

            @Override
            protected void notifySuccess(OrderStatusResp orderStatusResp) {
                super.notifySuccess(orderStatusResp);
                PromptDialog2.newInstance(getContext()).title("创建检查成功").content("创建的检查单单号为" + orderStatusResp.getC_orderId()).okText("知道了").
                        setDismissListener(dialog -> onUpdatedStatus()).show();

            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                PromptDialog2.newInstance(getContext()).title("创建检查失败").content("创建检查单失败暂时没有其他途径创建").okText("知道了").
                        setDismissListener(dialog -> onUpdatedStatus()).show();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    private boolean needCheckDeviceGPS() {
        // Only order types ZV02 and ZV04 can need a device GPS check.
        if ("ZV02".equals(mDataModel.getOrderType()) || "ZV04".equals(mDataModel.getOrderType())) {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT);
            boolean daySelect = false;
            try {
                // An empty delivery date returns false, and a parse failure leaves daySelect
                // false, which also returns false.
                if (TextUtils.isEmpty(mDataModel.getDeLiverDate())) {
                    return false;
                }
                Date deliverDate = format.parse(mDataModel.getDeLiverDate());
                Date compareDate = format.parse(COMPARE_DATE);
                daySelect = deliverDate.getTime() > compareDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (daySelect) {

                // After the compare date, the check is needed when the device position is still
                // unknown or lies more than FAR_DIS meters from the phone.
                if (mDeviceLatLng == null || (DistanceUtil.getDistance(mDeviceLatLng, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude())) > FAR_DIS)) {
                    return true;
                }


            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Threshold and pattern for needCheckDeviceGPS: deliveries later than this instant are
     * checked, and FAR_DIS is in meters.
     */
    static String COMPARE_DATE = "2015-01-01 00:00:00";
    static String FORMAT = "yyyy-MM-dd HH:mm:ss";
    static int FAR_DIS = 1000;

    private void onUpdatedStatus() {
        arriveSuccess(true);
    }

    private void arriveSuccess(boolean goToDetail) {
        // The refresh event carries zero coordinates and this order's id.
        EventBus.getDefault().post(new RefreshEvent(0.0, 0.0, null, mDataModel.getOrderId()));
        SanyCrmApplication sanyCrmApplication = SanyCrmApplication.getInstance();
        // Closes the navigation screen and stops track gathering, because the order has arrived.
        sanyCrmApplication.finishActivity(DriveNavActivity.class);
        DuLBSTrackHelper.getInstance(getApplicationContext()).stopGather();
        // The detail screen is started before finish, so it takes this screen's place; batch
        // results viewed in a list pass false to skip it.
        if (goToDetail) {
            ServiceOrder serviceOrder = new ServiceOrder();
            serviceOrder.setOrderId(mDataModel.getOrderId());
            serviceOrder.setOrderType(mDataModel.getOrderType());
            serviceOrder.setDeviceId(mDataModel.getDeviceId());
            serviceOrder.setBdzt(mDataModel.getBdzt());
            OrderDetailPreActivity.start(this, serviceOrder);
        }
        finish();

    }

    /**
     * 批量到达结束界面
     *
     * @param orderStatusResp
     */
    private void onBatchArriveFinish(OrderStatusResp orderStatusResp) {
        List<UpdateOrderRetModel> updateOrderList = orderStatusResp.getUpdateOrderList();
        List<ServiceOrder> successList = new ArrayList<>(); //成功列表
        List<ServiceOrder> failList = new ArrayList<>(); //失败列表
        String updateMsg = null; //当前订单对应的失败信息
        // Nothing is shown unless both the server list and the stored selection exist.
        if (updateOrderList != null && batchArriveOrderList != null) {
            // The total counts every server result, including results whose id matches no selected
            // order.
            int total = updateOrderList.size(); //批量操作总数，接口返回数量
            for (UpdateOrderRetModel updateOrderRetModel : updateOrderList) {
                // Records the failure message when this screen's own order failed, which keeps the
                // screen open afterwards.
                if (!TextUtils.isEmpty(mDataModel.getOrderId()) && mDataModel.getOrderId().equals(updateOrderRetModel.getOrderId()) && !updateOrderRetModel.updateSuccess()) {
                    updateMsg = updateOrderRetModel.getUpdateMsg();
                }
                ServiceOrder needArriveOrder = null;
                for (ServiceOrder order : batchArriveOrderList) {
                    if (!TextUtils.isEmpty(updateOrderRetModel.getOrderId()) && updateOrderRetModel.getOrderId().equals(order.getOrderId())) {
                        needArriveOrder = order;
                        break;
                    }
                }
                // Results that match no selected order are left out of both lists.
                if (needArriveOrder != null) {
                    if (updateOrderRetModel.updateSuccess()) {
                        successList.add(needArriveOrder);
                    } else {
                        needArriveOrder.setUpdateStatus(getResources().getString(R.string.update_order_failed));
                        needArriveOrder.setFailedReason(updateOrderRetModel.getUpdateMsg());
                        failList.add(needArriveOrder);
                    }
                }
            }
            // The screen may close only when this screen's own order did not fail.
            boolean canFinish = TextUtils.isEmpty(updateMsg); //是否可以结束本页面，如果批量到达列表中有属于当前订单需要结束，否则展示当前订单的错误信息
            showBatchRetDialog(canFinish, total, successList, failList);
        }

    }

    /**
     * 展示批量到达结果提示框
     *
     * @param canFinish   是否可以结束本页面
     * @param total       总数
     * @param successList 成功列表
     * @param failList    失败列表
     */
    private void showBatchRetDialog(boolean canFinish, int total, List<ServiceOrder> successList, List<ServiceOrder> failList) {
        String dialogTitle = getString(R.string.arrive_reminder);
        String dialogContent;
        // All succeeded only when the success count equals the server result count; every other
        // case uses the partial-failure text.
        if (total == successList.size()) { //全部成功
            dialogContent = String.format(getResources().getString(R.string.batch_arrive_success), total);
        } else { //处理部分成功
            StringBuilder orderIdsBuilder = new StringBuilder();
            // At most five failed ids are listed. With seven failures, five are shown followed by
            // "等".
            int maxCount = failList.size() > 5 ? 5 : failList.size();
            for (int i = 0; i < maxCount; i++) {
                orderIdsBuilder.append("<font color='#108EE9'>(").append(failList.get(i).getOrderId()).append(")</font> ;");
            }
            if (orderIdsBuilder.length() > 0) {
                // Removes the final ";" after the last id.
                orderIdsBuilder.deleteCharAt(orderIdsBuilder.length() - 1);
            }
            if (failList.size() > 5) { //仅展示5条，将剩余显示为等
                orderIdsBuilder.append("等");
            }

            dialogContent = String.format(getResources().getString(R.string.batch_op_has_failed), successList.size(), failList.size(), orderIdsBuilder.toString());
        }
        // Confirming closes the screen and opens the detail only when canFinish is true.
        PromptDialog2.newInstance(getContext()).title(dialogTitle).content(dialogContent).okText("确定").okClickCallBack(() -> {
            if (canFinish) {
                arriveSuccess(true);
            }
        }).cancelText("查看").cancelCallBack(() -> {
            // Viewing opens the failed-order list; when the screen can close, arriveSuccess(false)
            // skips the detail so the list stays on top.
            OrderListActivity.start(this, OrderListActivity.ERROR_ORDER_ARRIVE, failList);
            if (canFinish) {
                arriveSuccess(false);
            }
        }).show();
    }


    private void showModifyDistanceDialog() {
        EditTextDialog.newInstance(this).inputType(InputType.TYPE_NUMBER_FLAG_DECIMAL).title("手写里程").hint("请输入手写里程").okText("修改").editOkClickCallBack(data -> {
            // Non-numeric input is refused with a toast; the callback's boolean reports whether
            // the input was accepted.
            if (NumberUtils.isNumStr(data)) {
                if (mSubmitModel != null) {
                    // Stored as ZZDISTANCE02 and sent with the next arrival update.
                    mSubmitModel.put("ZZDISTANCE02", data);
                }

                UIUtils.setText(getContext(), R.id.modifydistance, data + " km");

                return true;
            } else {
                ToastTool.showShortBigToast("手写里程，不能为空");
                return false;
            }
        }).cancelText("取消").show();
    }


    private void getShortDistance() {
        // Fetches fresh order details and replaces mDataModel, so every later step reads the new
        // values.
        ApiRfcRequest.getOrderDetailInfo(mDataModel.getOrderId(), mDataModel.getOrderType(), new ApiRfcResponse<OrderOverviewResp>(true) {
            @Override
            @ParseClassType(OrderOverviewResp.class)
            protected void notifySuccess(OrderOverviewResp orderOverViewDataBean) {
                if (orderOverViewDataBean != null) {
                    ServiceOverviewModel mNewDataModel = orderOverViewDataBean.getServiceOverviewModel();
                    if (mNewDataModel != null) {
                        mDataModel = mNewDataModel;
                        // The theory mileage row is refreshed at once from the new model.
                        UIUtils.setText(getContext(), R.id.theorydistance, NumberUtils.getDoubleStr(mDataModel.getDistance()) + " km");
                        // A second navigation without a start time only fetches the track, as
                        // showMapData would reload the details again.
                        if (isNav2 && TextUtils.isEmpty(mDataModel.getNav2StartTime())) {
                            getTrack(mDataModel);
                        } else {
                            showMapData(mDataModel);
                        }
                        // Text fields are rebound after the map step so that they reflect the
                        // replaced model.
                        bindOrderData(mDataModel);
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                // On failure the map falls back to the model already held, except for a second
                // navigation without a start time. showMapData with a null model, or in that
                // case, would call getShortDistance again.
                if (mDataModel != null && (!isNav2 || !TextUtils.isEmpty(mDataModel.getNav2StartTime()))) {
                    showMapData(mDataModel);
                }
            }
        });
    }


    /**
     * eventType 为事件类型，SRVORD70 时 data 为订单号
     */
    @Override
    public void notice(String eventType, String data) {
        // Only the SRVORD70 notice for this screen's own order triggers automatic arrival; notices
        // for other orders are ignored.
        if (eventType.equals("SRVORD70")) {
            if (mDataModel != null) {
                if (data.equals(mDataModel.getOrderId())) {
                    BaseNavActivity.autoArrived(getContext());
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the abnormal-arrival form returns RESULT_OK for AB_ARR_CODE.
        if (requestCode == AB_ARR_CODE && resultCode == RESULT_OK) {
            // Stops track gathering, records the track period for this order and broadcasts a
            // plain refresh, as a normal arrival does.
            DuLBSTrackHelper.getInstance(getApplicationContext()).stopGather();
            PreferenceUtils.getTrackPeriod(mDataModel.getOrderId(), true);
            EventBus.getDefault().post(new RefreshEvent());
            SanyCrmApplication sanyCrmApplication = SanyCrmApplication.getInstance();
            // Closes this screen, navigation and any open detail through the application, then
            // opens a fresh detail for this order.
            sanyCrmApplication.finishActivity(OrderHistoryTrackActivity.class);
            sanyCrmApplication.finishActivity(DriveNavActivity.class);
            sanyCrmApplication.finishActivity(OrderDetailPreActivity.class);
            goOrderDetailView();
        }

    }


}
