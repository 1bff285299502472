/*
 * Shows one service record order and lets the engineer move it through its statuses. initData
 * reads the order from the launching intent, and every onResume fetches the order detail and the
 * device GPS again. The detail fills the text views, the status buttons and the track map. The
 * engineer position arrives through EventBus as LocationEvent, and the engineer–device distance is
 * shown once both positions are known. Button actions go through updateOrderInfo, which on success
 * either reloads the detail or closes the screen, and finish posts the current order on EventBus.
 */
package com.selbelia.crm.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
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
import com.selbelia.crm.common.interfaces.ICheckServerAddress;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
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
import com.selbelia.crm.order.model.RecordOrder;
import com.selbelia.crm.order.model.RecordResponse;
import com.selbelia.crm.order.model.RecordUpdate;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.dialog.SimpleAlertDialog;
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

public class ServiceRecordOrderDetailActivity extends BaseNavMapActivity implements View.OnClickListener {
    /**
     * Toggled by iv_model; true keeps the ll_address panel visible.
     */
    boolean isShowList = true;
    /**
     * Replaced by each detail response that carries a non-empty order ID, so later calls always
     * use the latest server copy.
     */
    RecordOrder mData;
    int mIndex;
    int mPosition;
    /**
     * Stays null until a device geoLocation with a comma has been parsed; the distance display,
     * the set-to-server action and modifyAddress all check it.
     */
    LatLng mDeviceLatLng = null;
    /**
     * Filled only by the reverse geocode success callback, so it lags behind mDeviceLatLng until
     * that call returns.
     */
    String mDeviceAddress = "";
    DuGeoCodeUtils mDuGeoCodeUtils;
    /**
     * Set by the bind4008byPhone callback and later handed to NormalUtils when a permission result
     * comes back.
     */
    String m4008Phone;
    LocationEvent mEvent;
    private MyLocationData mMyLocationData;
    /**
     * Comes from TrackUtils.showMap and is keyed by LatLng, so a marker click finds its window
     * only when the marker position equals a key.
     */
    Map<LatLng, InfoWindow> mLatLngInfoWindowMap;
    /**
     * Makes sure the map's location data is pushed only for the first LocationEvent; later events
     * only refresh mMyLocationData.
     */
    private boolean isFirst = true;

