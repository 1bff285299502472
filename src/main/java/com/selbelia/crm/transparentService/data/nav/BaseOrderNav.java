/*
 * Holds the route-planning and trip state shared by order navigation screens and pushes it into a
 * NavSelectViewController. The constructor builds a NavHandler with this object as the
 * BDNavRoutePlanResult, so planning outcomes arrive at planStart, planSuccess and planFail.
 * Subclasses supply loadNetData and changeRouteType(boolean). They call orderStatusUpdate after
 * loading an order, and startSuccess or pauseSuccess after a status change. Warehouse, refresh and
 * nav-back events arrive through EventBus on the main thread, and unregister removes the
 * registration made in the constructor.
 */
package com.selbelia.crm.transparentService.data.nav;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRouteDetail;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.blankj.utilcode.util.CollectionUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.data.interf.IOrderNavData;
import com.selbelia.crm.transparentService.ui.event.NavBackEvent;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.event.WareHouseEvent;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.NavPlanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseOrderNav implements IOrderNavData, NavPlanUtils.BDNavRoutePlanResult {

    /**
     * Subclasses hand this to NavPlanUtils.searchNav, so planning results come back to this
     * object.
     */
    protected NavPlanUtils.NavHandler mNavHandler;
    /**
     * Step details of the currently selected route tab; changeTabSelect rebuilds this list.
     */
    protected ArrayList<BNRouteDetail> mRouteList = new ArrayList<>();
    /**
     * Holds a whole-number string, and it is the longest pass time across all routes, not the
     * selected route's own time.
     */
    protected String mNavPlanSec;//计划完成时间
    /**
     * Last warehouse that came with coordinates; it is reused when an event without coordinates
     * arrives, and it is forwarded in sendSelectWarehouse.
     */
    protected WareHouseModel mWareHouseModel;
    /**
     * Selected route length divided by 1000, e.g. 12345 becomes 12.345.
     */
    protected double mNavMi;//计划公里数
    protected String mETArrivalTime;
    protected NavSelectViewController mNavSelectViewController;
    /**
     * Returned by both isDrive and isNeedNav. When it is false, the start text is shown without
     * waiting for a planned route.
     */
    protected boolean isDrive = true;//是否选择是汽车
    protected boolean isDirect = true;//是否是直达
    /**
     * Stores the argument of changeTravelType, where the value 1 selects driving.
     */
    protected int mTripModel = 1;//行程模式
    /**
     * isLoadEnd() reports true only while orderStatusUpdate is applying loaded state; it is reset
     * before loadDataEnd.
     */
    protected boolean isLoadEnd = false;
    /**
     * Set by planSuccess and cleared by planFail; while driving, it decides whether the start text
     * shows.
     */
    protected boolean isRouteResult = false;//是否规划成功
    /**
     * Toll of the selected route tab, taken in changeTabSelect.
     */
    protected int mToll = 0;//过路费
    /**
     * Set by startSuccess, cleared by pauseSuccess, and seeded by subclasses from the loaded
     * order; it chooses between the starting and paused views.
     */
    protected boolean navStartStatus = false;

    public BaseOrderNav(NavSelectViewController mNavSelectViewController) {
        mNavHandler = new NavPlanUtils.NavHandler(this);
        this.mNavSelectViewController = mNavSelectViewController;
        // Every @Subscribe method below depends on this registration, which lasts until unregister
        // is called.
        EventBus.getDefault().register(this);
        // Tapping a route in the route-result view selects that same index for guidance.
        BaiduNaviManagerFactory.getRouteResultManager().setRouteClickedListener(index -> BaiduNaviManagerFactory.getRouteGuideManager().selectRoute(index));
    }

    @Override
    public void changeTabSelect(int index) {
        // An empty tab list is treated as a planning failure, while an index past the end is
        // silently ignored. Otherwise the route is selected for guidance and its toll, length and
        // details are taken.
        ArrayList<BNRoutePlanItem> list = NavPlanUtils.getRouteTab();
        if (CollectionUtils.isEmpty(list)) {
            planFail();
            return;
        }
        if (list.size() <= index) return;
        BaiduNaviManagerFactory.getRouteGuideManager().selectRoute(index);
        BNRoutePlanItem item = list.get(index);
        mToll = item.getToll();
        // e.g. pass times 1800 and 2400 give "2400" even when index picks the 1800 route; any
        // fraction is truncated by the int cast.
        double sec = planSec(list);
        mNavPlanSec = (int) sec + "";
        mNavMi = NumberUtils.divide(item.getLength(), 1000.0);
        mRouteList.clear();
        ArrayList<BNRouteDetail> details = NavPlanUtils.getRouteDetail(index);
        // Null details leave the list empty instead of keeping the previous route's steps.
        if (details != null) mRouteList.addAll(details);
    }

    //取所有路线中最长的通行时间
    protected double planSec(ArrayList<BNRoutePlanItem> list) {
        // Starting from 0 means an empty list yields 0.
        double sec = 0;
        for (BNRoutePlanItem item : list) {
            if (sec < item.getPassTime()) sec = item.getPassTime();
        }
        return sec;
    }

    @Override
    public boolean isLoadEnd() {
        return isLoadEnd;
    }

    protected void startTrack(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("serv_order", orderId);
        // The gather is keyed to the BpId stored at login. When it is empty, the user gets a toast
        // and is sent to login, and no gathering starts.
        SharedPreferences userinfo = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String bp = userinfo.getString("BpId", "");
        if (TextUtils.isEmpty(bp)) {
            ToastTool.showShortBigToast(SanyCrmApplication.getInstance(), "BP号缺失，无法记录轨迹，请重新登录!");
            CommonUtils.toLoginActivity(SanyCrmApplication.getInstance());
            return;
        }
        DuLBSTrackHelper lbsTrackHelper = DuLBSTrackHelper.getInstance();
        // Any running gather is stopped before a new one starts for this order id, which is stored
        // under the key serv_order.
        lbsTrackHelper.stopGather();
        lbsTrackHelper.startGather(bp, map);
    }

    @Override
    public void planFail() {
        // Reached from NavHandler, or from changeTabSelect when no tabs exist; it clears
        // isRouteResult so that getRouteResult reports failure.
        mNavSelectViewController.showToastStr(R.string.plan_nav_failed);
        isRouteResult = false;
        mNavSelectViewController.changeSetOutTextShow(isDrive);
        mNavSelectViewController.showHideRoute();
    }

    @Override
    public boolean getRouteResult() {
        return isRouteResult;
    }

    @Override
    public void planStart() {
        mNavSelectViewController.showToastStr(R.string.plan_nav_road);
    }

    @Override
    public void changeTravelType(int car) {
        // The value 1 means driving: the route is replanned with the current direct flag, and the
        // start text follows isRouteResult. Any other value turns driving off and shows the start
        // text. Either way the argument is kept as mTripModel.
        if (car == 1) {
            isDrive = true;
            changeRouteType(isDirect);
            mNavSelectViewController.changeSetOutTextShow(isRouteResult);
        } else {
            isDrive = false;
            mNavSelectViewController.changeSetOutTextShow(true);
        }
        mTripModel = car;
    }

    @Override
    public void planSuccess() {
        // Fits the map to the routes, then fills three route slots when the list is non-null.
        // Slots beyond the list get null; e.g. with two routes, slot 2 receives null.
        BaiduNaviManagerFactory.getRouteResultManager().fullView();
        ArrayList<BNRoutePlanItem> list = NavPlanUtils.getRouteTab();
        if (list != null) {
            for (int i = 0; i < 3; i++) {
                BNRoutePlanItem item = null;
                if (list.size() > i) {
                    item = list.get(i);
                }
                mNavSelectViewController.changeVisibility(item, i);
            }
        }
        // Slot 0 becomes the selected tab, and planning is marked successful.
        mNavSelectViewController.changeSelect(0);
        isRouteResult = true;
        mNavSelectViewController.changeSetOutTextShow(true);
        mNavSelectViewController.showHideRoute();
    }

    @Override
    public String getETArrival() {
        return mETArrivalTime;
    }

    @Override
    public void setETArrival(String eta) {
        mETArrivalTime = eta;
    }

    @Override
    public boolean isNeedNav() {
        return isDrive;
    }

    @Override
    public boolean isStarting() {
        return navStartStatus;
    }

    @Override
    public boolean isDrive() {
        return isDrive;
    }

    @Override
    public int getTripModel() {
        return mTripModel;
    }

    @Override
    public void changeRouteType() {
        changeRouteType(isDirect);
    }

    @Override
    public void clickStart(boolean offline, int loginRole) {
        updateStartStatus();
    }

    @Override
    public void onClickSetServerAddress() {

    }

    @Override
    public void goDevice() {

    }

    @Override
    public void goDetail() {

    }

    protected void orderStatusUpdate(String id) {
        // An order that is already started shows the starting view and resumes track gathering;
        // otherwise the paused view is shown.
        if (navStartStatus) {//导航中
            mNavSelectViewController.starting();
            startTrack(id);
        } else {
            mNavSelectViewController.pause();
        }
        // isLoadEnd stays true only while the selections and changeRouteType run below, so
        // isLoadEnd() can tell a load-driven replan apart.
        isLoadEnd = true;
        mNavSelectViewController.changeSetOutTextShow(false);
        mNavSelectViewController.showHideRoute();
        mNavSelectViewController.changeSelectDirect(isDirect);
        // Driving always shows type 1; otherwise the stored mode is shown, e.g. 3.
        mNavSelectViewController.changeSelectTripType(isDrive ? 1 : mTripModel);
        changeRouteType();
        isLoadEnd = false;
        mNavSelectViewController.loadDataEnd();
    }

    /**
     * Because the subscription is sticky, a warehouse posted before this instance registered is
     * still delivered on registration. When both coordinate strings are empty, the previous
     * warehouse (possibly null) is shown again. Otherwise the new warehouse is stored and a route
     * is planned with direct set to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(WareHouseModel event) {
        if (mNavSelectViewController != null) {
            if (TextUtils.isEmpty(event.getGps_long_r()) && TextUtils.isEmpty(event.getGps_lat_r())) {
                mNavSelectViewController.onSelectWareHouseEnd(mWareHouseModel);
            } else {
                mNavSelectViewController.onSelectWareHouseEnd(event);
                mWareHouseModel = event;
                changeRouteType(false);
            }
        }
    }

    /**
     * Subclasses call this after the server accepts a start. The RefreshEvent posted here also
     * reaches this instance, which then reloads the order through loadNetData.
     */
    protected void startSuccess(String id) {
        navStartStatus = true;
        mNavSelectViewController.starting();
        EventBus.getDefault().post(new RefreshEvent());
        ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), R.string.update_status_success);
        startTrack(id);
    }

    protected void pauseSuccess() {
        // Mirrors startSuccess: the start flag is cleared, a refresh is posted and track gathering
        // stops.
        navStartStatus = false;
        mNavSelectViewController.pause();
        mNavSelectViewController.showToastStr(R.string.update_status_success);
        EventBus.getDefault().post(new RefreshEvent());
        DuLBSTrackHelper.getInstance(SanyCrmApplication.getInstance()).stopGather();
        // Scheduling on the Android main thread makes stopNavi run there, whatever thread called
        // pauseSuccess.
        AndroidSchedulers.mainThread().scheduleDirect(() -> BaiduNaviManagerFactory.getRouteGuideManager().stopNavi());
    }

    @Override
    public boolean toPauseStatus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NavBackEvent event) {
        // Coming back from guidance shows the starting state, hides the nav view and reloads the
        // order.
        mNavSelectViewController.starting();
        mNavSelectViewController.hideNav();
        loadNetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // This handler also fires for the events posted in startSuccess and pauseSuccess, so every
        // status change reloads the order.
        loadNetData();
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean backNeedStop() {
        return false;
    }

    protected void changeServAddress(String lon, String lat, String addr) {

    }

    /**
     * 校验当前位置是否在中国
     */
    public String[] checkNowLocation() {
        // Returns {lat, lon} in that order. If either value is not numeric or lies outside China,
        // it shows a toast, restarts location and returns null, so callers must check for null.
        LocationUtils utils = LocationUtils.getInstance();
        String lon = String.valueOf(utils.getLongitude());
        String lat = String.valueOf(utils.getLatitude());
        if (NumberUtils.isNumStrAnd(lon, lat) && TrackUtils.inChina(lat, lon)) {
            return new String[]{lat, lon};
        }
        ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "当前定位未成功,或定位在国外，不能出发，请稍后再尝试立即出发！");
        LocationUtils.getInstance(ApplicationUtils.getCurApplication()).start();
        return null;
    }

    /**
     * 重写onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Only request code 3333 is handled. The LocationModel in the DATA extra is passed on to
        // changeServAddress, which does nothing unless a subclass overrides it.
        if (requestCode == 3333) {
            if (intent != null) {
                LocationModel locationModel = (LocationModel) intent.getSerializableExtra("DATA");
                if (locationModel != null) {
                    changeServAddress(String.valueOf(locationModel.getLot()), String.valueOf(locationModel.getLat()), locationModel.getAddress());
                }
            }
        }
    }

    protected void toChangeAddress(String lon, String lat, String addr) {
        // A point outside China is replaced by the device's current latitude, longitude and
        // address before the address screen opens.
        boolean isInChina = TrackUtils.inChina(lat, lon);
        if (!isInChina) {
            lat = "" + LocationUtils.getInstance(SanyCrmApplication.getInstance()).getLatitude();
            lon = "" + LocationUtils.getInstance(SanyCrmApplication.getInstance()).getLongitude();
            addr = LocationUtils.getInstance(SanyCrmApplication.getInstance()).getAddress();
        }
        LatLng latLng = TrackUtils.getPointByString(lon, lat);
        LocationModel model = new LocationModel();
        // If the strings do not yield a point, the model carries only type 0 and no coordinates or
        // address.
        if (null != latLng) {
            model.setLot(latLng.longitude);
            model.setLat(latLng.latitude);
            model.setAddress(addr);
        }
        model.setType(0);
        GrabbingChangeAddressActivity.start(ApplicationUtils.getTopActivity(), model, 1);
    }

    @Override
    public boolean isOffArriSave() {
        return false;
    }

    /**
     * 发送选择仓库的消息
     */
    public void sendSelectWarehouse(String warID, String phone, String orderID) {
        // Posted as sticky, so a subscriber that registers later still receives the warehouse,
        // ids, phone and current device position.
        WareHouseEvent wareHouseEvent = new WareHouseEvent();
        wareHouseEvent.setAgentId(warID);
        wareHouseEvent.setWareHouseModel(mWareHouseModel);
        wareHouseEvent.setPhone(phone);
        wareHouseEvent.setOrderId(orderID);
        wareHouseEvent.setLatLng(new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
        EventBus.getDefault().postSticky(wareHouseEvent);
    }

    /**
     * The overrides from here to the end are empty or null defaults, which subclasses may replace.
     */
    @Override
    public void finishNotifyData() {

    }

    @Override
    public void autoArrived(String type) {

    }

    @Override
    public void offlineArri() {

    }

    @Override
    public void onArrived() {

    }

    @Override
    public int[] getGoneNavView() {
        return null;
    }

    @Override
    public void getDeviceGps() {

    }

    @Override
    public void sendSelectWarehouse() {

    }
}
