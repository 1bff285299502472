/*
 * Runs a map navigation screen for one work order. Once the map is ready, the "TYPE" intent extra
 * selects an IOrderNavData strategy. That strategy holds the order logic and calls back into this
 * activity through NavSelectViewController to show views, dialogs and route tabs. Radio-group and
 * click handlers pass user choices (direct or via warehouse, travel mode, route tab, start, pause,
 * arrive) to the strategy. onCreate starts location and registers the notification and network
 * receivers; onDestroy releases them along with the dialogs and the location monitor.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.blankj.utilcode.util.ClickUtils;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.ThirdPartyComponent.map.DuLBSTrackHelper;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.statistics.UmengReport;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.im.service.IMFloatWindowService;
import com.selbelia.crm.im.view.CallViewUtils;
import com.selbelia.crm.index.activity.SecondLevelMenuActivity;
import com.selbelia.crm.map.base.BaseNavActivity;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.activity.OrderDetailPreActivity;
import com.selbelia.crm.order.model.SupportOrder;
import com.selbelia.crm.receiver.NetWorkManageReceiver;
import com.selbelia.crm.receiver.SanyCrmReceiver;
import com.selbelia.crm.receiver.interf.INetWorkChange;
import com.selbelia.crm.receiver.interf.INotificationReceiver;
import com.selbelia.crm.transparentService.data.dataResponse.OrderOverviewResp;
import com.selbelia.crm.transparentService.data.interf.IOrderNavData;
import com.selbelia.crm.transparentService.data.nav.RecordOrderNav;
import com.selbelia.crm.transparentService.data.nav.ServiceOrderNav;
import com.selbelia.crm.transparentService.data.nav.ServiceOrderNav2;
import com.selbelia.crm.transparentService.data.nav.SupportOrderNav;
import com.selbelia.crm.transparentService.ui.event.NavBackEvent;
import com.selbelia.crm.transparentService.ui.fragment.GuideFragment;
import com.selbelia.crm.transparentService.ui.fragment.RouteFragment;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;
import com.selbelia.crm.transparentService.ui.view.CustomRadioGroup;
import com.selbelia.crm.transparentService.ui.view.NavSelectViewController;
import com.selbelia.crm.transparentService.utils.DialogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DriveNavActivity extends BaseNavActivity implements NavSelectViewController, View.OnClickListener, RadioGroup.OnCheckedChangeListener, INotificationReceiver, INetWorkChange {
    /**
     * View ids of the three route tabs. A tab's position in this array is the index that
     * changeSelect and changeVisibility use, so it must match the route positions the strategy
     * reports.
     */
    int[] mNavTabIds = new int[]{R.id.route_0, R.id.route_1, R.id.route_2};
    /**
     * 选择路线的方式
     */
    CustomRadioGroup mRGTravel;
    /**
     * 选择直达或者组选择仓库间切换
     */
    RadioGroup mRGRoute;
    RadioButton mRBTNDirect;
    RadioButton mRBTNChannel;
    CallViewUtils mCallViewUtils;
    /**
     * The order-specific strategy. It stays null until parseDefaultData runs from initMapEnd,
     * which is why several callers check it first.
     */
    IOrderNavData mIOrderNavData;
    TextView mOfflineTextView;
    /**
     * Set from the strategy in loadDataEnd when an offline arrival is saved. It keeps the
     * offline-arrival button visible even after the network comes back, and it is cleared once a
     * pause is confirmed.
     */
    boolean isCacheOfflineInfo = false;
    /**
     * Indexed by travel type minus one. Type 1 maps to index 0, the empty label, so driving opens
     * no arrival-time picker. Type 5 maps to index 4.
     */
    String[] typeMsg = new String[]{
            "", "火车", "高铁", "飞机", "其他"
    };

    /**
     * Mode 0 falls through to the default branch of parseDefaultData, which builds a
     * ServiceOrderNav.
     */
    public static void start(final Context context, String orderNo, String type) {
        start(context, orderNo, type, 0);
    }

    /**
     * Sends the response as the serialized "DATA" extra with mode 0.
     */
    public static void start(final Context context, OrderOverviewResp model) {
        start(context, model, 0);
    }

    /**
     * The activity itself reads only "TYPE". The order id and type extras are left for the chosen
     * strategy to read through initIntentData.
     */
    public static void start(final Context context, String orderNo, String type, int model) {
        Intent intent = new Intent(context, DriveNavActivity.class);
        intent.putExtra("orderId", orderNo);
        intent.putExtra("orderType", type);
        intent.putExtra("TYPE", model);
        context.startActivity(intent);
    }

    /**
     * The mode picks the strategy in parseDefaultData: 1 support, 2 record, 4 ServiceOrderNav2,
     * anything else ServiceOrderNav.
     */
    public static void start(final Context context, Serializable data, int model) {
        Intent intent = new Intent(context, DriveNavActivity.class);
        intent.putExtra("DATA", data);
        intent.putExtra("TYPE", model);
        context.startActivity(intent);
    }

    /**
     * Mode 1 makes parseDefaultData create a SupportOrderNav.
     */
    public static void start(final Context context, SupportOrder model) {
        start(context, model, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCallView();
        // Location starts here, well before the user can pick the warehouse route, which needs a
        // non-zero own position.
        LocationUtils.getInstance().start();
        SanyCrmReceiver.addNotificationReceiver(this);
        // The network-change callback is attached only later, in loadDataEnd. Here the receiver is
        // only registered, and onDestroy removes both.
        NetWorkManageReceiver.registerReceiver(this);
    }

    private void initCallView() {
        // Both onCreate and setOrderModel call this, so the null check keeps the call view built
        // only once.
        if (mCallViewUtils == null) {
            mCallViewUtils = new CallViewUtils(this);
            mCallViewUtils.initView();
        }
    }

    /**
     * The base class calls this once the map is ready. It is skipped while finishing, so no
     * fragment is added to an activity that is already closing.
     */
    @Override
    protected void initMapEnd() {
        if (!isFinishing()) {
            parseDefaultData();
        }
    }

    public void stop() {
        // While the guide fragment is present, back is handed to it through NavBackEvent instead
        // of finishing. Otherwise the default back behavior finishes the activity.
        if (getSupportFragmentManager().findFragmentByTag("GuideFragment") != null) {
            EventBus.getDefault().post(new NavBackEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters. First a back-stack entry is popped (the guide pushed by
        // startBaiduDrivingNavi); then the strategy may require a stop check; only then does the
        // screen close.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            EventBus.getDefault().post(new NavBackEvent());
        } else if (mIOrderNavData != null && mIOrderNavData.backNeedStop()) {
            // performBack returns false while a trip is running, so back never leaves an active
            // trip and may open the pause dialog instead.
            if (performBack()) {
                stop();
            }
        } else {
            stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationUtils.getInstance().start();
        if (isMapInit) {
            BaiduNaviManagerFactory.getMapManager().onResume();
        }
        // Device GPS is refreshed on resume only while no trip is in progress.
        if (mIOrderNavData != null && !mIOrderNavData.isStarting()) {
            mIOrderNavData.getDeviceGps();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The float window is shown only for ServiceOrderNav strategies on API 23 and above,
            // and onPause hides it under the same condition.
            if (mIOrderNavData instanceof ServiceOrderNav || mIOrderNavData instanceof ServiceOrderNav) {
                SanyCrmApplication.getInstance().showFloatWindow();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isMapInit) {
            BaiduNaviManagerFactory.getMapManager().onPause();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mIOrderNavData instanceof ServiceOrderNav || mIOrderNavData instanceof ServiceOrderNav) {
                SanyCrmApplication.getInstance().hideFloatViewWindow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: the strategy is unregistered, the three static dialogs are
        // dismissed, and navigation location, receivers, track gathering and the IM float window
        // are all stopped.
        super.onDestroy();
        if (mIOrderNavData != null) {
            mIOrderNavData.unregister();
        }
        DialogUtils.dismissPauseDialog();
        DialogUtils.dismissReminderDialog();
        DialogUtils.dismissWarningDialog();
        BaiduNaviManagerFactory.getBaiduNaviManager().stopLocationMonitor();
        SanyCrmReceiver.removeNotificationReceiver(this);
        NetWorkManageReceiver.removeNetWorkChange(this);
        NetWorkManageReceiver.unregisterReceiver(this);
        DuLBSTrackHelper.getInstance().stopGather();
        IMFloatWindowService.setNull();
    }

    public void parseDefaultData() {
        // The strategy is built only once, so a repeated call reuses it and only reruns
        // initIntentData.
        if (mIOrderNavData == null) {
            int model = getIntent().getIntExtra("TYPE", 0);
            if (1 == model) {
                mIOrderNavData = new SupportOrderNav(this);
            } else if (4 == model) {
                mIOrderNavData = new ServiceOrderNav2(this);
            } else if (2 == model) {
                mIOrderNavData = new RecordOrderNav(this);
            } else {
                mIOrderNavData = new ServiceOrderNav(this);
            }
        }
        // If the intent carries no usable order, a toast is shown and the activity finishes before
        // any fragment is added.
        if (!mIOrderNavData.initIntentData(this)) {
            ToastTool.showShortBigToast(R.string.nav_order_empty);
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.navContainer, new RouteFragment(), "RouteFragment");
        // commitAllowingStateLoss lets this run from the map callback even if the activity state
        // has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        mRGTravel = findViewById(R.id.rg_travel);
        mRGRoute = findViewById(R.id.rg_route);
        mRBTNDirect = findViewById(R.id.rbtn_direct);
        mRBTNChannel = findViewById(R.id.rbtn_channel);
        mOfflineTextView = findViewById(R.id.map_bottom_offline_arrived_btn);
        // Listeners in initData point at the views found above, so the lookups must run first.
        initData();
    }

    private void initData() {
        UIUtils.setText(this, R.id.tv_title, getString(R.string.nav_plan));
        UIUtils.setImageViewRes(this, R.id.iv_right_1, R.drawable.ic_main_data);
        UIUtils.setImageViewRes(this, R.id.iv_right, R.drawable.ic_go_parts);
        UIUtils.show(this, R.id.iv_right_1, R.id.iv_right);
        UIUtils.setOnClickListener(this, this, mNavTabIds);
        UIUtils.setOnClickListener(this, this,
                R.id.iv_back, R.id.iv_right,
                R.id.iv_right_1,
                R.id.tv_modify_address, R.id.start_du_navigating, R.id.start_nav_single_btn,
                R.id.map_bottom_pause_btn, R.id.map_bottom_arrived_btn,
                R.id.map_bottom_offline_arrived_btn,
                R.id.ll_order, R.id.ll_order_id,
                R.id.ll_device, R.id.ll_device_id,
                R.id.tv_refresh, R.id.tv_set_device_address_to_server);
        // A 1000 ms debounce on the start button ignores repeat taps within a second.
        ClickUtils.applyGlobalDebouncing(findViewById(R.id.start_nav_single_btn), 1000, this);

        mRGTravel.setOnCheckedChangeListener(this);
        mRGRoute.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int travelType = -1;
        switch (checkedId) {
            case R.id.rbtn_direct:
                mIOrderNavData.changeRouteType(true);
                break;
            case R.id.rbtn_channel:
                if (!mIOrderNavData.isLoadEnd()) {
                    // A latitude and longitude both equal to 0 are treated as no fix yet. The
                    // choice reverts to direct, and the method returns before showHideRoute.
                    if (LocationUtils.getInstance(getContext()).getLatitude() == 0
                            && LocationUtils.getInstance(getContext()).getLongitude() == 0) {
                        Toast.makeText(getContext(), "还未有本人位置，请等待片刻定位成功后再选择", Toast.LENGTH_SHORT).show();
                        mRBTNDirect.setChecked(true);
                        return;
                    } else {
                        Intent intent = new Intent(getContext(), SelectWarehouseActivity.class);
                        // The strategy is told before the warehouse screen opens. The chosen
                        // warehouse comes back through onSelectWareHouseEnd.
                        mIOrderNavData.sendSelectWarehouse();
                        getContext().startActivity(intent);
                    }
                }
                break;
            case R.id.rbtn_drive:
                travelType = 1;
                break;
            case R.id.rbtn_other:
                travelType = 5;
                break;
        }
        if (travelType > 0) {
            mIOrderNavData.changeTravelType(travelType);
            showSelectTime(typeMsg[travelType - 1]);
        }
        showHideRoute();
    }

    private void showSelectTime(String tripName) {
        // The picker opens only for a non-empty mode label and only before loading has ended. The
        // callback shows the time, stores it in the strategy and recomputes visibility.
        if (!TextUtils.isEmpty(tripName) && !mIOrderNavData.isLoadEnd()) {
            CommonPopup.showYWHMSelectView(getContext(), 10, tripName + "预计到达时间", arrivalTime -> {
                setETArrivalTime(arrivalTime);
                mIOrderNavData.setETArrival(arrivalTime);
                showHideRoute();
            });
        }
    }

    @Override
    public void setETArrivalTime(String arrivalTime) {
        ((TextView) findViewById(R.id.tv_time)).setText("预计到达时间：" + arrivalTime);
    }

    @Override
    public void changeSelectTripType(int index) {
        if (mRGTravel != null) {
            if(index == 5) {
                index = 2;
            }
            index = index - 1;
            mRGTravel.changeIndex(index);
        }
    }

    @Override
    public void changeSelectDirect(boolean isDriver) {
        // Sets both buttons explicitly, so the group's listener sees the change either way.
        mRBTNDirect.setChecked(isDriver);
        mRBTNChannel.setChecked(!isDriver);
    }

    @Override
    public void changeSetOutTextShow(boolean enable) {
        ((TextView) findViewById(R.id.start_nav_single_btn)).setText(
                enable ? "立即出发" : "路径规划失败,请重新规划路径"
        );
    }

    @Override
    public void showHideRoute() {
        boolean isDriver = ((RadioButton) findViewById(R.id.rbtn_drive)).isChecked();
        findViewById(R.id.tab_container).setVisibility(isDriver && mIOrderNavData.getRouteResult() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_time).setVisibility(mRGTravel.getCheckIndex() != 0 && !TextUtils.isEmpty(mIOrderNavData != null ? mIOrderNavData.getETArrival() : "") ? View.VISIBLE : View.GONE);
    }

    private void startBaiduDrivingNavi() {
        // Starts SDK guidance and puts GuideFragment on the back stack, so the next back press
        // pops it through onBackPressed. The start panels are then hidden.
        BaiduNaviManagerFactory.getRouteResultManager().startNavi();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.navContainer, new GuideFragment());
        transaction.addToBackStack(null);
        transaction.commit();
        UIUtils.gone(this, R.id.nav_guide_ll, R.id.nav_start_bottom_ll);
    }

    @Override
    public void onSelectWareHouseEnd(WareHouseModel model) {
        if (model != null) {
            mRBTNChannel.setText("途径仓库(" + model.getLgort_des() + ")");
            LinearLayout.LayoutParams rbtnChannelLayoutParams = (LinearLayout.LayoutParams) mRBTNChannel.getLayoutParams();
            rbtnChannelLayoutParams.weight = 2;
            mRBTNChannel.setLayoutParams(rbtnChannelLayoutParams);

            mRGTravel.setOnCheckedChangeListener(this);
            mRGRoute.setOnCheckedChangeListener(this);
        } else {
            showToastStr("未选择仓库");
            mRBTNDirect.setChecked(true);
        }
    }

    @Override
    public void starting() {
        UIUtils.show(this, R.id.save_point_reminder_tv, R.id.nav_guide_ll, R.id.nav_start_bottom_ll);
        UIUtils.gone(this, R.id.rl_device_address, R.id.bsv_content, R.id.tv_type);

        if (mIOrderNavData.isDrive()) {
            UIUtils.show(this, R.id.start_du_navigating);
        } else {
            UIUtils.show(this, R.id.tv_type);
            UIUtils.setText(this, R.id.tv_type, typeMsg[mIOrderNavData.getTripModel() - 1]);
        }
    }

    @Override
    public void pause() {
        UIUtils.gone(this, R.id.save_point_reminder_tv,
                R.id.nav_guide_ll, R.id.nav_start_bottom_ll, R.id.tv_type);
        UIUtils.show(this, R.id.rl_device_address, R.id.bsv_content);
    }

    @Override
    public void setOrderModel(String orderNo, String orderType) {
        // The call view may not exist yet when the strategy calls this, so it is built on demand.
        initCallView();
        if (mCallViewUtils != null) {
            mCallViewUtils.setOrderModel(orderNo, orderType);
        }
    }

    /**
     * Returns true only when no trip is running. For a running trip the pause dialog opens if the
     * strategy agrees to pause, and false is returned either way.
     */
    private boolean performBack() {
        if (mIOrderNavData.isStarting()) {
            if (mIOrderNavData.toPauseStatus()) {
                onClickPause();
            }
            return false;
        }
        return true;
    }

    @Override
    public void showStartPrompt(List<ServiceOrder> list) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, size = list.size(); i < size; i++) {
            buffer.append(list.get(i).getOrderId());
            if (i != list.size() - 1) {
                buffer.append(",");
            }
        }
        String content =
                String.format("订单号：%s；已到达!\n 请将召请订单（等待配件、技术支持、客户预约）\n将其他订单(客户预约)",
                        buffer.toString());
        PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContent());
        // "去处理" closes this screen and the order detail, opens the new service order screen and
        // reports state 0. Cancel marks the start in the strategy and reports state 1.
        promptDialog2.title("您有当前有未完工订单").content(content).okText("去处理").okClickCallBack(new IDialogDispatch() {
            @Override
            public void dialogDispatch() {
                SanyCrmApplication.getInstance().finishActivity(DriveNavActivity.class);
                SanyCrmApplication.getInstance().finishActivity(OrderDetailPreActivity.class);
                Intent intent = new Intent(getContext(), NewServiceOrderActivity.class);
                startActivity(intent);
                reportData(false);
            }
        }).cancelCallBack(() -> {
            mIOrderNavData.updateStartStatus();
            reportData(true);
        }).cancelText("取消");
        promptDialog2.show();
    }

    @Override
    public void loadDataEnd() {
        // The strategy decides which views are hidden for its order kind before it fills in the
        // data.
        final int[] goneViewId = mIOrderNavData.getGoneNavView();
        if (goneViewId != null) {
            UIUtils.gone(this, goneViewId);
        }
        mIOrderNavData.fullData(this);
        // The assignment both stores the strategy's offline-arrival flag and tests it, so
        // haveNetwork sees the same value.
        if (isCacheOfflineInfo = mIOrderNavData.isOffArriSave()) {
            mOfflineTextView.setVisibility(View.VISIBLE);
        }
        // Network callbacks are attached only here, so haveNetwork never runs before
        // mOfflineTextView state has been decided.
        NetWorkManageReceiver.addNetWorkChange(this);  // 当界面加载完成之后才添加网络改变
    }

    @Override
    public void showNowAddress() {
        PromptDialog2.newInstance(getContext())
                .title("没有经纬度提示")
                .content("系统检测到订单服务目的地\n经纬度错误,请重新设置")
                .okText("取消")
                .setDismissListener(di -> {

                })
                .show();
    }

    private void reportData(boolean isContinue) {
        // "1" means the user chose to continue the trip and "0" means they went to handle the
        // pending orders.
        HashMap<String, Object> value = new HashMap<>();
        value.put("state", isContinue ? "1" : "0");
        UmengReport.reportEvent(getContext(), "continue_process_order", value);
    }

    /**
     * Returns the activity itself as the Context for PromptDialog2.
     */
    public Context getContent() {
        return this;
    }

    @Override
    public void onClickPause() {
        // Only the dialog's confirm action pauses. It also drops the cached offline flag so the
        // offline button hides.
        DialogUtils.showPauseDialog(this, v -> {
            mIOrderNavData.updatePauseStatus();
            isCacheOfflineInfo = false;
            mOfflineTextView.setVisibility(View.GONE);

        });
    }

    @Override
    public void goneView(int... viewIds) {
        UIUtils.gone(this, viewIds);
    }

    @Override
    public void showReminderDialog(String title, String message) {
        DialogUtils.showReminderDialog(this, title, message);
    }

    @Override
    public void showToastStr(String str) {
        ToastTool.showShortBigToast(str);
    }

    @Override
    public void showToastStr(int str) {
        ToastTool.showShortBigToast(str);
    }

    @Override
    public void hideNav() {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order:
            case R.id.ll_order_id:
                if (mIOrderNavData != null) {
                    mIOrderNavData.goDetail();
                }
                break;
            case R.id.ll_device:
            case R.id.ll_device_id:
                if (mIOrderNavData != null) {
                    mIOrderNavData.goDevice();
                }
                break;
            case R.id.map_bottom_offline_arrived_btn:
                mIOrderNavData.offlineArri();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right:
                // "activityFlag" tells SecondLevelMenuActivity which menu to open; failures to
                // start it are logged and ignored.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("activityFlag", "ZV00000011");
                    intent.setClass(getContext(), SecondLevelMenuActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_right_1:
                try {
                    Intent intent = new Intent();
                    intent.putExtra("activityFlag", "ZV00000007");
                    intent.setClass(getContext(), SecondLevelMenuActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.route_0:
                changeSelect(0);
                break;
            case R.id.route_1:
                changeSelect(1);
                break;
            case R.id.route_2:
                changeSelect(2);
                break;

            case R.id.tv_refresh:
                if (mIOrderNavData != null) {
                    mIOrderNavData.getDeviceGps();
                }
                break;
            case R.id.tv_set_device_address_to_server:
                // 设置设备地址到服务器
                if (mIOrderNavData != null) {
                    mIOrderNavData.onClickSetServerAddress();
                }
                break;
            case R.id.tv_modify_address:
                // 修改订单地址
                if (mIOrderNavData != null) {
                    mIOrderNavData.onClickSetLocation();
                }
                break;
            case R.id.map_bottom_pause_btn:
                // The pause button reuses performBack but ignores its result, so it never finishes
                // the screen.
                performBack();
                break;
            case R.id.map_bottom_arrived_btn:
                if (mIOrderNavData != null) {
                    mIOrderNavData.onArrived();
                }
                break;
            case R.id.start_du_navigating:
                startBaiduDrivingNavi();
                break;
            case R.id.start_nav_single_btn:
                // With the start text, the strategy gets whether the warehouse route is checked
                // and the travel index. Any other text (route failed) triggers a re-plan.
                if (((TextView) v).getText().equals("立即出发")) {
                    if (mIOrderNavData != null) {
                        mIOrderNavData.clickStart(mRGRoute.getCheckedRadioButtonId() == R.id.rbtn_channel, mRGTravel.getCheckIndex());
                    }
                } else {
                    if (mIOrderNavData != null) {
                        mIOrderNavData.changeRouteType();
                    }
                }
                break;
        }
    }

    /**
     * Fills one route tab, or hides it when the item is null. For example, a pass time of 1800
     * gives 1800/60 = 30 minutes, and a length of 12500 gives 12500/1000 = 12.5 km.
     */
    private void initTabView(int viewId, BNRoutePlanItem bnRoutePlanItem) {
        boolean isOk = bnRoutePlanItem != null;
        int visibility = isOk ? View.VISIBLE : View.GONE;
        View tab1View = findViewById(viewId);
        if (isOk) {
            TextView prefer = tab1View.findViewById(R.id.prefer);
            prefer.setText(bnRoutePlanItem.getPusLabelName());
            TextView time = tab1View.findViewById(R.id.time);
            time.setText(NumberUtils.divide(bnRoutePlanItem.getPassTime(), 60.0) + "分钟");
            TextView distance = tab1View.findViewById(R.id.distance);
            distance.setText(NumberUtils.divide(bnRoutePlanItem.getLength(), 1000.0) + "公里");
            TextView trafficLight = tab1View.findViewById(R.id.traffic_light);
            trafficLight.setText(String.valueOf(bnRoutePlanItem.getLights()));
        }
        tab1View.setVisibility(visibility);
    }

    @Override
    public void changeVisibility(BNRoutePlanItem item, int position) {
        initTabView(mNavTabIds[position], item);
    }

    @Override
    public void changeSelect(int index) {
        for (int i = 0; i < mNavTabIds.length; i++) {
            findViewById(mNavTabIds[i]).setSelected(i == index);
        }
        mIOrderNavData.changeTabSelect(index);
    }

    @Override
    protected int getShowNavMapId() {
        return R.id.map_container;
    }

    @Override
    protected int getContextViewId() {
        return R.layout.activity_drive_nav;
    }

    @Override
    public void notice(String type, String msg) {
        if (type.equals("SRVORD70")) {
            mIOrderNavData.autoArrived(msg);
        }
    }

    @Override
    public void haveNetwork(boolean isHave) {
        // The offline-arrival button stays visible while offline or while an offline arrival is
        // cached. It is hidden only when both are false.
        if (isCacheOfflineInfo || !isHave) {
            mOfflineTextView.setVisibility(View.VISIBLE);
        } else {
            mOfflineTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed to the strategy, keyed by request code.
        if (mIOrderNavData != null && resultCode == RESULT_OK) {
            mIOrderNavData.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including back and the missing-order exit, notifies the strategy
        // first.
        if (mIOrderNavData != null) {
            mIOrderNavData.finishNotifyData();
        }
        super.finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions thrown during touch handling are printed and the touch is reported as
        // unhandled instead of crashing.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
