/*
 * Shows one support order's travel track on a Baidu map and lets the user submit a distance-based
 * status update for it. The order and a display type arrive as intent extras, and initView fills
 * the text fields and map through fullData. Each onResume reloads the order from the server.
 * Orders with an empty or "01" trip model then fetch a recorded track, whose callback redraws the
 * route and stores the distance and track source. Other orders get a straight-line start-to-end
 * distance. The submit button sends that stored distance with the current location; on success the
 * navigation screen and this one are closed and track gathering stops.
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
import com.selbelia.crm.order.interf.ITrackCalcCallBack;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.order.model.SupportResponse;
import com.selbelia.crm.order.model.SupportUpdate;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.utils.TraceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportOrderHistoryTrackActivity extends BaseNavMapActivity implements View.OnClickListener {
    /**
     * Used both to parse the order's navigation start time and to format the current time when no
     * navigation end time exists.
     */
    public static final String SERVER_TIME_FORMAT = "yyyyMMddHHmmss";

    /**
     * The order on screen; getDetail replaces it with the server copy, and later redraws read
     * whichever copy is current.
     */
    SupportOrder mData;
    /**
     * Only the value 222 shows the submit button and lets distances be written to mReportDis.
     */
    private Integer mType;

    /**
     * Distance sent as ZZGPS_DISTANCE on submit; it stays "0.0" until a type-222 distance
     * calculation runs.
     */
    String mReportDis = "0.0";
    /**
     * Marker position to info window lookup; the click listener reads this field at click time, so
     * replacing it in showMap takes effect at once.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap = new HashMap<>();

    /**
     * The type is put under "TYPE", the key initData reads it back from.
     */
    public static void start(Activity activity, SupportOrder data, int type) {
        ActivityUtils.start(activity, new Intent(activity, SupportOrderHistoryTrackActivity.class)
                .putExtra("DATA", data).putExtra("TYPE", type));
    }

    @Override
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(getContext(), SupportOrder.class);
        mType = ActivityUtils.getData(getContext(), "TYPE", Integer.class);
        if (mData == null || TextUtils.isEmpty(mData.getSupportOrderId())) {
            ToastTool.showShortBigToast("必须给一个数据");
            finish();
        }
    }


    @Override
    protected void initView() {
        UIUtils.show(this, R.id.iv_right);
        UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.customer_u67);
        // Must run before the comparisons below, because mType == 222 unboxes the Integer and
        // would throw on null.
        if (mType == null) mType = 111;
        findViewById(R.id.tv_submit).setVisibility(mType == 222 ? View.VISIBLE : View.GONE);
        UIUtils.setOnClickListener(this,this,R.id.iv_right, R.id.tv_submit);
        fullData();
    }

    /**
     * Runs from initView and again after every detail reload or track calculation, so it always
     * re-reads the current mData; the map is only drawn once mBaiduMap exists.
     */
    private void fullData() {
        setTextDouble(R.id.tv_track_distance, mData.getServiceDistance());
        UIUtils.setText(this, R.id.tv_customer_name, mData.getCustomerName());
        UIUtils.setText(this, R.id.tv_object_id, mData.getSupportOrderId());
        UIUtils.setText(this, R.id.tv_device_id, mData.getDeviceId());
        if (mBaiduMap != null) {
            showMap();
        }
    }

    private void showMap() {
        // The order's start coordinates are passed as endPoint and the service coordinates as
        // startPoint; the same pairing is reused for the marker array below, so keep them together
        // when changing either call.
        LatLng endPoint = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());
        LatLng dragEndPoint = TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude());
        LatLng startPoint = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude());
        // When the navigation end time is empty, the current time in SERVER_TIME_FORMAT is used,
        // so a navigation still in progress shows up to now; objects[0] holds overlay options and
        // objects[1] the info window map.
        Object[] objects = TrackUtils.showMap(getContext(), endPoint, dragEndPoint, startPoint
                , mData.getServiceAddress(), mData.getNavStartTime(), TextUtils.isEmpty(mData.getNavEndTime()) ?
                        DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), SERVER_TIME_FORMAT) : mData.getNavEndTime());

        // Returns true, consuming the click, only when a window exists for that exact position;
        // otherwise the map's default marker handling runs.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            LatLng latLng = marker.getPosition();
            InfoWindow infoWindow = mLatLngInfoWindowMap.get(latLng);
            if (infoWindow != null) mBaiduMap.showInfoWindow(infoWindow);
            return infoWindow != null;
        });
        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) objects[1];
        InfoWindowAndMarker
                .addOverlayOptions2Map(mBaiduMap,
                        (List) objects[0]
                        , new LatLng[]{startPoint, endPoint, dragEndPoint});
    }

    public void setTextDouble(int viewId, String text) {
        // Whatever NumberUtils.getDoubleStr returns for the raw string gets " km" appended.
        UIUtils.setText(this, viewId, NumberUtils.getDoubleStr(text) + " km");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the order and its
        // track.
        getDetail();
    }

    private void getDetail() {
        ApiRfcRequest.getNewSupportOrderDetail(mData.getSupportOrderId(), mData.getSupportOrderType(), new ApiRfcResponse<SupportResponse>(SupportResponse.class, true) {
            @Override
            protected void notifySuccess(SupportResponse supportResponse) {
                super.notifySuccess(supportResponse);
                // A response with no model or no order id is ignored, leaving the previous mData
                // and display as they were.
                if (supportResponse.getModel() != null && !TextUtils.isEmpty(supportResponse.getModel().getSupportOrderId())) {
                    mData = supportResponse.getModel();
                    // An empty trip model is treated the same as "01" and goes through the
                    // recorded-track path.
                    boolean flag = TextUtils.isEmpty(mData.getTripModel()) || "01".equals(mData.getTripModel());
                    if (flag) {
                        getTrack();
                    } else {
                        fullData();
                        // Straight-line distance between the order's start point and the arrive
                        // point, shown and kept for submission.
                        if (mType == 222) {
                            LatLng start = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());
                            LatLng end = TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude());
                            mReportDis = TrackUtils.getDis(start, end);
                            setTextDouble(R.id.tv_track_distance, mReportDis);
                        }
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                ToastTool.showShortBigToast("获取详情失败");
                // A failed reload closes the screen, even when it came from the refresh button.
                finish();
            }
        });
    }

    /**
     * 获取轨迹
     */
    public void getTrack() {
        String bdId = mData.getSupportEngineerBPId();
        String startTimeStr = mData.getNavStartTime();
        // The same string is passed twice; a null result means it could not be parsed with
        // SERVER_TIME_FORMAT.
        Date startTime = TrackUtils.getStartTime(startTimeStr, startTimeStr, SERVER_TIME_FORMAT);
        if (startTime != null) {
            Date endTime = TrackUtils.getEndTime(startTime, null, SERVER_TIME_FORMAT);
            TrackUtils.getTrack(true
                    , mData.getSupportOrderId()
                    , true
                    , bdId, startTime, endTime
                    , getCallback());
        } else {
            PromptDialog2.newInstance(getContext())
                    .title("温馨提示")
                    .content("订单导航开始时间为\n" + startTimeStr + "\nAPP无法识别\n" +
                            "若显示时间正确\n可能是服务段格式发生变化\n请联系开发人员。\n" +
                            "您可以尝试通过服务端获取手机轨迹")
                    .okClickCallBack(() -> TrackUtils.getTrackFromJavaAPI(mData.getSupportOrderId(), getCallback()))
                    .okText("尝试获取").cancelText("取消")
                    .show();
        }
    }

    /**
     * Shared by both track sources; each call builds a fresh lambda bound to the mData present
     * when the callback fires.
     */
    private IGetTrackCallBack getCallback() {
        return (success, isPhone, track) -> {
            // Remembered so the submit can report the track source as "B" (true) or "A" (false).
            this.isPhone = isPhone;
            TrackUtils.calcPoint(TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude())
                    , TrackUtils.getArrivePoint(mData.getEndLongitude(), mData.getEndLatitude())
                    , track, new ITrackCalcCallBack() {
                        @Override
                        public void callBack(LatLng latLngStart, LatLng latLngEnd
                                , Double allLeg, Double length
                                , List<LatLng> allRoadLeg, List<LatLng> roadLeg
                                , List<LatLng> jiayouLatLngs) {
                            // Redraws texts and markers first, so the track drawn below is not
                            // lost under the marker redraw.
                            fullData();
                            if (mType == 222) {
                                // Caps the reported length, e.g. 812.3 becomes 500.0 and
                                // mReportDis becomes "500.0"; smaller values pass unchanged.
                                if (length > 500) {
                                    length = (double) 500;
                                }
                                mReportDis = length.toString();
                                setTextDouble(R.id.tv_track_distance, mReportDis);
                            }
                            TraceUtil util = new TraceUtil();
                            // Draws the full road leg, the travelled leg and the jiayouLatLngs
                            // points in ascending order.
                            util.drawHistoryTrack(getBaiduMap(), allRoadLeg, roadLeg, jiayouLatLngs, SortType.asc);
                        }
                    });
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // The right-hand icon acts as a manual refresh of the order and track.
                getDetail();
                break;
            case R.id.tv_submit:
                updateSupportOrderInfo(mData);
                break;
        }
    }
    /**
     * Defaults to false, so a submit before any track callback reports source "A".
     */
    private boolean isPhone;
    public void updateSupportOrderInfo(SupportOrder data) {
        // Both coordinates must be strictly positive; a zero reading, such as before any fix,
        // blocks the submit with a toast.
        if (!(LocationUtils.getInstance().getLongitude() > 0 && LocationUtils.getInstance().getLatitude() > 0)){
            ToastTool.showShortBigToast("定位尚未成功");
            return;
        }
        // Raw map whose keys and values are all strings except where the order's getters return
        // otherwise.
        Map params = new HashMap<>();
        params.put("TEC_ID", data.getSupportOrderId());
        params.put("SRV_ID", data.getServiceOrderId());
        params.put("BP_ID", data.getSupportEngineerBPId());
        params.put("STATUS", "E0005");
        params.put("ZZENGGPS_LONGA", "" + LocationUtils.getInstance().getLongitude());
        params.put("ZZENGGPS_LATA", "" + LocationUtils.getInstance().getLatitude());
        params.put("ZZGPS_DISTANCE", mReportDis);
        params.put("PROCESS_TYPE", data.getSupportOrderType());
        params.put("ZZMIL_SOURCE", isPhone ? "B" : "A");
        // The proportion field is only added for the ZV26 order type.
        if ("ZV26".equals(data.getSupportOrderType())) {
            params.put("ZZRATIO_PER", data.getSupportOrderProportion());
        }
        ApiRfcRequest.updateSupportOrder(params, "E0005", new ApiNewRfcResponse<SupportUpdate>(
                SupportUpdate.class, true
        ) {

            @Override
            protected void notifySuccess(SupportUpdate supportUpdate) {
                super.notifySuccess(supportUpdate);
                // Only a return model of type "S" counts as success; that closes the navigation
                // activity and this one, and stops track gathering.
                if (supportUpdate.getReturnModel() != null && "S".equals(supportUpdate.getReturnModel().getType())) {
                    SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                    SanyCrmApplication.getInstance().finishActivity(SupportOrderHistoryTrackActivity.class);
                    DuLBSTrackHelper.getInstance().stopGather();
                    ToastTool.showShortBigToast("更新成功");
                } else {
                    // The server message is only shown for type "E"; a missing model or any other
                    // type shows the failure text with nothing after the colon.
                    String msg = "";
                    if (supportUpdate.getReturnModel() != null && "E".equals(supportUpdate.getReturnModel().getType())) {
                        msg = supportUpdate.getReturnModel().getMessage();
                    }
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + msg);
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
