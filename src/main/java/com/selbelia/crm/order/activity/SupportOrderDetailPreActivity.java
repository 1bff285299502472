/*
 * Shows one technical-support order on a map-backed detail screen and lets the user move it
 * through its status codes. The order passed in is checked in initData. On each resume, getDetail
 * reloads it from the server and fullData redraws the labels, buttons and route map, while
 * getDeviceGps fetches the device position. Location events from EventBus supply the engineer's
 * position. Device and engineer positions meet in changeShowEngineerDeviceDistance, which only
 * shows a distance once both are known. Every button action goes through updateSupportOrderInfo,
 * and a successful update calls getDetail again so the screen reflects the server's new state.
 */
package com.selbelia.crm.order.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.map.base.BaseNavMapActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.order.model.DeviceLocationResponse;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.order.model.SupportResponse;
import com.selbelia.crm.order.model.SupportUpdate;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.PhoneUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportOrderDetailPreActivity extends BaseNavMapActivity implements View.OnClickListener {
    /**
     * Number saved by the call callbacks in onClick and handed to NormalUtils when a permission
     * result arrives.
     */
    String m4008Phone;
    /**
     * Current order. It starts as the passed-in copy and is replaced by each successful detail
     * response.
     */
    SupportOrder mData;
    int mIndex;
    int mPosition;
    /**
     * Whether the address panel ll_address is visible; toggled by the iv_model button.
     */
    boolean isShowList = true;
    /**
     * Stays null when initData rejects the order, and onResume uses that to skip loading.
     */
    DuGeoCodeUtils mDuGeoCodeUtils;
    /**
     * Null until a device GPS reply with a comma-separated position arrives; the distance text and
     * the address fallback in modifyAddress depend on it.
     */
    LatLng mDeviceLatLng = null;
    /**
     * Filled by the reverse-geocode listener and offered by modifyAddress as the address when the
     * order has no service coordinates.
     */
    String mDeviceAddress = "";
    /**
     * Marker position to info window, taken from the second element returned by
     * TrackUtils.showMap.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap;
    /**
     * Makes onMessageEvent push the location to the map only for the first event.
     */
    private boolean isFirst = true;
    /**
     * Latest location snapshot, used by the return-to-location button.
     */
    private MyLocationData mMyLocationData;

    protected int getContentViewId() {
        return R.layout.activity_support_order_pre;
    }

    protected int getMapId() {
        return R.id.mv_map;
    }

    /**
     * Reads the order from the launch data and prepares reverse geocoding. An order missing either
     * the service or the support ID stops setup after a toast, leaving the geocoder unset.
     */
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(getContext(), SupportOrder.class);
        if (mData == null || TextUtils.isEmpty(mData.getServiceOrderId()) || TextUtils.isEmpty(mData.getSupportOrderId())) {
            ToastTool.showShortBigToast("请联系开发人员,订单ID为空");
            return;
        }
        // Index and position come from the same launch data under fixed keys.
        mIndex = ActivityUtils.getData(getContext(), "INDEX", Integer.class);
        mPosition = ActivityUtils.getData(getContext(), "POSITION", Integer.class);
        mDuGeoCodeUtils = new DuGeoCodeUtils();
        // Reverse geocoding is asynchronous, so the resolved address is cached and written to the
        // device address label when it arrives.
        mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
            public void onReverseGeoCodeSuccess(LatLng latLng, String regeoStr) {
                super.onReverseGeoCodeSuccess(latLng, regeoStr);
                SupportOrderDetailPreActivity.this.mDeviceAddress = regeoStr;
                UIUtils.setText(SupportOrderDetailPreActivity.this.getContext(), R.id.tv_device_address, regeoStr);
            }
        });
        if (!TextUtils.isEmpty(mData.getSupportOrderTypeT())) {
            setTitleView(mData.getSupportOrderTypeT());
        }
    }


    /**
     * Title is the order type text followed by a fixed suffix. A fixed fallback title is used when
     * the order or its type text is missing.
     */
    protected String getNavText() {
        if (mData == null || TextUtils.isEmpty(mData.getSupportOrderTypeT())) {
            return "技术支持详情";
        } else {
            return mData.getSupportOrderTypeT() + "详情";
        }
    }


    protected void onResume() {
        super.onResume();
        // Setup stopped early in initData, so there is no order to reload.
        if (mDuGeoCodeUtils == null) {
            return;
        }
        getDetail();
        getDeviceGps();
    }

    /**
     * Requests the full order by support ID and type. A reply without a support ID is ignored and
     * the current data kept. A failure closes the screen, and a cancel closes it through the
     * application's activity list.
     */
    private void getDetail() {
        ApiRfcRequest.getNewSupportOrderDetail(mData.getSupportOrderId(), mData.getSupportOrderType(), new ApiRfcResponse<SupportResponse>(SupportResponse.class, true) {
            protected void notifySuccess(SupportResponse response) {
                super.notifySuccess(response);
                if (response.getModel() == null || TextUtils.isEmpty(response.getModel().getSupportOrderId())) {
                    return;
                }
                // The reply replaces mData, so later actions and finish use the server's view of
                // the order.
                SupportOrderDetailPreActivity.this.mData = response.getModel();
                fullData(mData);
            }

            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
                ToastTool.showShortBigToast("获取详情失败");
                SupportOrderDetailPreActivity.this.finish();
            }

            public void onCancel() {
                super.onCancel();
                ToastTool.showShortBigToast("用户取消获取订单信息,页面退出");
                SanyCrmApplication.getInstance().finishActivity(SupportOrderDetailPreActivity.class);
            }
        });
    }

    /**
     * Publishes the latest order on EventBus before closing so listeners can refresh. Nothing is
     * posted when no order was loaded.
     */
    public void finish() {
        if (mData != null) {
            EventBus.getDefault().post(mData);
        }
        super.finish();
    }

    /**
     * Fills every label from the order. The type and proportion rows are hidden when their text is
     * empty, and then the buttons and map are rebuilt.
     */
    public void fullData(SupportOrder data) {
        UIUtils.setText(this, R.id.tv_service_address, data.getServiceAddress());
        UIUtils.setText(this, R.id.tv_custom_name, data.getCustomerName());
        UIUtils.setText(this, R.id.tv_order_id, data.getSupportOrderId());
        UIUtils.setText(this, R.id.tv_service_order_id, data.getServiceOrderId());
        UIUtils.setText(this, R.id.tv_device, data.getDeviceId());
        UIUtils.setText(this, R.id.tv_order_status, data.getStatusPrompt());
        // The contact phone is masked by PhoneUtils; the server and support phones are shown as
        // returned.
        UIUtils.setText(this, R.id.tv_contact, PhoneUtils.hidePhoneNum(data.getConnectorTel()));
        UIUtils.setText(this, R.id.tv_server_contact, data.getServerUserTel());
        UIUtils.setText(this, R.id.tv_support_contact, data.getSupportUserTel());
        UIUtils.setText(this, R.id.tv_support_order_type, data.getSupportOrderTypeT());
        UIUtils.setText(this, R.id.tv_support_order_proportion, data.getSupportOrderProportion());
        UIUtils.setVisibility(this, (!TextUtils.isEmpty(data.getSupportOrderTypeT())), new int[]{R.id.ll_support_order_type});
        UIUtils.setVisibility(this, (!TextUtils.isEmpty(data.getSupportOrderProportion())), new int[]{R.id.ll_support_order_proportion});
        showButtonByStatus(data.getSupportEngineerBPId(), data.getStatus());
        showMap();
    }

    /**
     * Draws the navigation track. Each point comes from a pair of longitude and latitude strings.
     * An empty nav end time is replaced by the current time in yyyyMMddHHmmss, so a trip still in
     * progress is drawn up to now.
     */
    private void showMap() {
        LatLng startPot = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());
        LatLng endPot = TrackUtils.getPointByString(mData.getEndLongitude(), mData.getEndLatitude());
        LatLng svrPot = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude());
        Object[] objects = TrackUtils.showMap(getContext(), false, startPot, endPot, svrPot, mData.getServiceAddress(), mData.getNavStartTime(), (TextUtils.isEmpty(mData.getNavEndTime())) ? DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), "yyyyMMddHHmmss") : mData.getNavEndTime());
        // The lambda reads mLatLngInfoWindowMap when a marker is clicked, so assigning the map on
        // the next statements is early enough. Returning false for a marker with no window leaves
        // the click to the map's default handling.
        mBaiduMap.setOnMarkerClickListener(marker -> {
            LatLng position = marker.getPosition();
            InfoWindow infoWindow = mLatLngInfoWindowMap.get(position);
            if (infoWindow != null) {
                mBaiduMap.showInfoWindow(infoWindow);
                return true;
            } else {
                return false;
            }
        });
        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) objects[1];
        // Overlays from the first returned element are added together with four points: service,
        // start, end, and the engineer's current fix from LocationUtils.
        InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, (List) objects[0], new LatLng[]{svrPot, startPot, endPot, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude())});
    }

    /**
     * Chooses the action buttons from the status and from whether the order's support engineer BP
     * ID equals the logged-in BP ID. A null bpId counts as empty and never matches a non-empty ID.
     */
    public void showButtonByStatus(String bpId, String status) {
        if (bpId == null) {
            bpId = "";
        }
        // With no status the method returns before hiding anything, so the buttons from the
        // previous call stay visible.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        // Every action view is hidden first, so each refresh shows only what the switch below
        // re-enables. A status not listed leaves them all hidden.
        UIUtils.gone(getContext(), R.id.ll_track_detail, R.id.tv_modify_address, R.id.tv_refuse, R.id.tv_change_supporter, R.id.tv_accept, R.id.tv_leave, R.id.rl_server_contact_prompt, R.id.rl_support_contact_prompt, R.id.tv_stop, R.id.tv_incomplete, R.id.tv_complete, R.id.btn_continue, R.id.tv_cancel);
        // Branch for the assigned support engineer.
        if (bpId.equals(ApiRfcRequest.getBpId())) {
            switch (status) {
                case "E0001":
                    UIUtils.show(getContext(), R.id.tv_modify_address, R.id.tv_accept, R.id.tv_refuse);
                    break;
                // E0004 and E0003 show the same button with different label text, and onClick
                // treats both alike.
                case "E0004":
                    UIUtils.show(getContext(), R.id.tv_modify_address, R.id.tv_leave);
                    UIUtils.setText(getContext(), R.id.tv_leave, "进入导航");
                    break;
                case "E0003":
                    UIUtils.show(getContext(), R.id.tv_modify_address, R.id.tv_leave);
                    UIUtils.setText(getContext(), R.id.tv_leave, "路线规划");
                    break;
                case "E0005":
                case "E0007":
                    UIUtils.show(getContext(), R.id.ll_track_detail, R.id.tv_stop, R.id.tv_incomplete, R.id.tv_complete);
                    break;
                case "E0006":
                    UIUtils.show(getContext(), R.id.ll_track_detail, R.id.btn_continue);
                    break;
                case "E0008":
                case "E0009":
                    UIUtils.show(getContext(), R.id.ll_track_detail);
                    break;
            }
            // The support contact row needs a support phone; the other branch checks the server
            // phone instead.
            UIUtils.setVisibility(this, (!TextUtils.isEmpty(mData.getSupportUserTel())), new int[]{R.id.rl_support_contact_prompt});
        } else {
            // Branch for any other user. Here order type "ZV26" swaps the complete and incomplete
            // actions for cancel.
            switch (status) {
                case "E0001":
                case "E0002":
                    // Changing the supporter is only offered once an engineer BP ID exists.
                    UIUtils.setVisibility(getContext(), (!TextUtils.isEmpty(bpId)), new int[]{R.id.tv_change_supporter});
                    UIUtils.show(getContext(), R.id.tv_cancel);
                    break;
                case "E0003":
                case "E0004":
                    if ("ZV26".equals(mData.getSupportOrderType())) {
                        UIUtils.show(getContext(), R.id.tv_cancel);
                    } else {
                        UIUtils.show(getContext(), R.id.tv_complete, R.id.tv_incomplete, R.id.tv_modify_address);
                    }
                    break;
                case "E0005":
                case "E0006":
                case "E0007":
                    if ("ZV26".equals(mData.getSupportOrderType())) {
                        UIUtils.show(getContext(), R.id.tv_cancel, R.id.tv_complete);
                    } else {
                        UIUtils.show(getContext(), R.id.tv_complete, R.id.tv_incomplete);
                    }
                    break;
            }
            UIUtils.setVisibility(this, (!TextUtils.isEmpty(mData.getServerUserTel())), new int[]{R.id.rl_server_contact_prompt});
        }
    }

    /**
     * Saves a new device location on the order. Coordinates that TrackUtils.inChina rejects are
     * refused with a toast and nothing is sent. No status is passed, so the request keeps the
     * current one.
     */
    public void changeServAddress(String startLongitude, String startLatitude, String address) {
        if (TrackUtils.inChina(startLatitude, startLongitude)) {
            Map<String, String> params = new HashMap<>();
            params.put("ZZEQUIPGPSLONG_B", startLongitude);
            params.put("ZZEQUIPGPS_LAT_B", startLatitude);
            params.put("ZZEQUIP_REGION_B", address);
            updateSupportOrderInfo(params);
        } else {
            ToastTool.showShortBigToast("所选经纬度不在国内");
        }
    }

    /**
     * These overloads all send the current mData; they differ only in whether a status or extra
     * fields are given.
     */
    public void updateSupportOrderInfo(String status) {
        updateSupportOrderInfo(status, null, mData);
    }

    public void updateSupportOrderInfo(String status, Map<String, String> params) {
        updateSupportOrderInfo(status, params, mData);
    }

    public void updateSupportOrderInfo(Map<String, String> params) {
        updateSupportOrderInfo(null, params, mData);
    }

    /**
     * Builds the update request from the order's IDs and type. The proportion is only added for
     * type "ZV26". STATUS is only included when a status is given.
     */
    public void updateSupportOrderInfo(String status, Map<String, String> params, SupportOrder data) {
        Map<String, String> map = new HashMap<>();
        map.put("TEC_ID", data.getSupportOrderId());
        map.put("SRV_ID", data.getServiceOrderId());
        map.put("BP_ID", data.getSupportEngineerBPId());
        map.put("PROCESS_TYPE", data.getSupportOrderType());
        if ("ZV26".equals(data.getSupportOrderType())) {
            map.put("ZZRATIO_PER", data.getSupportOrderProportion());
        }
        if (!TextUtils.isEmpty(status)) {
            map.put("STATUS", status);
        }
        // Extra fields are merged last, so a key that repeats a base key overwrites it.
        if (params != null) {
            map.putAll(params);
        }
        // The status argument falls back to the order's current status when none is given.
        ApiRfcRequest.updateSupportOrder(map, TextUtils.isEmpty(status) ? data.getStatus() : status, new ApiNewRfcResponse<SupportUpdate>(SupportUpdate.class, true) {
            @Override
            protected void notifySuccess(SupportUpdate response) {
                super.notifySuccess(response);
                // Only a return type of "S" counts as success and triggers a reload. Otherwise the
                // toast adds the message only for type "E", and any other reply leaves it empty.
                boolean flag = response.getReturnModel() != null && "S".equals(response.getReturnModel().getType());
                if (flag) {
                    getDetail();
                } else {
                    String message = (response.getReturnModel() != null && "E".equals(response.getReturnModel().getType())) ? response.getReturnModel().getMessage() : "";
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + message);
                }
            }
        });
    }


    /**
     * Fetches the device's latest position. The geo location string is longitude first, so
     * "112.9,28.2" shows latitude 28.2 and longitude 112.9 and builds the point from the same
     * pair.
     */
    public void getDeviceGps() {
        ApiRfcRequest.getNewRootGps(mData.getDeviceId(), new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
            protected void notifySuccess(DeviceLocationResponse response) {
                super.notifySuccess(response);
                if (response.getPropertyList() == null) {
                    return;
                }
                String geoLocation = response.getPropertyList().getGeoLocation();
                // A missing string or one without a comma leaves the device fields and
                // mDeviceLatLng unchanged.
                if (!TextUtils.isEmpty(geoLocation) && geoLocation.contains(",")) {
                    String[] split = response.getPropertyList().getGeoLocation().split(",");
                    UIUtils.setText(getContext(), R.id.tv_device_latitude, split[1]);
                    UIUtils.setText(getContext(), R.id.tv_device_longitude, split[0]);
                    UIUtils.setText(getContext(), R.id.tv_device_update_time, "(更新于:" + response.getPropertyList().getGpsUploadTime() + ")");
                    mDeviceLatLng = TrackUtils.getPointByString(split[0], split[1]);
                    changeShowEngineerDeviceDistance();
                    // Reverse geocoding only runs when TrackUtils could build a point from the two
                    // parts.
                    if (mDeviceLatLng != null) {
                        mDuGeoCodeUtils.reverseGeoCode(split[0], split[1]);
                    }
                }
            }
        });
    }


    /**
     * Wires every clickable view to onClick, registers for EventBus location events, and starts
     * location updates.
     */
    protected void initView() {
        UIUtils.setOnClickListener(this, this, R.id.tv_refuse, R.id.tv_accept, R.id.tv_change_supporter, R.id.tv_stop, R.id.tv_leave, R.id.btn_continue, R.id.tv_incomplete, R.id.tv_complete, R.id.tv_cancel, R.id.iv_model, R.id.iv_refresh_location, R.id.iv_return_location, R.id.ll_refresh_location, R.id.tv_modify_address, R.id.ll_call, R.id.ll_server_call, R.id.ll_support_call, R.id.ll_track_detail, R.id.ll_device, R.id.ll_order_id);
        EventBus.getDefault().register(this);
        LocationUtils.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the EventBus subscription made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        UIUtils.setText(this, R.id.tv_engineer_address, event.address);
        UIUtils.setText(this, R.id.tv_engineer_latitude, event.latitude + "");
        UIUtils.setText(this, R.id.tv_engineer_longitude, event.longitude + "");
        mEvent = event;
        changeShowEngineerDeviceDistance();
        mMyLocationData = new MyLocationData.Builder()
                .accuracy(LocationUtils.getInstance().getAccuracy())
                .direction(LocationUtils.getInstance().getDirection())
                .latitude(LocationUtils.getInstance().getLatitude())
                .longitude(LocationUtils.getInstance().getLongitude()).build();
        // Only the first event is pushed to the map; later ones are only stored for the
        // return-to-location button.
        if (isFirst) {
            isFirst = false;
            mMapView.getMap().setMyLocationData(mMyLocationData);
        }
    }

    /**
     * Last engineer location event; null until the first one arrives.
     */
    LocationEvent mEvent;

    /**
     * Needs both positions, and both must pass TrackUtils.inChina. DistanceUtil returns metres, so
     * 2500 m becomes 2.5 before NumberUtils formats it with a KM suffix.
     */
    private void changeShowEngineerDeviceDistance() {
        if (mDeviceLatLng == null) {
            return;
        }
        if (mEvent == null) {
            return;
        }
        LatLng engineerLatLng = new LatLng(mEvent.latitude, mEvent.longitude);
        if (!TrackUtils.inChina(engineerLatLng.latitude, engineerLatLng.longitude) || !TrackUtils.inChina(mDeviceLatLng.latitude, mDeviceLatLng.longitude)) {
            return;
        }
        double engineerDeviceDistance = DistanceUtil.getDistance(mDeviceLatLng, engineerLatLng);
        UIUtils.setText(this, R.id.tv_engineer_device_distance, "工程师与设备相距：" + NumberUtils.getDoubleStr(engineerDeviceDistance / 1000.0) + "KM");
    }

    /**
     * Ends support with E0008 when solved or E0009 when not. With no support type recorded, the
     * dialog also asks on-site versus remote: the OK button sends ZZSUPP_TYPE "01" and the cancel
     * button sends "02". Dismissing it by tapping outside sends nothing. With a type recorded, an
     * unsolved end asks for confirmation and a solved end is sent at once.
     */
    public void showCompleteDialog(boolean isOk) {
        if (TextUtils.isEmpty(mData.getSupportType())) {
            PromptDialog2.newInstance(getContext()).title(isOk ? "已完成" : "未完成").content("此操作为支持结束(" + (isOk ? "已解决" : "未解决") + ")\n请确认是否结束!!\n确认结束请选择，取消请点弹出窗外部！！\n请选择此订单是远程支持还是现场支持？").okText("现场").okClickCallBack(() -> {
                Map<String, String> params = new HashMap<>();
                params.put("ZZSUPP_TYPE", "01");
                updateSupportOrderInfo(isOk ? "E0008" : "E0009", params);
            }).cancelText("远程").cancelCallBack(() -> {
                Map<String, String> params = new HashMap<>();
                params.put("ZZSUPP_TYPE", "02");
                updateSupportOrderInfo(isOk ? "E0008" : "E0009", params);
            }).show();
        } else if (!isOk) {
            PromptDialog2.newInstance(getContext()).content("此操作为支持结束(未解决)\n请确认是否结束？").okText("结束").okClickCallBack(() -> updateSupportOrderInfo("E0009")).cancelText("取消").show();
        } else {
            updateSupportOrderInfo("E0008");
        }
    }

    /**
     * Maps each button to a status update, a dialog, another screen or a refresh.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accept:
                updateSupportOrderInfo("E0003");
                break;
            case R.id.tv_change_supporter:
                if (mData != null) {
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/technology/detail?TEC_ID=%s&PROCESS_TYPE=%s", mData.getSupportOrderId(), mData.getSupportOrderType()));
                }
                break;
            case R.id.ll_call:
                // The bound number returned by the callback is stored for the permission callback.
                ApiCloudRequest.bind4008byPhone(mData.getServiceOrderId(), mData.getDeviceId(), mData.getConnectorTel(), phone -> m4008Phone = phone);
                break;
            case R.id.tv_leave:
                // Navigation needs numeric service coordinates. Without them the user is offered
                // the address editor, and nothing else happens.
                if (!NumberUtils.isNumStrAnd(mData.getSvrLatitude(), mData.getSvrLongitude())) {
                    PromptDialog2.newInstance(getContext()).title("无服务目的地提示").content("订单的未设置经纬度，无法出发，是否去设置位置？").okText("去设置").okClickCallBack(() -> modifyAddress()).cancelText("取消").show();
                    return;
                } else {
                    DriveNavActivity.start(getContext(), mData, 1);
                }
                break;
            case R.id.tv_refuse:
                updateSupportOrderInfo("E0002");
                break;
            case R.id.tv_stop:
                updateSupportOrderInfo("E0006");
                break;
            case R.id.btn_continue:
                updateSupportOrderInfo("E0007");
                break;
            case R.id.tv_modify_address:
                modifyAddress();
                break;
            case R.id.tv_complete:
                showCompleteDialog(true);
                break;
            case R.id.tv_incomplete:
                showCompleteDialog(false);
                break;
            case R.id.iv_model:
                // Flips the mode flag and changes the icon and address panel visibility to match.
                isShowList = !isShowList;
                UIUtils.setImageViewRes(getContext(), R.id.iv_model, isShowList ? R.drawable.ic_order_pre_show_map : R.drawable.ic_order_pre_show_list);
                UIUtils.setVisibility(getContext(), isShowList, new int[]{R.id.ll_address});
                break;
            // Reloads the whole order; the next case only refreshes the device position.
            case R.id.iv_refresh_location:
                getDetail();
                break;
            case R.id.ll_refresh_location:
                getDeviceGps();
                break;
            case R.id.ll_server_call:
                NormalUtils.callPhone(mData.getServerUserTel(), phone -> m4008Phone = phone);
                break;
            case R.id.ll_support_call:
                NormalUtils.callPhone(mData.getSupportUserTel(), phone -> m4008Phone = phone);
                break;
            case R.id.tv_cancel:
                PromptDialog2.newInstance(getContext()).title("取消").content("确定取消该技术支持？").okText("确定").okClickCallBack(() -> updateSupportOrderInfo("E0010")).cancelText("再想想").show();
                break;
            case R.id.ll_track_detail:
                SupportOrderHistoryTrackActivity.start(getContext(), mData, 111);
                break;
            case R.id.ll_order_id:
                if (mData != null) {
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/technology/detail?TEC_ID=%s&PROCESS_TYPE=%s", mData.getSupportOrderId(), mData.getSupportOrderType()));
                }
                break;
            case R.id.ll_device:
                if (mData != null) {
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", mData.getServiceOrderId(), mData.getDeviceId()));
                }
                break;
            case R.id.iv_return_location:
                setMyLocation();
                break;
        }
    }

    /**
     * Opens the address editor prefilled with the service point. When the order's service
     * coordinates are not numeric, the label falls back to the device's geocoded address if the
     * device lies in China, or else to the engineer's current address.
     */
    private void modifyAddress() {
        String address = mData.getServiceAddress();
        if (!NumberUtils.isNumStrAnd(mData.getSvrLatitude(), mData.getSvrLongitude())) {
            address = (mDeviceLatLng != null && TrackUtils.inChina(mDeviceLatLng.latitude, mDeviceLatLng.longitude)) ? mDeviceAddress : LocationUtils.getInstance().getAddress();
        }
        // TrackUtils also receives the device point and the engineer's current fix here. A null
        // result leaves the model with only its type set.
        LatLng svrPot = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude(), mDeviceLatLng, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
        LocationModel locationModel = new LocationModel();
        if (svrPot != null) {
            locationModel.setLot(svrPot.longitude);
            locationModel.setLat(svrPot.latitude);
            locationModel.setAddress(address);
        }
        locationModel.setType(0);
        GrabbingChangeAddressActivity.start(getContext(), locationModel, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(m4008Phone, requestCode, grantResults);
    }

    /**
     * Map Operator
     */
    private void setMyLocation() {
        // Does nothing until the first location event has filled mMyLocationData.
        if (mMyLocationData != null) {
            mMapView.getMap().setMyLocationData(mMyLocationData);
            InfoWindowAndMarker.moveCenter(mBaiduMap, new LatLng(mMyLocationData.latitude, mMyLocationData.longitude));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3333 && data != null) {
            LocationModel locationModel = (LocationModel) data.getSerializableExtra("DATA");
            if (locationModel != null) {
                changeServAddress(String.valueOf(locationModel.getLot()), String.valueOf(locationModel.getLat()), locationModel.getAddress());
            }
        }
    }
}
