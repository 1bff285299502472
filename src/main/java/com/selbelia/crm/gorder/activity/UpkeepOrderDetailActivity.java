/*
 * Shows one upkeep pre-order on a Baidu map screen and lets the user claim it, optionally together
 * with nearby devices. onCreate loads a PreOrderData from ActivityUtils.getData and closes the
 * screen if there is none. It then fills the detail rows, places the device marker, starts
 * location updates and registers for EventBus location events, which recentre the map and redraw
 * the marker. The confirm button queries nearby devices, optionally shows a picker, then
 * commitBill posts the combined list and shows a result dialog whose dismissal finishes the
 * screen. Other clicks open web pages, a dispatch record screen or a bound phone call.
 */
package com.selbelia.crm.gorder.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.CallModel;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.gorder.view.UpkeepMoreOrderDialog;
import com.selbelia.crm.http.HttpObserver;
import com.selbelia.crm.http.PageEntity;
import com.selbelia.crm.map.base.BaseMapActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.transparentService.ui.dialog.SimpleAlertDialog;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpkeepOrderDetailActivity extends BaseMapActivity implements View.OnClickListener {

    /**
     * Built once inside showLocation on the first draw that has a device position and map; later
     * redraws reuse this window instead of inflating a new one.
     */
    private InfoWindow mDeviceInfoWindow;

    /**
     * Last user position handed to changeCenter; null until the first fix.
     */
    private LatLng mCurLatLng;
    /**
     * Set only when both order coordinates parse as numbers; while null no device marker is drawn
     * and the locate button falls back to mCurLatLng.
     */
    private LatLng mDeviceLatLng;

    private YLLineLayout deliveryTime;
    private YLLineLayout shipmentsTime;
    private View mLLDispatchRecord;
    private YLLineLayout mYLLLUserName;
    private YLLineLayout mYLLLDeviceNum;
    private YLLineLayout mYLLLWorkMileage;
    private YLLineLayout mYLLLDeviceAddress;
    private YLLineLayout mYLLLdUpkeepTime;
    private YLLineLayout mYLLLDeviceDistance;
    private YLLineLayout yLLLServiceType;
    private YLLineLayout proCheckOrderNO;
    private TextView mTvReCalc;
    private TextView mTvCancel;
    private TextView mBtnOK;
    private View mIvToMyLocation;
    /**
     * onCreate finishes when this is null, so the rest of the screen runs with it set.
     */
    private PreOrderData model;
    /**
     * "2" for service type ZV02, "3" for ZV03, otherwise null; sent with the nearby-device query.
     */
    private String orderType;
    /**
     * Number from the last bound call that makeTelephoneCall answered with 1; passed to
     * NormalUtils when a permission result arrives.
     */
    private String mPhone;

    @Override
    protected int getContextViewId() {
        return R.layout.activity_upkeep_more_order;
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    /**
     * Transparent so the map shows under the status bar, matching StatusBarUtils.setTransparent in
     * onCreate.
     */
    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTransparent(this);
        UIUtils.setOnClickListener(this, this, R.id.iv_back);

        // Without an order nothing can be shown, so the screen closes before any view or listener
        // is set up.
        model = ActivityUtils.getData(this, PreOrderData.class);
        if (model == null) {
            finish();
            return;
        }

        // Maps the service type code to the query's order type, e.g. "ZV03" gives "3"; any other
        // code leaves orderType null.
        if ("ZV02".equals(model.getServiceType())) {
            orderType = "2";
        } else if ("ZV03".equals(model.getServiceType())) {
            orderType = "3";
        }

        // initView must run first because fullData writes into the views it looks up;
        // setServerLocation then draws the device marker on the map provided by the base class.
        initView();
        fullData();
        setServerLocation();

        LocationUtils.getInstance().start();
        EventBus.getDefault().register(this);
        // -1 in either coordinate means no cached fix yet; otherwise the cached position centres
        // the map at once instead of waiting for the first LocationEvent.
        if (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1) {
            changeCenter(new LatLng(LocationUtils.getInstance().getLatitude(),
                    LocationUtils.getInstance().getLongitude()));
        }
    }

    private void initView() {

        mYLLLUserName = (YLLineLayout) findViewById(R.id.yLLL_userName);
        mYLLLDeviceNum = (YLLineLayout) findViewById(R.id.yLLL_deviceNum);
        mYLLLWorkMileage = (YLLineLayout) findViewById(R.id.yLLL_deviceTime);
        mYLLLDeviceAddress = (YLLineLayout) findViewById(R.id.yLLL_deviceAddress);
        mLLDispatchRecord = findViewById(R.id.ll_dispatch_record);
        mYLLLDeviceDistance = (YLLineLayout) findViewById(R.id.yLLL_device_distance);
        mYLLLdUpkeepTime = (YLLineLayout) findViewById(R.id.yLLL_upkeep_time);
        yLLLServiceType = (YLLineLayout) findViewById(R.id.yLLLServiceType);
        proCheckOrderNO = (YLLineLayout) findViewById(R.id.yLLL_proCheckOrderNO);
        deliveryTime = (YLLineLayout) findViewById(R.id.yLLL_deliveryTime);//发货日期
        shipmentsTime = (YLLineLayout) findViewById(R.id.yLLL_shipmentsTime);//出货完成日期

        mTvReCalc = (TextView) findViewById(R.id.tv_re_calc);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mBtnOK = (TextView) findViewById(R.id.tv_ok);
        mIvToMyLocation = findViewById(R.id.iv_toMyLocation);
    }

    /**
     * Both strings must pass NumberUtils.isNumStr, e.g. "31.2" and "121.5" give a marker; if
     * either is blank or non-numeric, mDeviceLatLng stays null and no marker is drawn.
     */
    private void setServerLocation() {
        if (model == null) {
            return;
        }
        String lat = model.getLatitude();
        String lng = model.getLongitude();

        if (NumberUtils.isNumStr(lat) && NumberUtils.isNumStr(lng)) {
            mDeviceLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            showLocation();
        }
    }

    /**
     * Attaches click listeners to the OK button, the locate button and the device number row;
     * iv_back gets its listener in onCreate.
     */
    private void fullData() {
        if (model == null) {
            return;
        }
        mBtnOK.setOnClickListener(this);
        mIvToMyLocation.setOnClickListener(this);
        mYLLLDeviceNum.setOnClickListener(this);
        mYLLLDeviceNum.setRightText(model.getDeviceName());
        mYLLLUserName.setRightText(model.getUserName());

        // The helper call further down writes this row again and hides it when the value is empty.
        mYLLLdUpkeepTime.setRightText(model.getCurrentNodeId());
        mYLLLDeviceDistance.setRightText(model.getLineDistanceDesc());
        mYLLLDeviceAddress.setRightText(model.getSvrAddress());
        yLLLServiceType.setRightText(model.getServiceTypeStr());
        // A non-empty work time is passed through CommonUtils.To_Int and suffixed with the hours
        // unit; an empty value shows "-".
        if (!TextUtils.isEmpty(model.getWorkSumTime())) {
            mYLLLWorkMileage.setRightText(CommonUtils.To_Int(model.getWorkSumTime())+"小时");
        } else {
            mYLLLWorkMileage.setRightText("-");
        }
        setYLLineLayoutRightText(mYLLLdUpkeepTime, model.getCurrentNodeId());
        setYLLineLayoutRightText(proCheckOrderNO, model.getPreCheckOrderNo());
        setYLLineLayoutRightText(deliveryTime, model.getDeliveryDate());
        setYLLineLayoutRightText(shipmentsTime, model.getSendCompleteTime());
    }

    /**
     * Empty or null text hides the whole row with GONE; any other text fills the right side and
     * makes the row visible again.
     */
    private void setYLLineLayoutRightText(YLLineLayout layout, String text) {
        if (TextUtils.isEmpty(text)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setRightText(text);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread for each LocationEvent: moves the my-location marker, then hands the
     * position to changeCenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        InfoWindowAndMarker.changeMyLocation(getBaiduMap(), event);

        changeCenter(new LatLng(event.latitude, event.longitude));
    }

    /**
     * False until the first centring; once set, changeCenter stops moving the camera on later
     * fixes and showLocation passes false to addOverlayOptions2Map.
     */
    boolean isF = false;

    /**
     * Stores the position even when the map is null; the camera moves only on the first call that
     * finds a map, and every call with a map redraws the overlays.
     */
    public void changeCenter(LatLng latLng) {
        mCurLatLng = latLng;
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);

            if (!isF) {
                isF = true;
                InfoWindowAndMarker.moveCenter(mBaiduMap, latLng);
            }
            showLocation();
        }
    }

    /**
     * Only the device marker goes into the overlay list, so without a device position this method
     * does nothing.
     */
    public void showLocation() {
        List<OverlayOptions> overlayOptionsList = new ArrayList<>();

        OverlayOptions devOption;
        if (mDeviceLatLng != null) {
            devOption = InfoWindowAndMarker.getVectorDrawableOverlayOption(
                    R.drawable.ic_grabbing_serv_address, mDeviceLatLng);
            overlayOptionsList.add(devOption);
        }

        if (overlayOptionsList.size() > 0) {
            // Both positions are passed; mCurLatLng is null when setServerLocation calls this
            // before any location fix.
            InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, overlayOptionsList, !isF, new LatLng[]{mCurLatLng, mDeviceLatLng});
            /* 设备地址InfoWindow*/
            if (mDeviceLatLng != null && mBaiduMap != null && mDeviceInfoWindow == null) {
                // The negative icon height is used as the window's offset from the device point.
                Drawable drawableUnselected = ContextCompat.getDrawable(getContext(), R.drawable.ic_grabbing_serv_address);
                mDeviceInfoWindow = InfoWindowAndMarker.getInfoWindow(this, R.layout.info_window_device_address,
                        mDeviceLatLng, -drawableUnselected.getIntrinsicHeight(), new InfoWindowAndMarker.SetInfoLayout() {
                            @Override
                            public void setInfoLayout(View view) {
                                TextView tvDeviceNumber = view.findViewById(R.id.tv_device_number);
                                TextView tvAddress = view.findViewById(R.id.tv_address);
                                tvDeviceNumber.setText(model.getDeviceName());
                                tvAddress.setText(model.getSvrAddress());
                            }
                        });
                // Clicking any marker enlarges it to 1.2 scale; returning false leaves the click
                // unconsumed.
                mBaiduMap.setOnMarkerClickListener(marker -> {
                    marker.setScale(1.2f);
                    return false;
                });
            } else if (mDeviceLatLng != null && mBaiduMap != null) {
                // Later redraws show the window built on the first pass.
                mBaiduMap.showInfoWindow(mDeviceInfoWindow);
            }
        }

    }

    /**
     * The current order is always first in the list, followed by any devices picked in the nearby
     * dialog; null or empty input commits the order alone.
     */
    public void commitBill(List<PreOrderData> nearbyDevices) {
        if (model == null) {
            return;
        }
        final List<PreOrderData> commitDevices = new ArrayList<>();
        commitDevices.add(model);
        if (CollectionUtils.isNotEmpty(nearbyDevices)) {
            commitDevices.addAll(nearbyDevices);
        }
        ApiCloudRequest.createUpkeepServiceOrder(commitDevices, model.getPreOrderId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<JsonObject>(getContext()) {
                    @Override
                    protected void handlerResult(JsonObject result) {
                        // The response must carry successCount and failedCount, e.g. 2 and 0 give
                        // a message reporting two devices claimed and none failed.
                        String text = String.format(Locale.getDefault(), "抢单成功设备%d个，失败%d个",
                                result.get("successCount").getAsInt(),
                                result.get("failedCount").getAsInt());
                        JsonElement failedMsg = result.get("failedMsg");
                        // When only this order was sent, a non-null failedMsg from the server
                        // replaces the counts text.
                        if (commitDevices.size() == 1 && failedMsg != null && !failedMsg.isJsonNull()) {
                            text = failedMsg.getAsString();
                        }
                        SimpleAlertDialog dialog = new SimpleAlertDialog(UpkeepOrderDetailActivity.this.getContext());
                        dialog.setTitle(R.string.tishi);
                        dialog.setContentText(text);
                        dialog.setLeftBtnText(R.string.confirm);
                        dialog.hideRightBtn();
                        // Dismissing the dialog, including through its single button, closes this
                        // screen.
                        dialog.setOnDismissListener(dialog1 -> UpkeepOrderDetailActivity.this.finish());
                        dialog.setLeftClickListener(v -> dialog.dismiss());
                        dialog.show();
                    }
                });
    }

    /**
     * The device name serves as the device id, and only the first page of nearby devices is
     * requested.
     */
    public void loadDeviceNearbyUpkeepData() {
        String deviceId = model.getDeviceName();
        if (TextUtils.isEmpty(deviceId)) {
            ToastTool.showShortBigToast("设备机号不正确");
            return;
        }
        ApiCloudRequest.queryNearbyUpkeepDevices(deviceId, orderType, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpObserver<PageEntity<PreOrderData>>(getContext()) {
                    @Override
                    protected void handlerResult(PageEntity<PreOrderData> result) {
                        // With at least one nearby row the user picks extra devices in a dialog
                        // that passes them to commitBill; otherwise the order is committed alone.
                        if (result != null && result.getTotal() > 0 && !CollectionUtils.isEmpty(result.getRows())) {
                            new UpkeepMoreOrderDialog(model, result.getRows(), UpkeepOrderDetailActivity.this.getContext(),
                                    nearbyDevices -> commitBill(nearbyDevices)).showPopupWindow();
                        } else {
                            commitBill(null);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            // Prefers the device position and uses the user's own position only when no device
            // coordinate parsed; with neither, nothing happens.
            case R.id.iv_toMyLocation: // 回到设备位置，无设备位置时回到当前位置
                if (mDeviceLatLng != null && mBaiduMap != null) {
                    InfoWindowAndMarker.moveCenter(mBaiduMap, mDeviceLatLng);
                } else if (mCurLatLng != null && mBaiduMap != null) {
                    InfoWindowAndMarker.moveCenter(mBaiduMap, mCurLatLng);
                }
                break;
            case R.id.ll_dispatch_record://调度记录
                if (model != null) {
                    ActivityUtils.start(this, DispatchRecordActivity.class, model);
                }
                break;
            case R.id.tv_ok:
                if (model == null) {
                    return;
                }
                loadDeviceNearbyUpkeepData();
                break;
            case R.id.tv_re_calc://重新计算
                // Opens the cancel page with request code 1111; onActivityResult closes this
                // screen when that page returns RESULT_OK.
                String preOrderId = model.getPreOrderId();
                String url = String.format(
                        CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/service/order/cancel?preOrderId=%s",
                        preOrderId);
                WebActivity.start(getContext(), url, 1111);
                break;
            // Opens the device detail page, using the device name as PRODUCT_ID.
            case R.id.yLLL_deviceNum://设备详情
                String url1 = String.format(
                        CommonUtils.getNewRfcUrlHeader(v.getContext()) +
                                "/CrmServForm/mo/device?PRODUCT_ID=%s", model.getDeviceName());
                WebActivity.start(getContext(), url1);
                break;
            case R.id.yLLL_userTel:
                if (model == null) {
                    return;
                }
                // Asks the server to bind a number for this pre-order and dials it once the bound
                // number arrives.
                ApiCloudRequest.bind4008(model.getPreOrderId(), new ApiCloudResponse<CallModel>(CallModel.class, true) {
                    @Override
                    protected void notifySuccess(int code, CallModel result) {
                        if (result != null && !TextUtils.isEmpty(result.getPhone())) {
                            int ret = NormalUtils.makeTelephoneCall(UpkeepOrderDetailActivity.this.getContext(), result.getPhone(), 2);
                            // A return of -1 shows the empty-number toast; 1 keeps the number for
                            // the permission callback, and other values are ignored.
                            if (ret == -1) {
                                ToastUtil.showToast(UpkeepOrderDetailActivity.this.getContext(), "电话号码为空");
                            } else if (ret == 1) {
                                mPhone = result.getPhone();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, matching the registration in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each result goes to both the map helper and the phone-call helper, with the saved mPhone
        // passed to the latter.
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(mPhone, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used when the cancel page opens from the re-calc branch.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
