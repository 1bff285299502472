/*
 * Shows one record order on a Baidu map with its service distance, and when the screen is opened
 * with type 222 lets the engineer submit the order. The order passed as an extra is drawn first,
 * then every onResume, and every tap on the right icon, fetches the server detail and replaces
 * mData. When the trip model is empty or "01", getTrack rebuilds the real track, and its callback
 * redraws the map and sets isPhone and mReportDis. Otherwise only the start and destination points
 * are used. updateRecordOrderInfo later sends isPhone and mReportDis with the current device
 * location.
 */
package com.selbelia.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.map.base.BaseNavMapActivity;
import com.selbelia.crm.order.interf.IGetTrackCallBack;
import com.selbelia.crm.order.model.RecordOrder;
import com.selbelia.crm.order.model.RecordResponse;
import com.selbelia.crm.order.model.RecordUpdate;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.utils.TraceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordOrderHistoryTrackActivity extends BaseNavMapActivity implements View.OnClickListener {
    /**
     * Used both to format the current time when the navigation end time is empty and to parse the
     * navigation start time for the track query.
     */
    public static final String SERVER_TIME_FORMAT = "yyyyMMddHHmmss";
    /**
     * Replaced by the server copy in getDetail, so later reads see the newest data rather than the
     * launch extra.
     */
    RecordOrder mData;
    /**
     * Sent as ZZGPS_DISTANCE; stays "0.0" unless type 222 and a distance was computed from the
     * detail or the track.
     */
    String mReportDis = "0.0";
    /**
     * Set by the track callback; it decides ZZMIL_SOURCE, "B" when true and "A" otherwise.
     */
    boolean isPhone = false;
    /**
     * Keyed by marker position; showMap swaps in the map returned by TrackUtils.showMap, and the
     * marker click listener looks windows up here.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap = new HashMap<>();
    private Integer mType;

    /**
     * The order goes under "DATA" and the type under "TYPE", which initData reads back.
     */
    public static void start(Activity activity, RecordOrder recordOrder, int type) {
        ActivityUtils.start(activity, new Intent(activity, RecordOrderHistoryTrackActivity.class).putExtra("DATA", recordOrder).putExtra("TYPE", type));
    }

    @Override
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(getContext(), RecordOrder.class);
        mType = ActivityUtils.getData(getContext(), "TYPE", Integer.class);
        // Defaulting keeps mType non-null, so the later mType == 222 checks can unbox it.
        if (mType == null)
            mType = 111;
        // Without an order id no detail request can be made, so the screen shows a toast and
        // finishes.
        if (mData == null || TextUtils.isEmpty(mData.getServiceOrderId())) {
            ToastTool.showShortBigToast("必须给一个数据");
            finish();
        }
    }

    @Override
    protected void initView() {
        UIUtils.show(this, R.id.iv_right);
        UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.customer_u67);
        // Only type 222 can submit, so the submit button is hidden for every other type.
        findViewById(R.id.tv_submit).setVisibility(mType == 222 ? View.VISIBLE : View.GONE);
        UIUtils.setOnClickListener(this, this, R.id.iv_right, R.id.tv_submit);
        // Shows the launch data at once; getDetail in onResume overwrites it when the server
        // answers.
        fullData();

    }

    /**
     * Called again after each detail or track result, so the text follows the latest mData; for
     * type 222 callers then overwrite the distance with mReportDis.
     */
    private void fullData() {
        setTextDouble(R.id.tv_track_distance, mData.getServiceDistance());
        UIUtils.setText(this, R.id.tv_customer_name, mData.getCustomerName());
        UIUtils.setText(this, R.id.tv_object_id, mData.getServiceOrderId());
        UIUtils.setText(this, R.id.tv_device_id, mData.getDeviceId());
        if (null != mBaiduMap) {
            showMap();
        }
    }

    private void showMap() {
        //获取工程师坐标
        LatLng maxPoint = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());

        //获取目的地坐标
        LatLng minPoint = TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude());

        //获取实际执行坐标
        LatLng socketPoint = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude());

        // As the casts below show, index 0 holds the overlay options and index 1 the
        // position-to-InfoWindow map. An empty navigation end time is replaced by the current time
        // in SERVER_TIME_FORMAT.
        Object[] objects = TrackUtils.showMap(getContext(), true, maxPoint, minPoint, socketPoint, mData.getServiceAddress(), mData.getNavStartTime(), TextUtils.isEmpty(mData.getNavEndTime()) ?
                DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), SERVER_TIME_FORMAT) : mData.getNavEndTime());

        // The listener reads the field at click time, so the assignment below still applies.
        // Returning true consumes the click; false leaves markers without a window to the map.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            LatLng latLng = marker.getPosition();
            InfoWindow infoWindow = mLatLngInfoWindowMap.get(latLng);
            if (infoWindow != null) {
                mBaiduMap.showInfoWindow(infoWindow);
                return true;
            }
            return false;
        });

        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) objects[1];

        // Adds the overlays together with the actual, start and destination points.
        InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, (List) objects[0], new LatLng[]{socketPoint, maxPoint, minPoint});
    }


    public void setTextDouble(int id, String str) {
        UIUtils.setText(this, id, NumberUtils.getDoubleStr(str) + " km");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume too, so the server detail always replaces the launch extra.
        getDetail();

    }

    private void getDetail() {
        ApiRfcRequest.getNewRecordOrderDetail(mData.getServiceOrderId(), new ApiRfcResponse<RecordResponse>(RecordResponse.class, true) {
            @Override
            protected void notifySuccess(RecordResponse recordOrderDetialResponse) {
                super.notifySuccess(recordOrderDetialResponse);
                // A response without a model or order id is ignored and the current mData stays.
                if (recordOrderDetialResponse.getModel() != null && !TextUtils.isEmpty(recordOrderDetialResponse.getModel().getServiceOrderId())) {
                    mData = recordOrderDetialResponse.getModel();
                    // An empty or "01" trip model rebuilds the recorded track; any other value
                    // only gets a straight-line distance between start and destination from
                    // TrackUtils.getDis.
                    boolean isNoDrive = TextUtils.isEmpty(mData.getTripModel()) || "01".equals(mData.getTripModel());
                    if (isNoDrive) {
                        getTrack();
                    } else {
                        fullData();
                        if (mType == 222) {
                            LatLng maxPoint = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());
                            LatLng minPoint = TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude());
                            mReportDis = TrackUtils.getDis(maxPoint, minPoint);
                            setTextDouble(R.id.tv_track_distance, mReportDis);
                        }
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable throwable) {
                super.notifyFail(throwable);
                ToastTool.showShortBigToast("获取详情失败");
                // A failed detail load closes the screen.
                finish();
            }
        });
    }

    /**
     * The query window starts at the parsed navigation start time and ends at whatever
     * TrackUtils.getEndTime derives from it. If the time cannot be parsed, a dialog offers
     * getTrackFromJavaAPI with the same callback.
     */
    public void getTrack() {
        String serviceEngineerBPId = mData.getServiceEngineerBPId();
        String navStartTime = mData.getNavStartTime();
        Date startDateTime = TrackUtils.getStartTime(navStartTime, navStartTime, SERVER_TIME_FORMAT);
        if (startDateTime != null) {
            Date endDateTime = TrackUtils.getEndTime(startDateTime, null, SERVER_TIME_FORMAT);
            TrackUtils.getTrack(true, mData.getServiceOrderId(), true, serviceEngineerBPId, startDateTime, endDateTime, getCallback());
        } else {
            PromptDialog2.newInstance(getContext()).title("温馨提示").content("订单导航开始时间为\n" + navStartTime + "\nAPP无法识别\n若显示时间正确\n可能是服务段格式发生变化\n请联系开发人员。\n您可以尝试通过服务端获取手机轨迹").okClickCallBack(
                    () -> {
                        TrackUtils.getTrackFromJavaAPI(mData.getServiceOrderId(), getCallback());
                    }
            ).okText("尝试获取").cancelText("取消")
                    .show();
        }


    }

    /**
     * Each result stores the phone flag, lets calcPoint split the points around start and
     * destination, then refills the text and draws the history in ascending order.
     */
    private IGetTrackCallBack getCallback() {
        return (isSuccess, isPhone, trackMotionPoints) -> {
            this.isPhone = isPhone;
            TrackUtils.calcPoint(TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude()), TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude()), trackMotionPoints,
                    (maxLatLng, minLatLng, beforeDistance, realDistance, beforePoint, afterPoint, socketPoints) -> {
                        fullData();
                        if (mType == 222) {
                            // reported distance is capped at 500
                            mReportDis = (realDistance > 500.0 ? Double.valueOf(500.0) : realDistance).toString();
                            setTextDouble(R.id.tv_track_distance, mReportDis);
                        }
                        TraceUtil traceUtil = new TraceUtil();
                        traceUtil.drawHistoryTrack(getBaiduMap(), beforePoint, afterPoint, socketPoints, SortType.asc);
                    });
        };
    }

    @Override
    public void onClick(View v) {
        // The right icon reloads the detail; submit posts the update with the current mData.
        switch (v.getId()) {
            case R.id.iv_right:
                getDetail();
                break;
            case R.id.tv_submit:
                updateRecordOrderInfo(mData);
                break;

        }
    }

    /**
     * 更新订单状态
     *
     * @param recordOrder
     */
    public void updateRecordOrderInfo(RecordOrder recordOrder) {
        // Both coordinates must be above zero, otherwise a toast is shown and nothing is sent.
        if (LocationUtils.getInstance().getLongitude() <= 0 || LocationUtils.getInstance().getLatitude() <= 0) {
            ToastTool.showShortBigToast("定位尚未成功");
            return;
        }
        // Carries the order id, the fixed status E0003, the current position, the reported
        // distance and the mileage source.
        Map<String, String> mapRequest = new HashMap<>();
        mapRequest.put("OBJECT_ID", recordOrder.getServiceOrderId());
        mapRequest.put("STATUS", "E0003");
        mapRequest.put("ZZENGGPS_LONGA", LocationUtils.getInstance().getLongitude() + "");
        mapRequest.put("ZZENGGPS_LATA", LocationUtils.getInstance().getLatitude() + "");
        mapRequest.put("ZZGPS_DISTANCE", mReportDis);
        mapRequest.put("ZZMIL_SOURCE", isPhone ? "B" : "A");
        ApiRfcRequest.updateRecordOrder(mapRequest, "E0003", new ApiNewRfcResponse<RecordUpdate>(RecordUpdate.class, true) {
            @Override
            protected void notifySuccess(RecordUpdate recordUpdate) {
                super.notifySuccess(recordUpdate);
                // A type "S" closes DriveNavActivity and this screen and stops trace gathering.
                // Any other result shows a failure toast on the top activity, with the server
                // message only for type "E".
                if (recordUpdate.getReturnModel() != null && "S".equals(recordUpdate.getReturnModel().getType())) {//更新成功
                    SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                    SanyCrmApplication.getInstance().finishActivity(RecordOrderHistoryTrackActivity.class);
                    DuLBSTrackHelper.getInstance().stopGather();
                    ToastTool.showShortBigToast("更新成功");
                } else {
                    String message = "";
                    if (recordUpdate.getReturnModel() != null && "E".equals(recordUpdate.getReturnModel().getType())) {
                        message = recordUpdate.getReturnModel().getMessage();
                    }
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + message);
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_support_order_history_track;
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    protected String getNavText() {
        return "轨迹详情";
    }
}
