/*
 * Shows one pre-order on a map with its details, and lets the engineer grab it, create it, close
 * it as a consultation, recompute it, call the customer or device, and pick a parts warehouse.
 * mPreOrderData is the shared state. It is read from the launching intent in onCreate and replaced
 * by a server copy in getDetail on every resume and after a successful grab; each copy is
 * re-rendered by fullData and setServerLocation. Location updates arrive through EventBus and
 * redraw the markers and the distance. The subscriber is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.selbelia.crm.gorder.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.data.DateTimeDealUtils;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.common.ArrayPopup;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.InfoWindowAndMarker;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.EditTextDialog;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.DataResponse;
import com.selbelia.crm.gorder.model.ListGrabbingWareHouse;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.gorder.view.GrabbingSelectWareHouseDialog;
import com.selbelia.crm.map.base.BaseMapActivity;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.pay.view.CountDownTextView;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The map instance is reached both as the inherited mBaiduMap field and through getBaiduMap();
 * click handling for every bound view is routed through onClick.
 */
public class GrabbingOrderActivity extends BaseMapActivity implements View.OnClickListener {


    /**
     * Fixed reasons for the consultation-close popup. A tapped row's layout position indexes
     * straight into this list, so its order must match the adapter rows built from it.
     */
    List<String> mArrayList = Arrays.asList("已下单", "已电话处理", "客户暂不处理", "错误告警", "重复告警", "其他");
    /**
     * 传递过来的数据
     */
    PreOrderData mPreOrderData;
    /**
     * 我的位置
     */
    LatLng mCurLatLng;
    /**
     * 设备位置
     */
    LatLng mDeviceLatLng;
    /**
     * First-centre flag: becomes true the first time changeCenter runs with a map present, so the
     * camera is moved to the user only once. Later location updates only redraw markers.
     */
    boolean isF = false;
    /**
     * Built lazily on the first showLocation pass that has a device position, then reused; later
     * passes only re-show it.
     */
    InfoWindow mDeviceInfoWindow;
    private CountDownTextView mTvGrabbingOrder;

    /**
     * Number returned by the call-binding request, kept so the permission callback can dial it
     * once the phone permission result arrives.
     */
    String mPhone;

    @Override
    protected int getMapId() {
        return R.id.mv_map;
    }

