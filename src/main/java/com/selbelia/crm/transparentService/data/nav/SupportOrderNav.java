/*
 * Navigation for a support order, working on a SupportOrder that comes from the launching intent
 * or from a network refresh. Route planning goes from the current position straight to the order's
 * service coordinates. Start sends status "E0004" with position and trip mode, and the local order
 * is updated once the server confirms. Pause and set-location do nothing, and arrival opens the
 * history track screen. initIntentData must supply the order first, because loadNetData and the
 * status calls dereference mSupportOrder.
 */
package com.selbelia.crm.transparentService.data.nav;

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
import com.selbelia.crm.order.activity.SupportOrderHistoryTrackActivity;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.order.model.SupportResponse;
import com.selbelia.crm.order.model.SupportUpdate;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.FillOrderInfoViewUtils;
import com.selbelia.crm.transparentService.utils.NavPlanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportOrderNav extends BaseOrderNav {
    private SupportOrder mSupportOrder;

    public SupportOrderNav(NavSelectViewController navSelectViewController) {
        super(navSelectViewController);
    }

    @Override
    public void loadNetData() {
        // The request is keyed by the current order's id and type. The stored order is replaced
        // only when the reply carries a model with a non-empty id; otherwise the previous one
        // stays.
        ApiRfcRequest.getNewSupportOrderDetail(mSupportOrder.getSupportOrderId(), mSupportOrder.getSupportOrderType(), new ApiRfcResponse<SupportResponse>(SupportResponse.class) {
            @Override
            protected void notifySuccess(SupportResponse data) {
                super.notifySuccess(data);
                if (data.getModel() != null && !TextUtils.isEmpty(data.getModel().getSupportOrderId())) {
                    mSupportOrder = data.getModel();
                    loadOrderModelEnd(mSupportOrder);
                }
            }

            @Override
            protected void notifyFail(Throwable e) {
                super.notifyFail(e);
            }
        });
    }

    @Override
    public void changeRouteType(boolean isDirect) {
        // isDirect is ignored, so the route never has an intermediate stop.
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(NavPlanUtils.addSNode());
        if (mSupportOrder != null) {
            // Both service coordinates must parse as numbers for a route search; otherwise the
            // current address is shown. A null order does nothing.
            if (NumberUtils.isNumStrAnd(mSupportOrder.getSvrLatitude(), mSupportOrder.getSvrLongitude())) {
                list.add(NavPlanUtils.addENode(Double.parseDouble(mSupportOrder.getSvrLatitude()), Double.parseDouble(mSupportOrder.getSvrLongitude()),
                        mSupportOrder.getServiceAddress()));
                NavPlanUtils.searchNav(list, mNavHandler);
            } else {
                mNavSelectViewController.showNowAddress();
            }

        }
    }

    @Override
    public void updateStartStatus() {
        // Index 0 goes to the latitude key and index 1 to longitude; a null result sends nothing.
        String[] lo_la = checkNowLocation();
        if (lo_la == null) return;
        Map<String, String> map = new HashMap<>();
        map.put("TEC_ID", mSupportOrder.getSupportOrderId());
        map.put("SRV_ID", mSupportOrder.getServiceOrderId());
        map.put("BP_ID", mSupportOrder.getSupportEngineerBPId());
        map.put("STATUS", "E0004");
        map.put("ZZEAGLE_EYE_ID", "START");
        map.put("ZZENGGPS_LONGS", lo_la[1]);
        map.put("ZZENGGPS_LATS", lo_la[0]);
        // The trip mode gets a leading zero, so 1 becomes "01". A two-digit value would become
        // three digits, for example 12 becomes "012".
        map.put("ZZTRIP_MODE", "0" + mTripModel);
        map.put("PROCESS_TYPE", mSupportOrder.getSupportOrderType());
        // The proportion field is sent only for order type ZV26.
        if ("ZV26".equals(mSupportOrder.getSupportOrderType())) {
            map.put("ZZRATIO_PER", mSupportOrder.getSupportOrderProportion());// 比例
        }
        updateOrderStatusRemote(3, map);
    }

    private void updateOrderStatusRemote(final int start, Map<String, String> map) {
        // The status value is also passed on its own as the second argument.
        ApiRfcRequest.updateSupportOrder(map, map.get("STATUS"), new ApiNewRfcResponse<SupportUpdate>(SupportUpdate.class, true) {
            @Override
            protected void notifySuccess(SupportUpdate data) {
                super.notifySuccess(data);
                // Only return type "S" counts as success. Type "E" adds the server message to the
                // toast, and any other type or a missing return model shows the toast with an
                // empty message.
                if (data.getReturnModel() != null && "S".equals(data.getReturnModel().getType())) {
                    updateStatusSuccess(start);
                } else {
                    String msg = "";
                    if (data.getReturnModel() != null && "E".equals(data.getReturnModel().getType())) {
                        msg = data.getReturnModel().getMessage();
                    }
                    ToastTool.showShortBigToast(ApplicationUtils.getTopActivity(), "状态更新失败:" + msg);

                }
            }
        });
    }

    /**
     * Only code 3 is handled; any other code does nothing. Start coordinates and time are filled
     * only when empty, and the time uses a compact digits-only pattern.
     */
    private void updateStatusSuccess(int start) {
        switch (start) {
            case 3:
                mSupportOrder.setStatus("E0004");
                if (TextUtils.isEmpty(mSupportOrder.getStartLatitude())) {
                    mSupportOrder.setStartLatitude("" + LocationUtils.getInstance().getLatitude());
                }
                if (TextUtils.isEmpty(mSupportOrder.getStartLongitude())) {
                    mSupportOrder.setStartLongitude("" + LocationUtils.getInstance().getLongitude());
                }
                if (TextUtils.isEmpty(mSupportOrder.getNavStartTime())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    mSupportOrder.setNavStartTime(sdf.format(Calendar.getInstance().getTime()));
                }
                startSuccess(mSupportOrder.getSupportOrderId());
                break;
        }
    }

    private void loadOrderModelEnd(SupportOrder mSupportOrder) {
        this.mSupportOrder = mSupportOrder;
        // Status "E0004" marks the order as started, the same value the start request sends.
        navStartStatus = "E0004".equals(mSupportOrder.getStatus());
        isDirect = true;
        // An empty trip model or "01" means driving. The parse turns "01" into 1 and "02" into 2,
        // and an empty value defaults to 1. A non-numeric value would throw NumberFormatException.
        isDrive = TextUtils.isEmpty(mSupportOrder.getTripModel()) || "01".equals(mSupportOrder.getTripModel());
        mTripModel = TextUtils.isEmpty(mSupportOrder.getTripModel()) ? 1 : Integer.parseInt(mSupportOrder.getTripModel());
        orderStatusUpdate(this.mSupportOrder.getSupportOrderId());
    }

    @Override
    public boolean initIntentData(Activity mContext) {
        // Returns false when the intent carries no SupportOrder, and in that case the order state
        // is left unset.
        SupportOrder model = ActivityUtils.getData(mContext, SupportOrder.class);
        if (model != null) {
            loadOrderModelEnd(model);
            return true;
        }
        return false;
    }

    @Override
    public void updatePauseStatus() {

    }

    @Override
    public void onArrived() {
        // 222 is the request code passed along with the current order.
        SupportOrderHistoryTrackActivity.start(ApplicationUtils.getTopActivity(), mSupportOrder, 222);
    }

    @Override
    public int[] getGoneNavView() {
        // The hidden ids include the pause button and the channel option.
        return new int[]{R.id.rbtn_channel, R.id.map_bottom_pause_btn,R.id.go_main_data_tv,R.id.go_parts_store_tv,
                R.id.ll_call_content, R.id.ll_order_id, R.id.ll_device, R.id.rl_device_address};
    }

    @Override
    public void fullData(Activity mContext) {
        FillOrderInfoViewUtils.fillOrder(mSupportOrder, mContext);
    }

    @Override
    public void onClickSetLocation() {
    }
}
