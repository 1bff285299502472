/*
 * Runs the navigation screen's order workflow for one service order, keeping the loaded order in
 * mDataModel and the route choices in fields shared with BaseOrderNav. An order enters through
 * initIntentData, either directly or after loadNetModel fetches it, and loadOrderModelEnd turns it
 * into routing state (isDirect, mWareHouseModel, isDrive, mTripModel, navStartStatus) before it
 * asks for the device's GPS position. Starting goes clickStart → updateStartStatus →
 * updateOrderStatusRemote(3); pausing goes toPauseStatus (reason picker for "ZV02") →
 * updatePauseStatus → updateOrderStatusRemote(7). Only a server reply of type "S" reaches
 * updateStatusSuccess, which then updates the local model. Most methods assume mDataModel has
 * already been set.
 */
package com.selbelia.crm.transparentService.data.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.Gson;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.index.data.LineStatusData;
import com.selbelia.crm.map.base.BaseNavActivity;
import com.selbelia.crm.order.model.DeviceLocationResponse;
import com.selbelia.crm.order.utils.ActivityJumpUtils;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.cache.CacheOffOnlineArri;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.OfflineArriActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderHistoryTrackActivity;
import com.selbelia.crm.transparentService.ui.dialog.Zv02StopSelectWindow;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.ui.model.StopSelectModel;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.FillOrderInfoViewUtils;
import com.selbelia.crm.transparentService.utils.NavPlanUtils;
import com.selbelia.crm.transparentService.utils.NetWorkUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ServiceOrderNav extends BaseOrderNav {
    protected ServiceOverviewModel mDataModel;
    protected OrderOverviewResp mOrderOverviewResp;
    protected StopSelectModel mStopSelectModel;
    /**
     * Device coordinates from the live GPS query are kept as strings and stay "0" until
     * getDeviceGps succeeds. onClickSetServerAddress passes them on as they are, so before that
     * they go to TrackUtils.inChina as "0".
     */
    protected String mDeviceLat="0";
    protected String mDeviceLon="0";
    private String mDeviceAddress="";
    private String mDeviceUpdateTime="";
    /**
     * A single geocoder serves the whole object. Its listener is set in the constructor, so every
     * reverseGeoCode call from getDeviceGps reports back through it.
     */
    private DuGeoCodeUtils mDuGeoCodeUtils=new DuGeoCodeUtils();
    public ServiceOrderNav(NavSelectViewController navSelectViewController) {
        super(navSelectViewController);
        // The geocoded address replaces the one the GPS response supplied. The device panel is
        // then refilled with whatever coordinate and time fields hold when the callback runs.
        mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener(){
            @Override
            public void onReverseGeoCodeSuccess(LatLng latLng, String address) {
                super.onReverseGeoCodeSuccess(latLng, address);
                mDeviceAddress=address;
                FillOrderInfoViewUtils.fillDeviceData(mDeviceLat, mDeviceLon,
                        mDeviceAddress, mDeviceUpdateTime);
            }
        });
    }

    @Override
    public void loadNetData() {
        // Does nothing before an order has been loaded. A successful reload goes through
        // loadOrderModelEnd again, which resets the route and trip state from the server copy.
        if (null != mDataModel) {
            loadNetModel(mDataModel.getOrderId(), mDataModel.getOrderType());
        }
    }

    @Override
    public void changeRouteType(boolean isDirect) {
        // The choice is stored even when not driving, because updateStartStatus and
        // updateStatusSuccess read isDirect for every trip mode. A route is only planned when
        // driving.
        this.isDirect = isDirect;
        if (isDrive) {
            List<BNRoutePlanNode> bNRoutePlanNodes = new ArrayList<>();
            // Nodes are added in order: the start, then the optional halfway warehouse, then the
            // device. For example, with isDirect false and numeric warehouse lat/long the plan has
            // 3 nodes; if either value is not numeric the warehouse is left out and the plan has
            // 2.
            bNRoutePlanNodes.add(NavPlanUtils.addSNode());
            if (!this.isDirect && null != mWareHouseModel
                    && NumberUtils.isNumStrAnd(mWareHouseModel.getGps_lat_r(), mWareHouseModel.getGps_long_r())) {
                bNRoutePlanNodes.add(NavPlanUtils.addENode(Double.parseDouble(mWareHouseModel.getGps_lat_r()),
                        Double.parseDouble(mWareHouseModel.getGps_long_r()), mWareHouseModel.getLgort_des()));
            }
            if (null != mDataModel) {
                // If the device location fails the in-China check, no route search runs and the
                // controller shows the current address instead.
                if (TrackUtils.inChina(mDataModel.getDeviceLat(), mDataModel.getDeviceLong())) {
                    bNRoutePlanNodes.add(NavPlanUtils.addENode(Double.parseDouble(mDataModel.getDeviceLat()), Double.parseDouble(mDataModel.getDeviceLong()), mDataModel.getDeviceAddress()));
                    NavPlanUtils.searchNav(bNRoutePlanNodes, mNavHandler);
                } else {
                    mNavSelectViewController.showNowAddress();
                }
            }
        }
    }

    private BNRoutePlanNode addTest() {
        return NavPlanUtils.addNode(28.566993, 103.925437, "云南省昭通市绥江县S12(串新高速)", "云南省昭通市绥江县S12(串新高速)");
    }

    //ZV02 订单暂停前需要选择暂停原因,包括其他紧急故障
    @Override
    public boolean toPauseStatus() {
        // Only "ZV02" orders need a pause reason. Returning false stops the caller from pausing
        // right away, and the pause resumes later through onClickPause once a reason is picked.
        // Other order types return true and pause at once. mDataModel must already be loaded.
        if ("ZV02".equals(mDataModel.getOrderType())) {
            // Clears any earlier pick so a stale reason cannot be sent if this query fails or the
            // picker is dismissed.
            mStopSelectModel = null;
            //查询是否有其他紧急订单
            ServiceApiManager.getInstance().queryServiceOrderList(2, new ApiResponse<ServiceOrderResp>(ServiceOrderResp.class) {
                @Override
                protected void notifySuccess(ServiceOrderResp serviceOrderResp) {
                    super.notifySuccess(serviceOrderResp);
                    // A reply that is not "S" returns without showing the picker, so the pause
                    // never goes ahead.
                    if (null == serviceOrderResp || null == serviceOrderResp.getRfcResponse() || !"S".equals(serviceOrderResp.getRfcResponse().getType())) {
                        return;
                    }
                    List<StopSelectModel> addTmps = addTmp();
                    if (null != serviceOrderResp.getOrderList() && serviceOrderResp.getOrderList().size() > 0) {
                        for (ServiceOrder serviceOrder : serviceOrderResp.getOrderList()) {
                            // Each returned order becomes a reason with key "001" and that order's
                            // id. These come after the default reasons, so updatePauseStatus can
                            // send the related order id.
                            addTmps.add(new StopSelectModel(serviceOrder.getOrderId(), "001", serviceOrder.getOrderId()));
                        }
                    }
                    showStopSelect(addTmps);
                }

                @Override
                protected void notifyFail(Throwable throwable) {
                    // On a network failure the picker still opens, but only with the two fixed
                    // reasons, without the "other customer urgent fault" entry.
                    showStopSelect(addTmp(false));
                }
            });
            return false;
        }
        return true;
    }

    private void showStopSelect(List<StopSelectModel> list) {
        Zv02StopSelectWindow zv02StopSelectWindow = new Zv02StopSelectWindow(ApplicationUtils.getCurApplication(), list);
        zv02StopSelectWindow.setSelectCallBack((model) -> {
            // The selection is stored before onClickPause runs, and updatePauseStatus reads it and
            // then clears it.
            mStopSelectModel = model;
            mNavSelectViewController.onClickPause();
        });
        zv02StopSelectWindow.showPopupWindow();
    }

    /**
     * 修改为开始导航状态
     */
    @Override
    public void updateStartStatus() {
        // Aborts when checkNowLocation gives null, without any server call.
        if (null == checkNowLocation()) {
            return;
        }
        // 之前导航过,途中返回 采用
        if (navStartStatus) {
            mNavSelectViewController.starting();
            return;
        }

        Map param = NetWorkUtils.getUpdateOrderBaseParams(SanyCrmApplication.getInstance(), "90", mDataModel);
        param.put("ZZEAGLE_EYE_ID", "START");
        // Trip modes other than 1 (driving) send the user-entered arrival time, converted between
        // the two patterns, or null when none was entered.
        if (mTripModel != 1) {
            param.put("ZZYJDD_TIME", TextUtils.isEmpty(mETArrivalTime) ? null : Format2Format.format(mETArrivalTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~"));
        }
        if (isDrive) {
            // The plan duration comes from the current route table. If that table is null,
            // mNavPlanSec keeps its earlier value. For example, a planned 1234.7 seconds is sent
            // as "1234".
            ArrayList bNRoutePlanNodes = NavPlanUtils.getRouteTab();
            if (null != bNRoutePlanNodes) {
                mNavPlanSec = "" + (int) planSec(bNRoutePlanNodes);
            }
            // A missing, non-numeric or non-positive duration stops the start with a toast asking
            // the user to pick a route again, so no start status is sent.
            if (!NumberUtils.isNumStr(mNavPlanSec) || Double.parseDouble(mNavPlanSec) <= 0) {
                ToastUtil.showToast(ApplicationUtils.getTopActivity(), "请重新选择一次路线，系统未成功获取到达服务目的地所需时间");
                return;
            }
            param.put("NAVIGPLAN_SEC", mNavPlanSec);
            param.put("ZZTHE_BRIRO_FEE", "" + mToll);
            param.put("ZZORDSRVCAR_STAT", LineStatusData.carType());
            param.put("BUSINESS_DEPARTMENT", mDataModel.getSyb());
        }
        // mTripModel 1 is sent as "01", the same code loadOrderModelEnd reads back to mean
        // driving.
        param.put("ZZTRIP_MODE", "0" + mTripModel);
        // "01" means direct and "02" means via the halfway warehouse, matching the codes that
        // loadOrderModelEnd and goneView interpret.
        param.put("ZZROUTING_FORM", isDirect ? "01" : "02");
        if (!isDirect && null != mWareHouseModel) {
            param.put("ZZHALFWAY_LGORTT", mWareHouseModel.getLgort_des());
            param.put("ZZLGORTGPS_LONGR", mWareHouseModel.getGps_long_r());
            param.put("ZZLGORTGPS_LAT_R", mWareHouseModel.getGps_lat_r());
            param.put("ZZLGORT_REGIONS", mWareHouseModel.getLgort_des());
        } else {
            // On a direct route, or with no warehouse, the four warehouse fields are sent as empty
            // strings rather than left out.
            param.put("ZZHALFWAY_LGORTT", "");
            param.put("ZZLGORTGPS_LONGR", "");
            param.put("ZZLGORTGPS_LAT_R", "");
            param.put("ZZLGORT_REGIONS", "");
        }
        // Mark 3 selects the start branch in updateStatusSuccess.
        updateOrderStatusRemote(3, param);
    }

    /**
     * 远程提交状态修改的方法
     */
    protected void updateOrderStatusRemote(int mark, Map<String, String> param) {
        // The reply is a raw JSON string parsed here into OrderStatusResp. A non-empty error
        // string is checked first. Then a status of type "S" triggers updateStatusSuccess(mark),
        // and any other type toasts its message. A reply with neither toasts the raw text, and an
        // empty reply gets its own toast. Local state changes only on the "S" path.
        ApiRfcRequest.updateOrderInfo(param, null, new ApiResponse<String>(String.class) {
            @Override
            protected void notifySuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    OrderStatusResp resp = new Gson().fromJson(s, OrderStatusResp.class);
                    if (null != resp && !TextUtils.isEmpty(resp.getErrStr())) {
                        ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(),
                                SanyCrmApplication.getInstance().getResources().getString(R.string.update_status_error) + resp.getErrStr());
                        return;
                    } else if (null != resp && null != resp.getStatusReturn()) {
                        if ("S".equals(resp.getStatusReturn().getType())) {
                            updateStatusSuccess(mark);
                        } else {
                            ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(),
                                    resp.getStatusReturn().getMessage());
                        }
                        return;

                    } else {
                        ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), "服务器返回数据错误:" + s);
                    }
                } else {
                    ToastTool.showShortBigToast(SanyCrmApplication.getInstance(), "服务器返回数据为空");
                }

            }

            @Override
            public void notifyFail(Throwable throwable) {
                // Network failures only toast the error message, so the local model keeps its old
                // status.
                ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(),
                        SanyCrmApplication.getInstance().getResources().getString(R.string.update_status_error) + throwable.getMessage());
            }
        });
    }

    @Override
    public void updatePauseStatus() {
        Map param = NetWorkUtils.getUpdateOrderBaseParams(SanyCrmApplication.getInstance(), "90", mDataModel);
        // A reason exists only after the "ZV02" picker. It is cleared once copied so that a later
        // pause cannot reuse it. An empty related id is sent as an empty string.
        if (null != mStopSelectModel) {
            param.put("ZZSTOP_REASON", mStopSelectModel.getKey());
            param.put("ZZSTOP_RELATEORD", !TextUtils.isEmpty(mStopSelectModel.getId()) ? mStopSelectModel.getId() : "");
            mStopSelectModel = null;
        }
        param.put("ZZORDSRVCAR_STAT", LineStatusData.carType());
        param.put("BUSINESS_DEPARTMENT", mDataModel.getSyb());
        param.put("ZZEAGLE_EYE_ID", "STOP");
        // Mark 7 selects the pause branch in updateStatusSuccess.
        updateOrderStatusRemote(7, param);
    }

    @Override
    public void clickStart(boolean isFlatBed, int vehicleMode) {
        //查询是否有订单
        ServiceApiManager.getInstance().queryServiceOrderList(1, new ApiResponse<ServiceOrderResp>(ServiceOrderResp.class) {
            @Override
            protected void notifySuccess(ServiceOrderResp serviceOrderResp) {
                super.notifySuccess(serviceOrderResp);
                if (null == serviceOrderResp || null == serviceOrderResp.getRfcResponse() || !"S".equals(serviceOrderResp.getRfcResponse().getType())) {
                    updateStartStatus();
                } else {
                    if (null != serviceOrderResp.getOrderList() && serviceOrderResp.getOrderList().size() > 0) {
                        mNavSelectViewController.showStartPrompt(serviceOrderResp.getOrderList());
                    } else {
                        updateStartStatus();
                    }
                }
            }

            @Override
            protected void notifyFail(Throwable throwable) {
                // 失败可以点击先去服务也可以
                updateStartStatus();
            }
        });
    }


    //获取需要的数据的开始点,从intent中获取数据 并且展示页面,填补数据
    @Override
    public boolean initIntentData(Activity activty) {
        Intent intent = activty.getIntent();
        //获取传递过来的页面
        OrderOverviewResp order = ActivityUtils.getData(activty, OrderOverviewResp.class);
        String orderId = ActivityUtils.getData(activty, "orderId", String.class);
        // 分两部分,一部分是如果有数据  则显示
        if (null != order) {
            loadOrderModelEnd(order, order.getServiceOverviewModel());
            return true;
        } else if (!TextUtils.isEmpty(orderId)) {
            loadNetModel(orderId, intent.getStringExtra("orderType"));
            return true;
        }
        return false;
    }

    /**
     * 加载远程的订单模型
     */
    protected void loadOrderModelEnd(OrderOverviewResp orderOverviewResp, ServiceOverviewModel order) {
        // The floating window is only shown on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SanyCrmApplication.getInstance().showFloatWindow();
        }
        this.mOrderOverviewResp = orderOverviewResp;
        this.mDataModel = order;
        IMFloatWindowService.setServiceOrderModel(mDataModel);
        // Any routing form other than "02" counts as direct.
        isDirect = !"02".equals(mDataModel.getRoutingForm());
        mNavSelectViewController.setOrderModel(mDataModel.getOrderId(), mDataModel.getTelNum());
        /**
         * 如果isDirect==false则visible半路站维修地址
         */
        if (!isDirect) {
            // A halfway route needs both warehouse coordinates to be non-empty and numeric.
            // Otherwise it falls back to direct. For example, form "02" with an empty longitude
            // ends with isDirect true and no warehouse built here.
            if (!TextUtils.isEmpty(mDataModel.getGpsLon()) && !TextUtils.isEmpty(mDataModel.getGpsLat()) && NumberUtils.isNumStr(mDataModel.getGpsLon()) && NumberUtils.isNumStr(mDataModel.getGpsLat())) {
                mWareHouseModel = new WareHouseModel();
                mWareHouseModel.setGps_long_r(mDataModel.getGpsLon());
                mWareHouseModel.setGps_lat_r(mDataModel.getGpsLat());
                mWareHouseModel.setLgort_addr(mDataModel.getGpsRegions());
                mWareHouseModel.setLgort_des(mDataModel.getHalfWayLGoRtt());
            } else {
                isDirect = true;
            }
        }

        // An empty trip model means driving with mTripModel 1. "01" gives isDrive true and
        // mTripModel 1, while "02" gives isDrive false and mTripModel 2.
        isDrive = TextUtils.isEmpty(mDataModel.getTripModel()) ? true : "01".equals(mDataModel.getTripModel());
        //默认是驾车
        mTripModel = !TextUtils.isEmpty(mDataModel.getTripModel()) ? Integer.parseInt(mDataModel.getTripModel()) : 1;
        mETArrivalTime = TextUtils.isEmpty(mDataModel.getETArrivalTime()) ? null : mDataModel.getETArrivalTime();
        mNavSelectViewController.setETArrivalTime(mETArrivalTime);
        // updateStartStatus reads this flag to skip a second start request for an order already
        // navigating.
        navStartStatus = "START".equals(mDataModel.getNavStatus());
        orderStatusUpdate(mDataModel.getOrderId());
        getDeviceGps();
        goneView();
    }

    /**
     * 隐藏控件
     */
    private void goneView() {
        if (TextUtils.isEmpty(mDataModel.getTripModel()) || TextUtils.isEmpty(mDataModel.getTripModel())) {
            return;
        }
        // Hides the button for the option not stored on the order. Routing "02" hides rbtn_direct
        // and anything else hides rbtn_channel. Trip "01" hides rbtn_other and anything else hides
        // rbtn_drive.
        mNavSelectViewController.goneView("02".equals(mDataModel.getRoutingForm()) ? R.id.rbtn_direct : R.id.rbtn_channel, "01".equals(mDataModel.getTripModel()) ? R.id.rbtn_other : R.id.rbtn_drive);
    }

    /**
     * 从网络加载订单详情
     */
    protected void loadNetModel(String orderId, String objectType) {

        ApiRfcRequest.getOrderDetailInfo(orderId, objectType, new ApiResponse<OrderOverviewResp>(OrderOverviewResp.class) {
            @Override
            protected void notifySuccess(OrderOverviewResp response) {
                // A reply only counts as usable when it has a model with a non-empty order id.
                // Otherwise the screen shows a toast and the DriveNavActivity is finished, and the
                // same happens when the request is cancelled.
                if (null != response && null != response.getServiceOverviewModel() && !TextUtils.isEmpty(response.getServiceOverviewModel().getOrderId())) {
                    loadOrderModelEnd(response, response.getServiceOverviewModel());
                } else {
                    ToastUtil.showToast("获取订单失败,请重新进入");
                    SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                }

            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastUtil.showToast("用户取消同步订单重要数据，页面退出");
                SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
            }
        });
    }

    /**
     * 默认的暂停原因列表
     *
     * @return
     */
    private List<StopSelectModel> addTmp() {
        return addTmp(true);
    }

    /**
     * @param isAdd 是否加入"其他客户紧急故障"
     */
    private List<StopSelectModel> addTmp(boolean isAdd) {
        // Builds a fresh list on each call with "002" and "003" always first, in that order. The
        // third entry is built without an explicit key and is added only when isAdd is true.
        List<StopSelectModel> list = new ArrayList<>();
        StopSelectModel model1 = new StopSelectModel("002", "安全事故");
        StopSelectModel model2 = new StopSelectModel("003", "车辆故障");
        StopSelectModel model3 = new StopSelectModel("其他客户紧急故障");
        list.add(model1);
        list.add(model2);
        if (isAdd) {
            list.add(model3);
        }
        return list;
    }


    /**
     * 注意 update状态都需要走这里
     *
     * @param mark 3 开始导航, 7 暂停
     */
    protected void updateStatusSuccess(int mark) {
        switch (mark) {
            case 3:// 进入导航状态
                // Non-driving modes store the user-entered time, converted between the same
                // patterns that updateStartStatus sends.
                if (mTripModel != 1) {
                    mDataModel.setETArrivalTime(TextUtils.isEmpty(mETArrivalTime) ? null : Format2Format.format(mETArrivalTime, "~~~~年~~月~~日周二~~时~~分", "~~~~/~~/~~ ~~:~~"));
                } else {
                    if (!TextUtils.isEmpty(mNavPlanSec)) {
                        // Driving stores now plus the planned seconds. For example, starting at
                        // 10:00 with mNavPlanSec "5400" stores 11:30 in "yyyy/MM/dd HH:mm".
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND, Integer.parseInt(mNavPlanSec));
                        SimpleDateFormat yMdHm = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                        String s = yMdHm.format(calendar.getTime());
                        mDataModel.setETArrivalTime(s);
                    }
                }
                mDataModel.setTripModel("0" + mTripModel);
                mDataModel.setRoutingForm(isDirect ? "01" : "02");
                // Departure point and start time are filled only when empty, so resuming after a
                // pause keeps the first start's values.
                if (TextUtils.isEmpty(mDataModel.getLeavedLat())) {
                    mDataModel.setLeavedLat(LocationUtils.getInstance().getLatitude() + "");
                }
                if (TextUtils.isEmpty(mDataModel.getLeavedLong())) {
                    mDataModel.setLeavedLong(LocationUtils.getInstance().getLongitude() + "");
                }
                if (TextUtils.isEmpty(mDataModel.getLeavedAddress())) {
                    mDataModel.setLeavedAddress(LocationUtils.getInstance().getAddress());
                }
                if (TextUtils.isEmpty(mDataModel.getNavStartTime())) {
                    // This pattern matches the one showFullScoreTime parses, so the stored start
                    // time can drive the full-score display.
                    SimpleDateFormat yMdHm = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
                    mDataModel.setNavStartTime(yMdHm.format(Calendar.getInstance().getTime()));
                }

                // Mirrors the warehouse fields just sent to the server: copied for a halfway
                // route, nulled for a direct one.
                if (null != mWareHouseModel && !isDirect) {
                    mDataModel.setHalfWayLGoRtt(mWareHouseModel.getLgort_des());
                    mDataModel.setGpsLat(mWareHouseModel.getGps_lat_r());
                    mDataModel.setGpsLon(mWareHouseModel.getGps_long_r());
                    mDataModel.setGpsRegions(mWareHouseModel.getLgort_des());
                } else {
                    mDataModel.setHalfWayLGoRtt(null);
                    mDataModel.setGpsLat(null);
                    mDataModel.setGpsLon(null);
                    mDataModel.setGpsRegions(null);
                }
                mDataModel.setNavStatus("START");
                startSuccess(mDataModel.getOrderId());
                break;
            case 7:
                mDataModel.setNavStatus("STOP");
                pauseSuccess();
                //暂停后清除离线保存
                CacheOffOnlineArri.removeOfflineInfo(ApplicationUtils.getCurApplication(), mDataModel.getOrderId());
                break;
        }
    }


    /**
     * 到达
     */
    @Override
    public void onArrived() {
        // Hands the whole overview response, not just the model, to the track screen with mode 1.
        OrderHistoryTrackActivity.start(ApplicationUtils.getTopActivity(), this.mOrderOverviewResp, 1);
    }

    /**
     * 离线到达
     */
    @Override
    public void offlineArri() {
        OfflineArriActivity.start(ApplicationUtils.getTopActivity(), mDataModel);
    }

    @Override
    public void autoArrived(String message) {
        // Reacts only when the message equals the current order id. Messages for other orders, or
        // arriving before a model is loaded, are ignored.
        if (null == mDataModel || !message.equals(mDataModel.getOrderId())) {
            return;
        }

        BaseNavActivity.autoArrived(ApplicationUtils.getTopActivity());
    }

    @Override
    public void fullData(Activity act) {
        // An order already in "ARRI" triggers the arrival flow before the views are filled.
        if ("ARRI".equals(mDataModel.getOrderStatus())) {
            BaseNavActivity.autoArrived(ApplicationUtils.getTopActivity());
        }
        //基本数据显示
        FillOrderInfoViewUtils.fillOrder(mDataModel, act);
        // For "ACPT" orders, a started navigation counts from its start time plus the theory
        // arrival seconds. Otherwise the clock counts 15 minutes from acceptance.
        if ("ACPT".equals(mDataModel.getOrderStatus())) {
            if ("START".equals(mDataModel.getNavStatus())) {
                //开始导航
                showFullScoreTime(act, mDataModel.getNavStartTime(), mDataModel.getTheoryArrive());
            } else {
                // 已接单待 开始导航
                // 15分钟
                showFullScoreTime(act, mDataModel.getAcceptTime(), 15 * 60);
            }
        }
    }

    /**
     * 显示满分时间
     *
     * @param acceptTime    起始时间
     * @param fullScoreTime 满分时长(秒)
     */
    private void showFullScoreTime(Activity act, String acceptTime, int fullScoreTime) {
        // The start time must use the same "yyyy.MM.dd HH.mm.ss" pattern that updateStatusSuccess
        // writes. If it cannot be parsed, or the duration is zero or less, nothing is shown. For
        // example, 09:00:00 plus 900 seconds shows 09:15 with its date in both views.
        Calendar acceptCalendar = DateTimeDealUtils.getFormatDateTimeCanNull(acceptTime, "yyyy.MM.dd HH.mm.ss");

        if (null != acceptCalendar && fullScoreTime > 0) {
            acceptCalendar.add(Calendar.SECOND, fullScoreTime);
            UIUtils.show(act, R.id.rl_full_score_time);
            UIUtils.setText(act, R.id.tv_full_score_time, DateTimeDealUtils.format(acceptCalendar, "yyyy-MM-dd HH:mm"));

            UIUtils.show(act, R.id.rl_full_score_time2);
            UIUtils.setText(act, R.id.tv_full_score_time2, DateTimeDealUtils.format(acceptCalendar, "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * 离线操作是否存储
     *
     * @return
     */
    @Override
    public boolean isOffArriSave() {
        // True when an offline arrival has been saved for this order id. mDataModel must be
        // loaded.
        return OfflineArriActivity.checkOrderIdByOfflineArriSave(ApplicationUtils.getTopActivity(), this.mDataModel.getOrderId());
    }

    /**
     * 上报配件半路站数据
     */
    @Override
    public void sendSelectWarehouse() {
        if (null != mDataModel) {
            // Does nothing until an order is loaded. Otherwise it forwards the agent id, phone
            // number and order id to the inherited overload.
            sendSelectWarehouse(mDataModel.getAgentId(), mDataModel.getTelNum(), mDataModel.getOrderId());
        }
    }

    //选择设置地址
    //点击服务地址

    @Override
    public void onClickSetLocation() {
        if (null == mDataModel) {
            return;
        }
        // When the device coordinates on the model are not numeric, -1/-1 and an empty address are
        // sent. Longitude comes first, and both go as strings such as "-1.0".
        double lat = -1;
        double lon = -1;
        String address = "";
        if (NumberUtils.isNumStrAnd(mDataModel.getDeviceLat(), mDataModel.getDeviceLong())) {
            lat = Double.parseDouble(mDataModel.getDeviceLat());
            lon = Double.parseDouble(mDataModel.getDeviceLong());
            address = mDataModel.getDeviceAddress();
        }
        toChangeAddress(lon + "", lat + "", address);
    }

    @Override
    public void onClickSetServerAddress() {
        // Uses the live GPS fields, default "0", rather than the coordinates stored on the order
        // model.
        changeServAddress(mDeviceLon, mDeviceLat, mDeviceAddress);
    }

    @Override
    protected void changeServAddress(String lon, String lat, String address) {
        // Coordinates outside China only get a toast. A successful update reloads the order so the
        // screen shows the new address.
        if (TrackUtils.inChina(lat, lon)) {
            ApiRfcRequest.updateServerAddress(false, mDataModel.getOrderId(), mDataModel.getOrderType(), lon, lat, address, new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
                @Override
                protected void notifySuccess(RequestRFCBaseResp response) {
                    super.notifySuccess(response);
                    loadNetData();
                }
            });
        } else {
            ToastTool.showShortBigToast("所选经纬度不在国内");
        }
    }

    // 获取设备位置
    @Override
    public void getDeviceGps() {
        // Does nothing without a loaded order or a device id.
        if (null == mDataModel) {
            return;
        }
        String productId = mDataModel.getDeviceId();
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        ApiRfcRequest.getNewRootGps(productId, new ApiNewRfcResponse<DeviceLocationResponse>(DeviceLocationResponse.class, true) {
            @Override
            protected void notifySuccess(DeviceLocationResponse locationResponse) {
                super.notifySuccess(locationResponse);
                if (null != locationResponse.getPropertyList()) {
                    String deviceLon = locationResponse.getPropertyList().getGeoLocation();
                    // The location string is split as longitude then latitude. For example,
                    // "112.9,28.2" gives longitude 112.9 and latitude 28.2. A value without a
                    // comma leaves all device fields unchanged and starts no geocoding.
                    if (!TextUtils.isEmpty(deviceLon) && deviceLon.contains(",")) {
                        String strs[] = locationResponse.getPropertyList().getGeoLocation().split(",");
                        mDeviceLat = strs[1];//纬度
                        mDeviceLon = strs[0];//经度
                        mDeviceAddress = locationResponse.getPropertyList().get_LOCATION_();
                        mDeviceUpdateTime = locationResponse.getPropertyList().getGpsUploadTime();
                        //百度地图获取设备地点
                        //逆地址解析
                        mDuGeoCodeUtils.reverseGeoCode(mDeviceLon, mDeviceLat);
                    }
                }
            }
        });
    }

    @Override
    public void goDetail() {
        ActivityJumpUtils.goOrderDetail(ApplicationUtils.getTopActivity(), mDataModel
                .getOrderId(), mDataModel.getOrderType());
    }

    @Override
    public void goDevice() {
        // Opens the device web page with the order id and device id filled into the query.
        WebActivity.start(ApplicationUtils.getTopActivity(),
                CommonConstant.getUrl("/CrmServForm/mo/device?OBJECT_ID=%s&PRODUCT_ID=%s", mDataModel
                        .getOrderId(), mDataModel.getDeviceId()));
    }

    //退出 或者完成用的数据
    @Override
    public void finishNotifyData() {
        ActivityJumpUtils.finishNotifyData(mDataModel);
    }

    @Override
    public boolean backNeedStop() {
        // Always asks for a stop when leaving the screen for this order kind.
        return true;
    }

}