    @Override
    protected void initData() {
        super.initData();
        // Without an order or with an empty order ID, control falls past the return to the toast
        // and the screen closes, so every later method can assume mData has an ID.
        mData = ActivityUtils.getData(getContext(), RecordOrder.class);
        if (mData != null) {
            if (!TextUtils.isEmpty(mData.getServiceOrderId())) {
                if (!TextUtils.isEmpty(mData.getServiceOrderId())) {
                    mIndex = ActivityUtils.getData(getContext(), "INDEX", Integer.class);
                    mPosition = ActivityUtils.getData(getContext(), "POSITION", Integer.class);
                    mDuGeoCodeUtils = new DuGeoCodeUtils();
                    // When a reverse geocode succeeds, the device address is shown, and the
                    // set-as-service-address button is revealed only while the order status allows
                    // it.
                    mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
                        @Override
                        public void onReverseGeoCodeSuccess(LatLng latLng, String address) {
                            super.onReverseGeoCodeSuccess(latLng, address);
                            mDeviceAddress = address;
                            UIUtils.setText(getContext(), R.id.tv_device_address, address);
                            if (mData != null && canSetAddress(mData.getStatus())) {
                                UIUtils.show(getContext(), R.id.tv_set_device_address_to_server);
                            }
                        }
                    });
                    // Skips the failure toast and finish that follow.
                    return;
                }
            }
        }
        ToastTool.showShortBigToast("请联系开发人员,订单ID为空");
        finish();
    }

    private boolean canSetAddress(String status) {
        // True only for E0001 or E0002; a null status gives false because equals is called on the
        // literal.
        return "E0001".equals(status) || "E0002".equals(status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from navigation, address editing or
        // the track screen refreshes the order and the device position.
        getDetail();
        getDeviceGps();
    }

    //获取详情
    private void getDetail() {
        // Fetches the order by ID with a loading flag; fail and cancel both close the screen,
        // while a success without a model ID leaves the old data on screen.
        ApiRfcRequest.getNewRecordOrderDetail(mData.getServiceOrderId(), new ApiRfcResponse<RecordResponse>(RecordResponse.class, true) {
            @Override
            protected void notifySuccess(RecordResponse recordResponse) {
                super.notifySuccess(recordResponse);
                if (recordResponse.getModel() != null && !TextUtils.isEmpty(recordResponse.getModel().getServiceOrderId())) {
                    mData = recordResponse.getModel();
                    fullData(mData);
                }
            }

            @Override
            protected void notifyFail(Throwable throwable) {
                super.notifyFail(throwable);
                ToastTool.showShortBigToast("获取详情失败");
                finish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastTool.showShortBigToast("用户取消获取订单信息,页面退出");
                SanyCrmApplication.getInstance().finishActivity(ServiceRecordOrderDetailActivity.class);
            }
        });
    }

    @Override
    public void finish() {
        if (mData != null) {
            // Listeners get the latest order state, including a status just set to E0005 before
            // closing.
            EventBus.getDefault().post(mData);
        }
        super.finish();
    }

    public void fullData(RecordOrder data) {
        UIUtils.setText(this, R.id.tv_service_address, data.getServiceAddress());
        UIUtils.setText(this, R.id.tv_custom_name, data.getCustomerName());
        UIUtils.setText(this, R.id.tv_order_no, data.getServiceOrderId());
        UIUtils.setText(this, R.id.tv_work_type, data.getWorkTypePrompt());
        UIUtils.setText(this, R.id.tv_work_describe, data.getWorkDescribe());
        UIUtils.setText(this, R.id.tv_device, data.getDeviceId());
        UIUtils.setText(this, R.id.tv_order_status, data.getStatusPrompt());
        // The phone number is masked by PhoneUtils.hidePhoneNum, and the contact row is shown only
        // when the number is non-empty.
        UIUtils.setText(this, R.id.tv_contact, PhoneUtils.hidePhoneNum(data.getConnectorTel()));
        // Server timestamps are reformatted through Format2Format.formatCatch with fixed input and
        // output patterns.
        UIUtils.setText(this, R.id.start_time, Format2Format.formatCatch(data.getCreateTime(), "~~~~~~~~~~~~~~", "~~~~-~~-~~ ~~:~~:~~"));
        UIUtils.setText(this, R.id.end_time, Format2Format.formatCatch(data.getFinishTime(), "~~~~~~~~~~~~~~", "~~~~-~~-~~ ~~:~~:~~"));
        UIUtils.setVisibility(this, !TextUtils.isEmpty(data.getConnectorTel()), R.id.rl_contact);
        showButtonByStatus(data.getStatus());
        showMap();
    }

    private void showMap() {
        LatLng startLatLng = TrackUtils.getPointByString(mData.getStartLongitude(), mData.getStartLatitude());
        LatLng endLatLng = TrackUtils.getPointByString(mData.getEndLongitude(), mData.getEndLatitude());
        LatLng servLatLng = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude());
        // When navigation has no end time, the current time in yyyyMMddHHmmss is used, so an open
        // trip's track runs up to now; index 0 of the result holds the overlay list and index 1
        // the info window map.
        Object[] object = TrackUtils.showMap(getContext(), false, startLatLng, endLatLng, servLatLng, mData.getServiceAddress(), mData.getNavStartTime(), TextUtils.isEmpty(mData.getNavEndTime()) ? DateTimeDealUtils.getFormatDateTimeString(Calendar.getInstance(), "yyyyMMddHHmmss") : mData.getNavEndTime());
        // Returning true consumes the click after showing the matching info window; false leaves
        // the click to the map's default handling.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getPosition();
                InfoWindow infoWindow = mLatLngInfoWindowMap.get(latLng);
                if (infoWindow != null) {
                    mBaiduMap.showInfoWindow(infoWindow);
                    return true;
                }
                return false;
            }
        });
        mLatLngInfoWindowMap = (Map<LatLng, InfoWindow>) object[1];
        // Adds the overlays together with the service, start, end and current LocationUtils
        // points.
        InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, (List) object[0], new LatLng[]{servLatLng, startLatLng, endLatLng, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude())});

    }

    //根据状态显示按钮
    public void showButtonByStatus(String status) {
        // An empty status leaves the buttons as they were.
        if (TextUtils.isEmpty(status)) return;
        // Everything is hidden first, so only the buttons for the current status remain;
        // btn_cancel shows for any non-empty status, and unlisted statuses get nothing more.
        UIUtils.gone(getContext(), R.id.btn_cancel, R.id.btn_route_plan, R.id.btn_arrive, R.id.btn_end, R.id.tv_modify_address);
        UIUtils.show(getContext(), R.id.btn_cancel);
        switch (status) {
            case "E0001":
            case "E0002":
                UIUtils.show(getContext(), R.id.btn_route_plan, R.id.tv_modify_address, R.id.btn_cancel);
                break;
            case "E0003":
                UIUtils.show(getContext(), R.id.btn_end, R.id.ll_track_detail, R.id.btn_cancel);
                break;
            case "E0004":
                UIUtils.show(getContext(), R.id.ll_track_detail, R.id.btn_cancel);
                break;
        }
    }

    /**
     * Coordinates outside China according to TrackUtils.inChina are rejected with a toast.
     * Otherwise only the service address fields are sent, with no STATUS, so the status stays the
     * same.
     */
    public void changeServAddress(String lon, String lat, String address) {
        if (TrackUtils.inChina(lat, lon)) {
            Map<String, String> param = new HashMap<>();
            param.put("ZZEQUIPGPSLONG_B", lon);//服务地址经度
            param.put("ZZEQUIPGPS_LAT_B", lat);//服务地址纬度
            param.put("ZZDESTINATION", address);//服务地址名称
            updateOrderInfo(param);
        } else {
            ToastTool.showShortBigToast("所选经纬度不在国内");
        }
    }

    //更新订单信息
    public void updateOrderInfo(String type) {
        updateOrderInfo(type, null, mData);
    }

    //更新订单信息
    public void updateOrderInfo(String type, Map<String, String> param) {
        updateOrderInfo(type, param, mData);
    }

    //更新订单信息
    public void updateOrderInfo(Map<String, String> param) {
        updateOrderInfo(null, param, mData);
    }

    //更新订单信息
    public void updateOrderInfo(final String type, Map<String, String> param, final RecordOrder data) {
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", data.getServiceOrderId());
        if (!TextUtils.isEmpty(type)) {
            map.put("STATUS", type);
        }
        if (param != null) {
            map.putAll(param);
        }
        ApiRfcRequest.updateRecordOrder(map, TextUtils.isEmpty(type) ? data.getStatus() : type, new ApiNewRfcResponse<RecordUpdate>(RecordUpdate.class, true) {
            @Override
            protected void notifySuccess(RecordUpdate recordUpdate) {
                super.notifySuccess(recordUpdate);
                // Only a return type of "S" counts as success. E0005 marks the local order and
                // closes the screen, and any other update reloads the detail so the buttons follow
                // the new status.
                if (recordUpdate.getReturnModel() != null && "S".equals(recordUpdate.getReturnModel().getType())) {
                    if ("E0005".equals(type)) {
                        mData.setStatus(type);
                        finish();
                    } else {
                        getDetail();
                    }
                } else {
                    // The failure toast shows the server message only when the return type is "E";
                    // otherwise only the prefix is shown.
                    String msg = "";
                    if (recordUpdate.getReturnModel() != null && "E".equals(recordUpdate.getReturnModel().getType())) {
                        msg = recordUpdate.getReturnModel().getMessage();
                    }
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + msg);
                }
            }
        });

    }

    public void getDeviceGps() {
        // Queries the device position by device ID; a missing property list or a geoLocation
        // without a comma changes nothing.
        ApiRfcRequest.getNewRootGps(mData.getDeviceId(), new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
            @Override
            protected void notifySuccess(DeviceLocationResponse deviceLocationResponse) {
                super.notifySuccess(deviceLocationResponse);
                if (deviceLocationResponse.getPropertyList() != null) {
                    String propertyLocation = deviceLocationResponse.getPropertyList().getGeoLocation();
                    if (!TextUtils.isEmpty(propertyLocation) && propertyLocation.contains(",")) {
                        // geoLocation is "longitude,latitude", so "112.9,28.2" gives longitude
                        // 112.9 and latitude 28.2.
                        String[] lonLats = deviceLocationResponse.getPropertyList().getGeoLocation().split(",");
                        UIUtils.setText(getContext(), R.id.tv_device_latitude, lonLats[1]);
                        UIUtils.setText(getContext(), R.id.tv_device_longitude, lonLats[0]);
                        mDeviceLatLng = TrackUtils.getPointByString(lonLats[0], lonLats[1]);
                        changeShowEngineerDeviceDistance();
                        if (mDeviceLatLng != null) {
                            // Reverse geocoding runs only when TrackUtils produced a point; its
                            // result arrives through the listener set in initData.
                            mDuGeoCodeUtils.reverseGeoCode(lonLats[0], lonLats[1]);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void initView() {
        UIUtils.setOnClickListener(this, this, R.id.btn_cancel, R.id.btn_route_plan, R.id.btn_arrive, R.id.btn_end, R.id.tv_incomplete, R.id.tv_complete, R.id.iv_model, R.id.iv_refresh_location, R.id.iv_return_location,
                R.id.tv_set_device_address_to_server, R.id.ll_refresh_location, R.id.tv_modify_address, R.id.ll_call, R.id.ll_track_detail, R.id.ll_device, R.id.ll_order_id);
        // Registration here pairs with unregister in onDestroy; LocationUtils is started so
        // LocationEvent updates begin arriving.
        EventBus.getDefault().register(this);
        LocationUtils.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //定位信息返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        UIUtils.setText(this, R.id.tv_engineer_address, event.address);
        UIUtils.setText(this, R.id.tv_engineer_latitude, "" + event.latitude);
        UIUtils.setText(this, R.id.tv_engineer_longitude, "" + event.longitude);
        mEvent = event;
        changeShowEngineerDeviceDistance();
        // Built from the LocationUtils singleton, not from the event fields, and kept for
        // setMyLocation.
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
     * Needs both the device point and an engineer event, so it is called from both the GPS
     * callback and the location handler; whichever comes last fills the text. DistanceUtil gives
     * metres, divided by 1000 for km, so 2500 m shows 2.5 KM after NumberUtils formatting.
     */
    private void changeShowEngineerDeviceDistance() {
        if (mDeviceLatLng != null && mEvent != null) {
            LatLng engineer = new LatLng(mEvent.latitude, mEvent.longitude);
            if (TrackUtils.inChina(mEvent.latitude, mEvent.longitude)) {
                if (TrackUtils.inChina(engineer.latitude, engineer.longitude)) {
                    UIUtils.setText(this, R.id.tv_engineer_device_distance, "工程师与设备相距：" +
                            NumberUtils.getDoubleStr(DistanceUtil.getDistance(mDeviceLatLng, engineer) / 1000) + "KM");
                }
            }
        }
    }

    /**
     * isSuccess picks E0008, otherwise E0009. With no support type yet, a dialog asks for one: the
     * on-site button sends ZZSUPP_TYPE "01" and the remote button sends "02". With a support type
     * set, success posts at once and failure asks for confirmation first.
     */
    public void showCompleteDialog(final boolean isSuccess) {
        String title = "支持结束(" + (isSuccess ? "已解决" : "未解决") + ")";
        if (TextUtils.isEmpty(mData.getSupportType())) {
            PromptDialog2.newInstance(getContext()).content("此操作为" + title + "\n请确认是否结束!!"
                    + "\n确认结束请选择，取消请点弹出窗外部！！"
                    + "\n请选择此订单是远程支持还是现场支持？").okText("现场").okClickCallBack(new IDialogDispatch() {
                @Override
                public void dialogDispatch() {
                    Map<String, String> param = new HashMap<>();
                    param.put("ZZSUPP_TYPE", "01");
                    updateOrderInfo(isSuccess ? "E0008" : "E0009", param);
                }
            }).cancelText("远程").cancelCallBack(new IDialogDispatch() {
                @Override
                public void dialogDispatch() {
                    Map<String, String> param = new HashMap<>();
                    param.put("ZZSUPP_TYPE", "02");
                    updateOrderInfo(isSuccess ? "E0008" : "E0009", param);
                }
            }).show();
        } else {
            if (!isSuccess) {
                //未解决
                PromptDialog2.newInstance(getContext()).content("此操作为" + title + "\n请确认是否结束？").okText("结束").okClickCallBack(new IDialogDispatch() {
                    @Override
                    public void dialogDispatch() {
                        updateOrderInfo("E0009");
                    }
                }).cancelText("取消").show();
            } else {
                updateOrderInfo("E0008");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_arrive://到达
                updateOrderInfo("E0003");
                break;
            case R.id.btn_cancel://取消
                // Cancelling needs a confirmation; E0005 is sent only from the right button, and
                // its success closes the screen.
                SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getContext());
                simpleAlertDialog.setTitle(R.string.tishi);
                simpleAlertDialog.setContentText("您确定要取消该订单？");
                simpleAlertDialog.setLeftBtnText(R.string.cancel);
                simpleAlertDialog.setRightBtnText(R.string.confirm);
                simpleAlertDialog.setLeftClickListener(v1 -> simpleAlertDialog.dismiss());
                simpleAlertDialog.setRightBtnClickListener(v12 -> {
                    updateOrderInfo("E0005");
                    simpleAlertDialog.dismiss();
                });
                simpleAlertDialog.show();
                break;
            case R.id.btn_end://完成
                updateOrderInfo("E0004");
                break;
            case R.id.btn_route_plan://路线规划 主动地址判断
                // Navigation starts only when the service destination passes checkServerAddress;
                // otherwise the user is offered the address editor.
                checkServerAddress(()-> DriveNavActivity.start(getContext(), mData, 2));
                break;
            case R.id.iv_model://模式切换
                isShowList = !isShowList;
                // The icon and the ll_address visibility follow the new isShowList value.
                UIUtils.setImageViewRes(getContext(), R.id.iv_model, isShowList ? R.drawable.ic_order_pre_show_map : R.drawable.ic_order_pre_show_list);
                UIUtils.setVisibility(getContext(), isShowList, R.id.ll_address);
                break;
            case R.id.iv_refresh_location://服务地址刷新定位
                getDetail();
                break;
            case R.id.iv_return_location://定位返回
                setMyLocation();
                break;
            case R.id.ll_call://打电话
                // Stores the number returned by the bind call for the permission result handler.
                ApiCloudRequest.bind4008byPhone(mData.getServiceOrderId(), mData.getDeviceId(), mData.getConnectorTel(), s -> this.m4008Phone = s);
                break;
            case R.id.ll_device://设备档案
                if (mData != null)
                    WebActivity.start(getContext(), CommonConstant.getUrl("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", mData.getServiceOrderId(), mData.getDeviceId()));
                break;
            case R.id.ll_refresh_location://设备地址刷新定位
                getDeviceGps();
                break;
            case R.id.ll_track_detail://轨迹详情
                RecordOrderHistoryTrackActivity.start(getContext(), mData, 111);
                break;
            case R.id.tv_modify_address:
                modifyAddress();
                break;
            case R.id.tv_set_device_address_to_server://将设备地址设置为服务地址
                // Nothing happens until a device position is known; the device address may still
                // be empty if geocoding has not returned.
                if (mDeviceLatLng == null) return;
                changeServAddress(String.valueOf(mDeviceLatLng.longitude), String.valueOf(mDeviceLatLng.latitude), mDeviceAddress);
            default:
                break;


        }
    }

    /**
     * The callback runs only when the destination is usable; otherwise a dialog offers
     * modifyAddress, and cancelling there does nothing.
     */
    public void checkServerAddress(ICheckServerAddress callBack) {
        if (confirmDeviceAddress()) {
            if (callBack != null) {
                callBack.unwantedChange();
            }
        } else {
            PromptDialog2.newInstance(getContext()).title("服务目的地为空").content("请联系客户后修改服务目的地").okText("去修改").cancelText("取消").okClickCallBack(new IDialogDispatch() {
                @Override
                public void dialogDispatch() {
                    modifyAddress();
                }
            }).show();
        }
    }

    //过滤地址是否为空
    private boolean confirmDeviceAddress() {
        // Gives false only when the service coordinates are not both numeric and the service
        // address is also empty.
        if (!NumberUtils.isNumStrAnd(mData.getSvrLongitude(), mData.getSvrLatitude())) {
            if (TextUtils.isEmpty(mData.getServiceAddress())) {
                return false;
            }
        }
        return true;
    }

    //修改地址
    private void modifyAddress() {
        // The service address is kept when the service coordinates are numeric. Otherwise the
        // device address is used when the device point is known and inside China, and the current
        // location address in every other case.
        String address = mData.getServiceAddress();
        if (!NumberUtils.isNumStrAnd(mData.getSvrLongitude(), mData.getSvrLatitude())) {
            if (mDeviceLatLng == null) {
                address = LocationUtils.getInstance().getAddress();
            } else {
                if (TrackUtils.inChina(mDeviceLatLng.latitude, mDeviceLatLng.longitude)) {
                    address = mDeviceAddress;
                } else {
                    address = LocationUtils.getInstance().getAddress();
                }
            }
        }

        // The device point and the current position are passed along with the service coordinates.
        LatLng latLng = TrackUtils.getPointByString(mData.getSvrLongitude(), mData.getSvrLatitude(), mDeviceLatLng, new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
        LocationModel locationModel = new LocationModel();
        // When no point results, the model carries only type 0, without coordinates or address.
        if (latLng != null) {
            locationModel.setLot(latLng.longitude);
            locationModel.setLat(latLng.latitude);
            locationModel.setAddress(address);
        }
        locationModel.setType(0);
        GrabbingChangeAddressActivity.start(getContext(), locationModel, 1);
    }


    private void setMyLocation() {
        // Does nothing before the first LocationEvent has built location data.
        if (mMyLocationData != null) {
            mMapView.getMap().setMyLocationData(mMyLocationData);
            InfoWindowAndMarker.moveCenter(mBaiduMap, new LatLng(mMyLocationData.latitude, mMyLocationData.longitude));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the map helper and to NormalUtils with the stored phone number.
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(m4008Phone, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to an OK result with request code 3333 and non-null data; the chosen
        // LocationModel comes from the "DATA" extra.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 3333) {
            LocationModel locationModel = (LocationModel) data.getSerializableExtra("DATA");
            if (locationModel != null) {
                // Goes through changeServAddress, so the same inside-China check and
                // status-preserving update apply.
                changeServAddress(String.valueOf(locationModel.getLot()), String.valueOf(locationModel.getLat()), locationModel.getAddress());
            }
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_service_record_detail;
    }

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    protected String getNavText() {
        return "服务记录详情";
    }
}
