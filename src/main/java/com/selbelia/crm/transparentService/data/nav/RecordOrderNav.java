/*
 * Navigation data for a record order. The order is read from the launching Activity and refreshed
 * by a detail request, and its status and trip mode seed the start flag, the driving flag and the
 * trip model before the shared UI update. Routes are planned from the NavPlanUtils start node to
 * the order's service address. Starting sends a status update with the current location; on
 * success, missing start coordinates and the start time are filled in locally before startSuccess.
 * Arrival opens the order's history-track screen.
 */
package com.selbelia.crm.transparentService.data.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.net.ApiNewRfcResponse;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.order.activity.RecordOrderHistoryTrackActivity;
import com.selbelia.crm.order.model.RecordOrder;
import com.selbelia.crm.order.model.RecordResponse;
import com.selbelia.crm.order.model.RecordUpdate;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.FillOrderInfoViewUtils;
import com.selbelia.crm.transparentService.utils.NavPlanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordOrderNav extends BaseOrderNav {

    /**
     * initIntentData must set this first, because loadNetData, updateStartStatus and onArrived
     * dereference it without a null check.
     */
    private RecordOrder mRecordOrder;

    public RecordOrderNav(NavSelectViewController mNavSelectViewController) {
        super(mNavSelectViewController);
    }

    @Override
    public void loadNetData() {
        // Refetches the order by its current id. The order is replaced and reapplied only when the
        // response holds a model with a non-empty id; otherwise the old order stays.
        ApiRfcRequest.getNewRecordOrderDetail(mRecordOrder.getServiceOrderId(), new ApiRfcResponse<RecordResponse>(RecordResponse.class) {
            @Override
            protected void notifySuccess(RecordResponse recordOrder) {
                super.notifySuccess(recordOrder);
                if (null != recordOrder.getModel() && !TextUtils.isEmpty(recordOrder.getModel().getServiceOrderId())) {
                    mRecordOrder = recordOrder.getModel();
                    loadOrderModelEnd(mRecordOrder);
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                // A failure goes only to the base handler, so the screen keeps its current state.
                super.notifyFail(e);
            }
        });
    }


    @Override
    public void changeRouteType(boolean direct) {
        // The direct flag is ignored here, and with no order nothing is planned. When the service
        // latitude or longitude is not numeric, the current address is shown and no search runs.
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(NavPlanUtils.addSNode());
        if (mRecordOrder != null) {
            //检查地址是否存在
            if (NumberUtils.isNumStrAnd(mRecordOrder.getSvrLatitude(), mRecordOrder.getSvrLongitude())) {
                list.add(NavPlanUtils.addENode(Double.parseDouble(mRecordOrder.getSvrLatitude()), Double.parseDouble(mRecordOrder.getSvrLongitude()), mRecordOrder.getServiceAddress()));
                NavPlanUtils.searchNav(list, mNavHandler);
            } else {
                mNavSelectViewController.showNowAddress();
            }
        }
    }

    @Override
    public void updateStartStatus() {
        // Stops when the location check fails. Index 0 holds the latitude and index 1 the
        // longitude.
        String[] location = checkNowLocation();
        if (location == null) return;
        Map<String, String> execute = new HashMap<>();
        execute.put("OBJECT_ID", mRecordOrder.getServiceOrderId());
        execute.put("STATUS", "E0002");
        execute.put("ZZENGGPS_LONGS", location[1]);
        execute.put("ZZENGGPS_LATS", location[0]);
        // Prefixes the trip mode with "0", e.g. 1 becomes "01", which is the form
        // loadOrderModelEnd treats as driving.
        execute.put("ZZTRIP_MODE", "0" + mTripModel);
        execute.put("ZZEAGLE_EYE_ID", "START");
        updateOrderStatusRemote(3, execute);
    }

    private void updateOrderStatusRemote(int action, Map<String, String> execute) {
        // A return type of "S" counts as success. Any other result shows a toast, which includes
        // the server message only when the type is "E".
        ApiRfcRequest.updateRecordOrder(execute, execute.get("STATUS"), new ApiNewRfcResponse<RecordUpdate>(RecordUpdate.class, true) {
            @Override
            protected void notifySuccess(RecordUpdate updateModel) {
                super.notifySuccess(updateModel);
                if (updateModel.getReturnModel() != null && "S".equals(updateModel.getReturnModel().getType())) {
                    updateStatusSuccess(action);
                } else {
                    String error = updateModel.getReturnModel() != null && "E".equals(updateModel.getReturnModel().getType()) ? updateModel.getReturnModel().getMessage() : "";
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + error);
                }
            }
        });
    }

    private void updateStatusSuccess(int action) {
        // Only action 3 is handled: the order is marked E0002 locally.
        if (action == 3) {//开始
            mRecordOrder.setStatus("E0002");

            // Start latitude, longitude and time are filled only when empty, so values the order
            // already has are kept.
            if (TextUtils.isEmpty(mRecordOrder.getStartLatitude())) {
                mRecordOrder.setStartLatitude(LocationUtils.getInstance().getLatitude() + "");
            }

            if (TextUtils.isEmpty(mRecordOrder.getStartLongitude())) {
                mRecordOrder.setStartLongitude(LocationUtils.getInstance().getLongitude() + "");
            }

            if (TextUtils.isEmpty(mRecordOrder.getNavStartTime())) {
                // This format gives a 14-digit string that runs from year to second.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                mRecordOrder.setNavStartTime(sdf.format(Calendar.getInstance().getTime()));
            }

            startSuccess(mRecordOrder.getServiceOrderId());

        }
    }

    private void loadOrderModelEnd(RecordOrder model) {
        mRecordOrder = model;
        // Status E0002 marks the order as already started, and isDirect is always reset to true.
        navStartStatus = "E0002".equals(model.getStatus());
        isDirect = true;
        // An empty mode or "01" means driving. The mode string is parsed as a number, e.g. "03"
        // gives 3 with isDrive false, and an empty mode gives 1.
        isDrive = TextUtils.isEmpty(model.getTripModel()) || "01".equals(model.getTripModel());
        mTripModel = !TextUtils.isEmpty(model.getTripModel()) ? Integer.parseInt(model.getTripModel()) : 1;
        orderStatusUpdate(mRecordOrder.getServiceOrderId());
    }

    @Override
    public boolean initIntentData(Activity activity) {
        // Applies the order at once through loadOrderModelEnd, which also triggers route planning
        // via orderStatusUpdate.
        RecordOrder recordOrder = ActivityUtils.getData(activity, RecordOrder.class);
        if (recordOrder != null) {
            loadOrderModelEnd(recordOrder);
            return true;
        }
        return false;
    }

    @Override
    public void onArrived() {
        // Opens the history track for the current order with request code 222.
        RecordOrderHistoryTrackActivity.start(ApplicationUtils.getTopActivity(), mRecordOrder, 222);
    }

    @Override
    public void fullData(Activity activity) {
        FillOrderInfoViewUtils.fillOrder(mRecordOrder, activity);
    }

    @Override
    public int[] getGoneNavView() {
        // Seven view ids are hidden for this order type, including the pause button.
        return new int[]{R.id.rbtn_other, R.id.rbtn_channel, R.id.tv_empty, R.id.map_bottom_pause_btn,
                R.id.ll_order_id, R.id.ll_device, R.id.rl_device_address};
    }

    @Override
    public void onClickSetLocation() {

    }

    @Override
    public void updatePauseStatus() {
    }
}
