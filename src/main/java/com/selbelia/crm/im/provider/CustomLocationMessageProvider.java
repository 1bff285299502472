package com.selbelia.crm.im.provider;

import com.selbelia.ThirdPartyComponent.map.DuMapUtils;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.order.utils.TrackUtils;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;

import io.rong.imkit.conversation.messgelist.provider.LocationMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.location.message.LocationMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Tapping a location message item converts its GCJ-02 coordinates to BD-09 and then decides on an
 * action from the order status held in IMFloatWindowService. For most statuses it opens the
 * address screen to view the point. For the four listed statuses it asks whether to view the point
 * or to make it the service address of the current order. Choosing to set the address calls the
 * backend, and on success it posts a RefreshEvent.
 */
public class CustomLocationMessageProvider extends LocationMessageItemProvider {

    @Override
    protected boolean onItemClick(ViewHolder holder, LocationMessage locationMessage, UiMessage uiMessage, int position, List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        // 高德转百度
        double[] bd09 = DuMapUtils.gcj02toBd09(locationMessage.getLng(), locationMessage.getLat());
        // Only when mOrderStatus equals one of these four codes does the user get the view-or-set
        // choice. Any other value, including null, opens the view directly.
        if (!"ENGH".equals(IMFloatWindowService.mOrderStatus) && !"MANH".equals(IMFloatWindowService.mOrderStatus)&& !"REJT".equals(IMFloatWindowService.mOrderStatus)&& !"ACPT".equals(IMFloatWindowService.mOrderStatus)) {
            goView(bd09[0], bd09[1], locationMessage.getPoi());
        } else {
            PromptDialog2.newInstance(ApplicationUtils.getTopActivity())
                    .title("点击位置消息提醒")
                    .content("您是需要查看位置？还是将当前点击位置设置为"+IMFloatWindowService.mNowOrderId+"服务目的地?")
                    .okText("查看")
                    .cancelText("设置")
                    .okClickCallBack(new IDialogDispatch() {
                        @Override
                        public void dialogDispatch() {
                            goView(bd09[0], bd09[1], locationMessage.getPoi());
                        }
                    })
                    .cancelCallBack(new IDialogDispatch() {
                        @Override
                        public void dialogDispatch() {
                            // The coordinates are turned into strings by concatenation, for
                            // example 116.41 becomes "116.41", and passed in (longitude, latitude)
                            // order.
                            changeServerAddress(bd09[0] + "", bd09[1] + "", locationMessage.getPoi());
                        }
                    })
                    .show();
        }
        // Returns false after either path.
        return false;
    }

    /**
     * Opens the address screen over the current top activity, with type 0 and mode 0, to show the
     * point.
     */
    private void goView(double lon, double lat, String address) {
        LocationModel entity = new LocationModel();
        entity.setLat(lat);
        entity.setLot(lon);
        entity.setAddress(address);
        entity.setType(0);
        GrabbingChangeAddressActivity.start(ApplicationUtils.getTopActivity(), entity, 0);
    }

    // 变更服务地点
    private void changeServerAddress(String lot, String lat, String address) {
        // inChina takes latitude first, while the update request below takes longitude first.
        // Outside China no request is made and only a toast is shown.
        boolean inChina = TrackUtils.inChina(lat, lot);
        if (inChina) {
            // The request targets the order id and order type currently held in
            // IMFloatWindowService.
            ApiRfcRequest.updateServerAddress(false, IMFloatWindowService.mNowOrderId, IMFloatWindowService.mOrderType, lot, lat, address, new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
                @Override
                protected void notifySuccess(RequestRFCBaseResp raw) {
                    super.notifySuccess(raw);
                    ToastTool.showShortBigToast("设置成功");
                    // 刷新订单
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
        } else {
            ToastTool.showShortBigToast("经纬度不在国内,无法设置");
        }
    }
}