    @Override
    protected int getContextViewId() {
        return R.layout.activity_grabbing_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with getStatusBarColor returning transparent so the map draws under the status
        // bar.
        StatusBarUtils.setTransparent(this);
        UIUtils.setOnClickListener(this, this, R.id.iv_back);
        // May be null. fullData, setServerLocation and onClick all bail out early on null.
        mPreOrderData = ActivityUtils.getData(this, PreOrderData.class);
        // Must precede fullData, which configures mTvGrabbingOrder and would fail on a null view.
        initView();
        fullData();
        // Runs after fullData so the device marker is placed using the same order data that was
        // just rendered.
        setServerLocation();
        LocationUtils.getInstance().start();
        EventBus.getDefault().register(this);

        // -1 is the location helper's "no fix yet" value. With a cached fix, the map is centred
        // immediately instead of waiting for the first LocationEvent.
        if (LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1)
            changeCenter(new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude()));
    }

    private void initView() {
        mTvGrabbingOrder = (CountDownTextView) findViewById(R.id.tv_grabbing_order);
    }

    private void setServerLocation() {
        // The device position is set only when both coordinates parse as numbers; otherwise
        // mDeviceLatLng keeps its previous value, which may be null.
        if (mPreOrderData == null) return;
        String svrLatitude = mPreOrderData.getSvrLatitude();
        String svrLongitude = mPreOrderData.getSvrLongitude();
        if (NumberUtils.isNumStr(svrLatitude) && NumberUtils.isNumStr(svrLongitude)) {
            mDeviceLatLng = new LatLng(Double.parseDouble(svrLatitude), Double.parseDouble(svrLongitude));
            showLocation();
        }

    }

    /**
     * 填充跟订单相关的数据
     */
    private void fullData() {
        if (mPreOrderData == null) return;
        // Status "1" gets the countdown grab button and a tappable warehouse row. Any other status
        // shows the connection state, the phones and the recompute/close buttons, and the main
        // button becomes a plain create button.
        if ("1".equals(mPreOrderData.getStatus())) {
            //初始化
            YLLineLayout.getView(this, R.id.yLLL_userTel).setVisibility(View.GONE);

            UIUtils.gone(this, R.id.tv_re_calc, R.id.tv_cancel);
            mTvGrabbingOrder.setNormalText("抢单")
                    .setCountDownText("抢单(", ")")
                    .setCloseKeepCountDown(false)
                    .setCountDownClickable(true)
                    .setShowFormatTime(true)
                    .setIntervalUnit(TimeUnit.SECONDS)
                    .setOnCountDownStartListener(() -> {
                    })
                    .setOnCountDownTickListener(l -> {
                    })
                    .setOnCountDownFinishListener(this::compareDate);
            // Seconds left until the expire time. For 90 s left the count starts at 91; for zero
            // or negative the count starts at 1, so it ends almost at once and compareDate offers
            // the exit. A re-run of fullData, such as after a warehouse pick, restarts the count
            // from the time then remaining.
            long diff = (long) DateTimeDealUtils.getDiff(TimeUnit.SECONDS, mPreOrderData.getExpireTime(), "yyyy-MM-dd HH:mm:ss");
            mTvGrabbingOrder.startCountDown(diff > 0L ? 1L + diff : 1L);
            // The warehouse row is clickable only in this branch; the shared listener list below
            // does not include it.
            UIUtils.setOnClickListener(this, this, R.id.yLLL_ttSelectWareHouse);
        } else {
            YLLineLayout.rightText(this, R.id.yLLL_title, PreOrderData.getConnectStateDes(mPreOrderData.getConnectedState()));
            YLLineLayout.getView(this, R.id.yLLL_title).setRightTextColor(PreOrderData.getConnectStateColor(mPreOrderData.getConnectedState()));
            UIUtils.show(this, R.id.yLLL_userTel);
            UIUtils.show(this, R.id.tv_re_calc, R.id.tv_cancel);
            mTvGrabbingOrder.setNormalText("创建");
            // The device phone row is hidden when the order has no device phone.
            UIUtils.setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getDeviceTel()), R.id.yLLL_deviceTel);
            // Hides the row's arrow so it no longer looks selectable outside status "1".
            YLLineLayout.getView(this, R.id.yLLL_ttSelectWareHouse).setRightImageVisibility(View.GONE);

        }
        // Prefers the sjgmrmc name and falls back to the user name when it is empty.
        YLLineLayout.rightText(this, R.id.yLLL_userName, !TextUtils.isEmpty(mPreOrderData.getSjgmrmc()) ? mPreOrderData.getSjgmrmc() : mPreOrderData.getUserName());
        if (!TextUtils.isEmpty(mPreOrderData.getAppointmentTime())) {
            YLLineLayout.rightText(this, R.id.yLLL_userAppointmentTime, mPreOrderData.getAppointmentTime());
            UIUtils.show(this, R.id.yLLL_userAppointmentTime);
        } else {
            UIUtils.gone(this, R.id.yLLL_userAppointmentTime);
        }

        YLLineLayout.rightText(this, R.id.yLLL_createTime, mPreOrderData.getCreatTime());
        YLLineLayout.rightText(this, R.id.yLLL_userTel, mPreOrderData.getUserTel());
        YLLineLayout.rightText(this, R.id.yLLL_deviceNum, mPreOrderData.getDeviceName());
        YLLineLayout.rightText(this, R.id.yLLL_deviceTime, !TextUtils.isEmpty(mPreOrderData.getWorkSumTime()) ? mPreOrderData.getWorkSumTime() : "");
        UIUtils.setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getWorkSumTime()), R.id.yLLL_deviceTime);
        YLLineLayout.rightText(this, R.id.yLLL_workMileage, !TextUtils.isEmpty(mPreOrderData.getWorkMileage()) ? mPreOrderData.getWorkMileage() : "");
        UIUtils.setVisibility(this, !TextUtils.isEmpty(mPreOrderData.getWorkMileage()), R.id.yLLL_workMileage);
        YLLineLayout.rightText(this, R.id.yLLL_deviceAddress, mPreOrderData.getSvrAddress());
        // Placeholder distance; showDis below overwrites it only when both the device and the user
        // positions are known.
        YLLineLayout.rightText(this, R.id.yLLL_disWithMe, "--");


        showDis();

        // The dispatch record entry is shown only for a non-null, non-empty record list.
        UIUtils.setVisibility(this, mPreOrderData.getDispatchRecord() != null && mPreOrderData.getDispatchRecord().size() > 0, R.id.ll_dispatch_record);
        // Setting listeners again on each refresh just replaces them, so repeated fullData calls
        // do not stack handlers.
        UIUtils.setOnClickListener(this, this,
                R.id.tv_grabbing_order, R.id.tv_re_calc, R.id.tv_cancel, R.id.yLLL_userTel, R.id.iv_toMyLocation,
                R.id.ll_dispatch_record, R.id.yLLL_deviceNum, R.id.yLLL_deviceTel,
                R.id.yLLL_ttPartList, R.id.tv_dispatch_rule);

        // The extra block is filled only for service type ZV01 with a non-null zv01Info; other
        // orders keep ll_tt in its layout state.
        if ("ZV01".equals(mPreOrderData.getCallServiceType()) && mPreOrderData.getZv01Info() != null) {
            //工程师APP展示技改预约工单相关信息
            UIUtils.show(this, R.id.ll_tt);
            YLLineLayout.rightText(this, R.id.yLLL_ttDes, mPreOrderData.getZv01Info().getDescription());
            YLLineLayout.rightText(this, R.id.yLLL_ttRemark, mPreOrderData.getZv01Info().getBeiz());
            YLLineLayout.rightText(this, R.id.yLLL_ttFinishTime, mPreOrderData.getZv01Info().getTechcomDate());
            // Embeds an HTML font tag so the second value is drawn in the highlight colour next to
            // the first.
            YLLineLayout.rightText(this, R.id.yLLL_ttNum, String.format("%s   <font color='#00e298'>%s</font>", mPreOrderData.getZv01Info().getZztechupgrdnum(), mPreOrderData.getZv01Info().getZzupGrade()));
            // Outside status "1" with no warehouse description, the row shows a prompt to choose
            // on the create page; otherwise it shows the stored description, possibly empty.
            YLLineLayout.rightText(this, R.id.yLLL_ttSelectWareHouse, !"1".equals(mPreOrderData.getStatus()) && TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocationDesc()) ? "请到创建页面选择" : mPreOrderData.getZv01Info().getInventoryLocationDesc());
            YLLineLayout.rightText(this, R.id.yLLL_ttWT, mPreOrderData.getZv01Info().getWorkhoure() + "小时");


        }
        // The dispatch-rule link appears only when the order carries algorithm info.
        UIUtils.setVisibility(this, mPreOrderData.getAlgorithmInfo() != null, R.id.tv_dispatch_rule);
    }

    public void showDis() {
        // DistanceUtil gives metres, divided by 1000.0 for kilometres. For example, 2500 m becomes
        // 2500 / 1000.0 before NumberUtils formats it and "KM" is appended. The label is left
        // as-is when any coordinate is missing or not numeric.
        if (mPreOrderData != null && NumberUtils.isNumStr(mPreOrderData.getSvrLatitude()) && NumberUtils.isNumStr(mPreOrderData.getSvrLongitude()) && LocationUtils.getInstance().getLatitude() != -1 && LocationUtils.getInstance().getLongitude() != -1)
            YLLineLayout.rightText(this, R.id.yLLL_disWithMe, NumberUtils.divide(DistanceUtil.getDistance(new LatLng(Double.parseDouble(mPreOrderData.getSvrLatitude()), Double.parseDouble(mPreOrderData.getSvrLongitude())), new LatLng(LocationUtils.getInstance().getLatitude(), LocationUtils.getInstance().getLongitude())), 1000.0) + "KM");
    }

    /**
     * Delivered on the main thread, so it can update the map and the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        InfoWindowAndMarker.changeMyLocation(getBaiduMap(), event);
        // Also stores the new point as mCurLatLng and redraws the markers.
        changeCenter(new LatLng(event.latitude, event.longitude));
        showDis();
    }

    /**
     * 移动地图中心点
     *
     * @param center
     */
    public void changeCenter(LatLng center) {
        // Stored even when the map is not ready yet, so a later showLocation still has the user's
        // point.
        mCurLatLng = center;
        if (mBaiduMap != null) {
            if (!isF) {
                isF = true;
                InfoWindowAndMarker.moveCenter(mBaiduMap, center);
            }
            showLocation();
        }

    }


    /**
     * 展示位置
     */
    public void showLocation() {
        List<OverlayOptions> list = new ArrayList<>();
        if (mCurLatLng != null) {
            list.add(InfoWindowAndMarker.getOverlayOption(R.drawable.ic_my_location, mCurLatLng));
        }
        if (mDeviceLatLng != null) {
            list.add(InfoWindowAndMarker.getVectorDrawableOverlayOption(R.drawable.ic_grabbing_serv_address, mDeviceLatLng));
        }
        if (list.size() > 0) {
            // !isF is passed so the helper can tell a first draw, before the camera has been
            // centred, from a later redraw; both known positions are handed over.
            InfoWindowAndMarker.addOverlayOptions2Map(mBaiduMap, list, !isF, mCurLatLng, mDeviceLatLng);

            if (mDeviceLatLng != null && mBaiduMap != null && mDeviceInfoWindow == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_grabbing_serv_address);
                // The negative intrinsic height of the marker icon is passed as the window's
                // offset. The inflated view is filled from mPreOrderData at build time, so the
                // text reflects the order as it was then.
                mDeviceInfoWindow = InfoWindowAndMarker.getInfoWindow(this, R.layout.info_window_device_address, mDeviceLatLng, -drawable.getIntrinsicHeight(),
                        view -> {
                            TextView tvDeviceNumber = view.findViewById(R.id.tv_device_number);
                            TextView tvAddress = view.findViewById(R.id.tv_address);
                            tvDeviceNumber.setText(mPreOrderData.getDeviceName());
                            tvAddress.setText(mPreOrderData.getSvrAddress());
                        });
                // Installed only with the first info window; tapping any marker enlarges it to
                // 1.2x.
                mBaiduMap.setOnMarkerClickListener(marker -> {
                    marker.setScale(1.2f);
                    return false;
                });
            } else if (mDeviceLatLng != null && mBaiduMap != null && mDeviceInfoWindow != null) {
                mBaiduMap.showInfoWindow(mDeviceInfoWindow);
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no order data every click is ignored, including the back button.
        if (mPreOrderData == null) return;
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_toMyLocation:
                // Centres on the device when its position is known, otherwise on the user's
                // position; with neither, nothing moves.
                if (mDeviceLatLng != null)
                    InfoWindowAndMarker.moveCenter(mBaiduMap, mDeviceLatLng);
                else if (mCurLatLng != null)
                    InfoWindowAndMarker.moveCenter(mBaiduMap, mCurLatLng);
                break;
            case R.id.ll_dispatch_record:
                ActivityUtils.start(this, DispatchRecordActivity.class, mPreOrderData);
                break;
            case R.id.yLLL_deviceTel:
                // 拨打设备电话
                callPhone(mPreOrderData.getDeviceTel());
                break;
            case R.id.yLLL_userTel:
                // 拨打用户电话
                callPhone(mPreOrderData.getUserTel());
                break;
            //咨询结单
            case R.id.tv_cancel:
                // A non-empty client type other than "1" or "2" picks a reason from the fixed
                // list; every other case, including an empty type, asks for free text.
                if (!TextUtils.isEmpty(mPreOrderData.getClientType()) && !"1".equals(mPreOrderData.getClientType()) && !"2".equals(mPreOrderData.getClientType())) {
                    BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(mArrayList, android.R.layout.simple_list_item_1) {

                        @Override
                        protected void onBindViewHolder(SmartViewHolder holder, String model, int position) {

                            holder.text(android.R.id.text1, model);
                        }
                    };
                    // layoutPosition indexes mArrayList, relying on the adapter rows mirroring
                    // that list one to one.
                    adapter.setOnItemClickListener((itemView, viewType, layoutPosition, position) -> {
                        cancelOrder(mArrayList.get(layoutPosition));
                    });
                    ArrayPopup arrayPopup = CommonPopup.getArrayPopup(getContext(), adapter);
                    arrayPopup.title("选择咨询结单原因");
                    arrayPopup.grv(Gravity.CENTER);
                    arrayPopup.showPopupWindow();
                } else {
                    EditTextDialog.newInstance(getContext())
                            .title("温馨提示")
                            .content("咨询结单描述")
                            .hint("输入咨询结单描述")
                            .okText("确定")
                            .cancelText("取消")
                            .editOkClickCallBack(s -> {
                                // An empty description shows a toast and returns false without
                                // sending the close request.
                                if (TextUtils.isEmpty(s)) {
                                    ToastUtil.showToast(getContext(),"请输入咨询描述");
                                    return false;
                                }
                                cancelOrder(s);
                                return true;
                            })
                            .show();
                }
                break;
            //重算
            case R.id.tv_re_calc:
                // Opens the recompute web page for this pre-order with request code 1111;
                // onActivityResult closes this screen when that page returns RESULT_OK.
                String url = String.format(CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/service/order/cancel?preOrderId=%s", mPreOrderData.getPreOrderId());
                WebActivity.start(getContext(), url, 1111);
                break;
            case R.id.yLLL_deviceNum:
                String deviceUrl = String.format(CommonUtils.getNewRfcUrlHeader(v.getContext()) + "/CrmServForm/mo/device?PRODUCT_ID=%s", mPreOrderData.getDeviceName());
                WebActivity.start(getContext(), deviceUrl);
                break;
            //跳转到调度规则页面
            case R.id.tv_dispatch_rule:
                ActivityUtils.start(this, DispatchRuleActivity.class, mPreOrderData);
                break;
            //抢单
            case R.id.tv_grabbing_order:
                // Status "1" sends a grab request; any other status opens the create screen with
                // the current order.
                if ("1".equals(mPreOrderData.getStatus())) {
                    //排队中抢单
                    if ("ZV01".equals(mPreOrderData.getCallServiceType())) {
                        // A ZV01 grab is blocked until both the warehouse code and its description
                        // are set, which the warehouse picker below fills in.
                        if (mPreOrderData.getZv01Info() == null || TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocation()) || TextUtils.isEmpty(mPreOrderData.getZv01Info().getInventoryLocationDesc())) {
                            ToastTool.showShortBigToast("技改抢单必须先选择仓库");
                            return;
                        }
                        //技改抢单
                        ApiCloudRequest.zvo1QOrder(mPreOrderData.getPreOrderId(),
                                mPreOrderData.getZv01Info().getInventoryLocation(),
                                mPreOrderData.getZv01Info().getInventoryLocationDesc(),
                                mPreOrderData.getZv01Info().getZztechupgrdnum(),
                                new ApiCloudResponse<DataResponse>(DataResponse.class, true) {
                                    @Override
                                    protected void notifySuccess(int wahtAction, DataResponse dataResponse) {
                                        super.notifySuccess(wahtAction, dataResponse);
                                        Gson gson = new Gson();
                                        // getData is serialised back to JSON and parsed as Boolean
                                        // to turn the untyped payload into a Boolean; qResult
                                        // treats anything but TRUE, including null, as failure.
                                        qResult(wahtAction, gson.fromJson(gson.toJson(dataResponse.getData()), Boolean.class), dataResponse.getMessage());
                                    }


                                });
                    } else {
                        // Non-ZV01 grabs send only the pre-order id; the response is converted the
                        // same way as the ZV01 branch.
                        ApiCloudRequest.qOrder(mPreOrderData.getPreOrderId(), new ApiCloudResponse<DataResponse>(DataResponse.class, true) {
                            @Override
                            protected void notifySuccess(int wahtAction, DataResponse dataResponse) {
                                super.notifySuccess(wahtAction, dataResponse);
                                Gson gson = new Gson();
                                qResult(wahtAction, gson.fromJson(gson.toJson(dataResponse.getData()), Boolean.class), dataResponse.getMessage());
                            }


                        });
                    }


                } else {
                    // The create screen gets the in-memory order, including any warehouse chosen
                    // here.
                    CreateOrderActivity.start(getContext(), mPreOrderData);
                }

                break;
            case R.id.yLLL_ttPartList:
                //查看配件清单
                ActivityUtils.start(this, PartsListActivity.class, mPreOrderData);
                break;
            case R.id.yLLL_ttSelectWareHouse:
                //选择配件仓库
                ApiCloudRequest.queryStoreInventory(mPreOrderData.getPreOrderId(), mPreOrderData.getZv01Info().getZztechupgrdnum(), new ApiCloudResponse<ListGrabbingWareHouse>(ListGrabbingWareHouse.class, true) {
                    @Override
                    protected void notifySuccess(int action, ListGrabbingWareHouse listGrabbingWareHouse) {
                        super.notifySuccess(action, listGrabbingWareHouse);
                        // The dialog is seeded with the current warehouse code. A null choice is
                        // ignored; otherwise the choice is written into zv01Info in memory, and
                        // fullData re-renders the row and restarts the countdown.
                        new GrabbingSelectWareHouseDialog(getContext(), listGrabbingWareHouse, mPreOrderData.getZv01Info().getInventoryLocation(), house -> {
                            if (house == null) return;
                            mPreOrderData.getZv01Info().setInventoryLocation(house.getInventoryLocation());
                            mPreOrderData.getZv01Info().setInventoryLocationDesc(house.getInventoryLocationDesc());
                            fullData();
                        }).showPopupWindow();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 抢单结果
     *
     * @param action
     * @param result
     * @param message
     */
    private void qResult(int action, Boolean result, String message) {
        // On success the countdown is stopped and the button relabelled, then getDetail fetches
        // the server copy so the screen switches to the non-queued layout.
        if (Boolean.TRUE.equals(result)) {
            PromptDialog2.newInstance(getContext())
                    .title("温馨提示")
                    .content("抢单成功")
                    .promptIcon(R.drawable.ic_grabbing_prompt_success)
                    .show();
            mTvGrabbingOrder.close();
            mTvGrabbingOrder.setText("创建");
            getDetail();
        } else {
            PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext())
                    .title("温馨提示")
                    .content(TextUtils.isEmpty(message) ? "抢单失败" : message)
                    .promptIcon();
            promptDialog2.setCanceledOnTouchOutside(true);
            // After a failed grab the screen closes when the dialog is dismissed, except for ZV01
            // orders, which stay open so the user can act again.
            promptDialog2.setOnDismissListener(dialog -> {
                if (!"ZV01".equals(mPreOrderData.getCallServiceType()))
                    finish();
            });
            promptDialog2.show();
        }
    }


    /**
     * 拔打电话
     *
     * @param callPhone
     */
    private void callPhone(String callPhone) {
        // The number is bound through the server with the fixed type "2", the device name and the
        // engineer's phone. The number handed back is stored in mPhone, and
        // onRequestPermissionsResult later passes it to NormalUtils.
        ApiCloudRequest.bindFormal4008byPhone(mPreOrderData.getPreOrderId(),
                "2",
                mPreOrderData.getDeviceName(),
                ApiCloudRequest.getEngineerPhone(),
                callPhone,
                phone -> mPhone = phone);

    }


    private void cancelOrder(String cancelReason) {

        // Sends the close reason with null for the third argument. A true result shows the success
        // icon and closes the screen on OK; false shows the default icon and stays.
        ApiCloudRequest.cancel(mPreOrderData.getPreOrderId(), cancelReason, null, new ApiCloudResponse<Boolean>(Boolean.class, true) {
            @Override
            protected void notifySuccess(int wahtAction, Boolean aBoolean) {
                super.notifySuccess(wahtAction, aBoolean);
                PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext())
                        .title("温馨提示")
                        .title(aBoolean ? "结单成功" : "结单失败");
                if (aBoolean) {
                    promptDialog2.promptIcon(R.drawable.ic_grabbing_prompt_success);
                    promptDialog2.okClickCallBack(GrabbingOrderActivity.this::finish);
                } else {
                    promptDialog2.promptIcon();
                }
                promptDialog2.show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume right after onCreate too, so the intent data is shown first and
        // then replaced by the server copy.
        getDetail();
    }

    private void getDetail() {
        ApiCloudRequest.getPreOrderDetail(mPreOrderData.getPreOrderId(), new ApiCloudResponse<PreOrderData>(PreOrderData.class, true) {
            @Override
            protected void notifySuccess(int wahtAction, PreOrderData preOrderData1) {
                // The server copy replaces the local one, discarding any warehouse chosen locally
                // but not yet sent.
                mPreOrderData = preOrderData1;
                if (mPreOrderData != null) {
                    fullData();
                    setServerLocation();
                } else {
                    // A null body means the order no longer exists; the dialog cannot be dismissed
                    // by an outside touch, and dismissing it closes the screen.
                    PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext());
                    promptDialog2.title("温馨提示")
                            .content("订单或已经取消,请退出")
                            .okText("确定")
                            .setOnDismissListener(dialogInterface -> finish());
                    promptDialog2.setCanceledOnTouchOutside(false);
                    promptDialog2.show();

                }
            }

            @Override
            protected void notifyFail(Throwable error) {
                super.notifyFail(error);
                // A failed fetch always ends the screen, since the rest of the page depends on
                // fresh order data.
                ToastTool.showShortBigToast("获取订单信息失败，请重新进入");
                finish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastTool.showShortBigToast("用户取消获取订单信息,页面退出");
                // Cancelling the fetch closes this screen through the application's activity
                // tracking rather than finish().
                SanyCrmApplication.getInstance().finishActivity(GrabbingOrderActivity.class);
            }
        });
    }

    /**
     * 排队中的订单 比较抢单时间与当前时间的大小
     */
    private void compareDate() {
        // Acts only while the order is still in status "1"; other statuses ignore the countdown
        // ending.
        if ("1".equals(mPreOrderData.getStatus())) {
            // When compareDate returns false, an exit-only prompt is shown that cannot be
            // dismissed by an outside touch, and dismissing it closes the screen.
            if (!DateTimeDealUtils.compareDate(TimeUnit.MICROSECONDS, mPreOrderData.getExpireTime(), "yyyy-MM-dd HH:mm:ss")) {
                PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext());
                promptDialog2.title("温馨提示")
                        .content("订单抢单时间已过,请退出")
                        .okText("确定")
                        .setOnDismissListener(dialogInterface -> finish());
                promptDialog2.setCanceledOnTouchOutside(false);
                promptDialog2.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate so location events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.transparent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go first to the map helper, then to the phone helper with the number
        // bound by callPhone; mPhone may still be null if no call was started.
        BaiduMapUtils.permissionsResult(this, requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(mPhone, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 is the request code used when opening the recompute page; only a RESULT_OK return
        // closes this screen.
        if (requestCode == 1111 && resultCode == RESULT_OK)
            finish();
    }
}
