/*
 * Drives navigation for a service order using the model's Nav2 fields, after the order has been
 * loaded into shared state by loadOrderModelEnd. Route planning starts at the current position,
 * may stop at the warehouse, and ends at the Nav2 destination or else the device location. Start
 * and pause each send a field map to updateOrderStatusRemote, tagged with a numeric code.
 * updateStatusSuccess branches on that same code to update the local model. Destination changes go
 * straight to a remote call, and on success the order is reloaded through loadNetData. Most
 * methods dereference mDataModel, so they must not run before loadOrderModelEnd has set it.
 */
package com.selbelia.crm.transparentService.data.nav;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.net.ApiResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.dataResponse.OrderStatusResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOverviewModel;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.FillOrderInfoViewUtils;
import com.selbelia.crm.transparentService.utils.NavPlanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderNav2 extends ServiceOrderNav {

    public ServiceOrderNav2(NavSelectViewController navSelectViewController) {
        super(navSelectViewController);
    }

    @Override
    public void changeRouteType(boolean isDirect) {
        // The choice is stored before the isDrive check, so later route requests still see it when
        // the current mode is not driving.
        this.isDirect = isDirect;
        if (!isDrive) {
            return;
        }
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(NavPlanUtils.addSNode());
        // The warehouse is added as an intermediate stop only for non-direct routes, and only when
        // both of its coordinates parse as numbers; otherwise the route runs straight to the
        // destination.
        if (!isDirect && mWareHouseModel != null && NumberUtils.isNumStrAnd(mWareHouseModel.getGps_lat_r(), mWareHouseModel.getGps_long_r())) {
            list.add(NavPlanUtils.addENode(Double.parseDouble(mWareHouseModel.getGps_lat_r()), Double.parseDouble(mWareHouseModel.getGps_long_r()),
                    mWareHouseModel.getLgort_des()));
        }
        if (mDataModel != null) {
            // Nav2 coordinates win when they pass inChina, and device coordinates are the
            // fallback. If neither passes, the current address is shown and no route search runs.
            // A null model does nothing at all.
            if (TrackUtils.inChina(mDataModel.getNav2Lat(), mDataModel.getNav2Lon())) {
                list.add(NavPlanUtils.addENode(Double.parseDouble(mDataModel.getNav2Lat()), Double.parseDouble(mDataModel.getNav2Lon()),
                        mDataModel.getNav2Address()));
                NavPlanUtils.searchNav(list, mNavHandler);
            } else if (TrackUtils.inChina(mDataModel.getDeviceLat(), mDataModel.getDeviceLong())) {
                list.add(NavPlanUtils.addENode(Double.parseDouble(mDataModel.getDeviceLat()), Double.parseDouble(mDataModel.getDeviceLong()),
                        mDataModel.getDeviceAddress()));
                NavPlanUtils.searchNav(list, mNavHandler);
            } else {
                mNavSelectViewController.showNowAddress();
            }
        }
    }

    @Override
    public void updateStartStatus() {
        // Index 0 is sent as latitude and index 1 as longitude. A null result aborts with no
        // remote call.
        String[] lo_la = checkNowLocation();
        if (lo_la == null) return;
        // When navigation is already started, only the view is switched to its starting state and
        // nothing is sent remotely.
        if (navStartStatus) {
            mNavSelectViewController.starting();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", mDataModel.getOrderId());
        map.put("PROCESS_TYPE", mDataModel.getOrderType());
        map.put("ZZNAVI_2ND_F", "X");
        map.put("ZZNAVI_2ND_STAT", "01");
        map.put("ZZSTOF_2ND_LONG", lo_la[1]);
        map.put("ZZSTOF_2ND_LAT", lo_la[0]);
        map.put("ZZNAVI_2ND_MI_THE", "" + mNavMi);
        // The code 3 matches the case 3 branch of updateStatusSuccess.
        updateOrderStatusRemote(3, map);
    }

    @Override
    public void updatePauseStatus() {
        // Unlike start, pause checks neither location nor navStartStatus, and it sends no
        // coordinates; code 7 matches case 7 below.
        Map<String, String> map = new HashMap<>();
        map.put("OBJECT_ID", mDataModel.getOrderId());
        map.put("PROCESS_TYPE", mDataModel.getOrderType());
        map.put("ZZNAVI_2ND_F", "X");
        map.put("ZZNAVI_2ND_STAT", "03");
        updateOrderStatusRemote(7, map);
    }

    @Override
    protected void updateStatusSuccess(int start) {
        switch (start) {
            case 3:
                mDataModel.setNav2Stat("01");
                if (TextUtils.isEmpty(mDataModel.getNav2StartLat())) {
                    mDataModel.setNav2StartLat("" + LocationUtils.getInstance().getLatitude());
                }
                if (TextUtils.isEmpty(mDataModel.getNav2StartLong())) {
                    mDataModel.setNav2StartLong("" + LocationUtils.getInstance().getLongitude());
                }
                if (TextUtils.isEmpty(mDataModel.getNav2StartTime())) {
                    // The pattern separates every date and time field with dots rather than dashes
                    // or colons.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
                    mDataModel.setNav2StartTime(sdf.format(Calendar.getInstance().getTime()));
                }

                startSuccess(mDataModel.getOrderId());
                break;

            case 7:
                mDataModel.setNav2Stat("02");
                pauseSuccess();
                break;
        }
    }

    @Override
    public int[] getGoneNavView() {
        return new int[]{ R.id.rbtn_other,R.id.rbtn_channel, R.id.tv_empty, R.id.ll_order_id, R.id.ll_device, R.id.rl_device_address};
    }

    @Override
    public boolean backNeedStop() {
        return true;
    }

    @Override
    public boolean toPauseStatus() {
        return true;
    }

    @Override
    public void clickStart(boolean isFirstSelect, int mCurrentIndex) {
        updateStartStatus();
    }

    @Override
    protected void loadOrderModelEnd(OrderOverviewResp mOrderOverviewResp, ServiceOverviewModel mServiceOverviewModel) {
        this.mOrderOverviewResp = mOrderOverviewResp;
        this.mDataModel = mServiceOverviewModel;
        isDirect = true;
        isDrive = true;
        mTripModel = 1;
        navStartStatus = "01".equals(mDataModel.getNav2Stat());
        orderStatusUpdate(mDataModel.getOrderId());
    }

    @Override
    public void onClickSetLocation() {
        if (mDataModel == null) return;
        // When the Nav2 coordinates are not numeric, -1 stands for both values and the address is
        // empty. Note that longitude is passed before latitude.
        double lat = -1.0;
        double lon = -1.0;
        String address = "";
        if (NumberUtils.isNumStrAnd(mDataModel.getNav2Lat(), mDataModel.getNav2Lon())) {
            lat = Double.parseDouble(mDataModel.getNav2Lat());
            lon = Double.parseDouble(mDataModel.getNav2Lon());
            address = mDataModel.getNav2Address();
        }
        toChangeAddress("" + lon, "" + lat, address);
    }

    @Override
    public void fullData(Activity mContext) {
        FillOrderInfoViewUtils.fillOrder(true, mDataModel, mContext);
    }

    @Override
    protected void changeServAddress(String longitude, String latitude, String address) {
        // Only coordinates that pass inChina are sent; anything else only shows a toast.
        if (TrackUtils.inChina(latitude, longitude)) {
            Map<String, String> map = new HashMap<>();
            map.put("OBJECT_ID", mDataModel.getOrderId());
            map.put("PROCESS_TYPE", mDataModel.getOrderType());
            map.put("ZZNAVI_2ND_DEST", address);
            map.put("ZZDEST_2ND_LONG", longitude);
            map.put("ZZDEST_2ND_LAT", latitude);
            ApiRfcRequest.updateOrderInfo(map, null, new ApiResponse<String>(String.class) {
                @Override
                protected void notifySuccess(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        OrderStatusResp status = new Gson().fromJson(data, OrderStatusResp.class);
                        // Replies are checked in order: a non-empty error string, then a missing
                        // status or status return (toasted with the raw data), then type "S",
                        // which reloads the order so the model picks up the new destination. Any
                        // other type shows the server message.
                        if (status != null && !TextUtils.isEmpty(status.getErrStr())) {
                            ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), SanyCrmApplication.getInstance().getResources()
                                    .getString(R.string.update_status_error) + status.getErrStr());
                        } else if (status == null || status.getStatusReturn() == null) {
                            ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), "服务器返回数据错误:" + data);
                        } else {

                            if ("S".equals(status.getStatusReturn().getType())) {
                                loadNetData();

                            } else {
                                ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), status.getStatusReturn().getMessage());
                            }
                        }
                    } else {
                        // An empty reply body gets its own toast.
                        ToastTool.showShortBigToast(SanyCrmApplication.getInstance(), "服务器返回数据为空");
                    }
                }

                @Override
                public void notifyFail(Throwable e) {
                    ToastTool.showShortBigToast(SanyCrmApplication.instance.getApplicationContext(), SanyCrmApplication.getInstance().getResources()
                            .getString(R.string.update_status_error) + e.getMessage());
                }
            });
        } else {
            ToastTool.showShortBigToast("所选经纬度不在国内");
        }
    }
}
