/*
 * Hosts either a list of service orders or a map of them in one container and swaps them on the
 * mode switch button. Both fragments are kept in fields, so a later switch reuses them.
 * RefreshEvents from EventBus refresh both fragments at once; while the activity is paused only a
 * flag is set, and onResume does the refresh. An RxJava request decides whether the create-service
 * button is shown. onDestroy unregisters from EventBus and disposes the request registered in
 * onCreate and initView.
 */
package com.selbelia.crm.transparentService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.createserviceorder.MainlandCreateServiceOrderActivity;
import com.selbelia.crm.transparentService.data.ServiceApiManager;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.event.RefreshEvent;
import com.selbelia.crm.transparentService.ui.fragment.mapFragment.ServiceMapFragment;
import com.selbelia.crm.transparentService.ui.fragment.searchFragment.OrderSearchFragment;
import com.selbelia.crm.webcontainer.WebActivity;
import com.selbelia.crm.workorder.BatchDispatchListActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ServiceMainActivity";
    /**
     * Intent extra key. When it is set, the list is created for that device and the list/map
     * switch is hidden.
     */
    public static final String DEVICE_ID = "deviceId";
    // 是否显示订单列表
    private boolean showListStatus = true;
    private OrderSearchFragment orderSearchFragment;
    private ServiceMapFragment mapFragment;
    private TextView switchLabelTv;
    /**
     * Set when a RefreshEvent arrives while paused, so the refresh runs on the next onResume.
     */
    private boolean needRefreshing = false;
    private boolean isPause;
    private Fragment pendingShowFragment;

    private CompositeDisposable mCompositeDisposable;

    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        context.startActivity(intent);
    }

    public static void startFormDevice(Context context, String deviceId) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        context.startActivity(intent);
    }

    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        // CLEAR_TOP removes activities above an existing instance; onNewIntent here only logs and
        // does not reload data.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        setContentView(R.layout.activity_server_main);
        initView();
        LocationUtils.getInstance(getApplicationContext()).start();
        // Registration must follow initView so that a RefreshEvent finds the order fragment
        // already created; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ServiceMapFragment.IS_OLD = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
    }


    /**
     * 刷新列表数据
     */
    private void refreshListData(String orderId) {
        // Each fragment is null-checked because the map fragment is created only on the first
        // switch to map mode.
        if (orderSearchFragment != null) {
            orderSearchFragment.refreshData();
        }
        if (mapFragment != null) {
            mapFragment.refreshData(orderId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        isPause = false;
        if (needRefreshing) {
            needRefreshing = false;
            // A deferred refresh passes a null orderId, so the id from the event that set the flag
            // is not used.
            refreshListData(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    private void initView() {
        //返回菜单
        findViewById(R.id.nav_back).setOnClickListener(this);
        findViewById(R.id.right_img).setOnClickListener(this);
        //切换列表/地图模式监听
        findViewById(R.id.list_mode_switcher).setOnClickListener(this);
        //服务改派
        findViewById(R.id.reassignment).setOnClickListener(this);

        switchLabelTv = (TextView) findViewById(R.id.mode_label);
        // Hidden by default and shown only when the flag request below returns type "S".
        findViewById(R.id.right_img).setVisibility(View.GONE);
        //从设备进入时，隐藏list和map的切换按钮
        if (getIntent().getStringExtra(DEVICE_ID) != null) {
            findViewById(R.id.list_mode_switcher).setVisibility(View.GONE);
        }

        //默认添加订单搜索
        orderSearchFragment = OrderSearchFragment.createInstance(getIntent().getStringExtra(DEVICE_ID));
        pendingShowFragment = orderSearchFragment;
        showListStatus = true;
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_container, orderSearchFragment, "content")
                .commitNow();
        // 根据请求返回类型是否为S判断是否显示创建服务工单入口
        mCompositeDisposable = new CompositeDisposable();
        ServiceApiManager.getInstance(getApplicationContext()).getFlagOfCreateOrder()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String responseBody) {
                        // An empty body, a body Gson parses to null, a missing rfcResponse and any
                        // error in onError all leave the create button hidden.
                        if (TextUtils.isEmpty(responseBody)) {
                            return;
                        }
                        RequestRFCBaseResp baseResp = new Gson().fromJson(responseBody, RequestRFCBaseResp.class);
                        if (baseResp == null || baseResp.getRfcResponse() == null) {
                            return;
                        }
                        if ("S".equals(baseResp.getRfcResponse().getType())) {
                            findViewById(R.id.right_img).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void changeOrderView() {
        //切换订单形式
        if (!showListStatus) {//由地图模式切换到列表模式
            if (orderSearchFragment == null) {
                orderSearchFragment = OrderSearchFragment.createInstance(getIntent().getStringExtra(DEVICE_ID));
            }
            // The label names the mode a tap will switch to: in list mode it reads list_mode's
            // text, in map mode map_mode's.
            switchLabelTv.setText(R.string.map_mode);
            pendingShowFragment = orderSearchFragment;
        } else {//由列表模式切换到地图模式
            if (mapFragment == null) {
                mapFragment = new ServiceMapFragment();
            }
            pendingShowFragment = mapFragment;
            switchLabelTv.setText(R.string.list_mode);
        }
        // Example: starting in list mode (true) the map fragment is shown and the flag becomes
        // false; the next tap returns to the same list instance.
        showListStatus = !showListStatus;

        // replace removes the fragment now shown; its instance stays in its field and is added
        // again on the next switch.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, pendingShowFragment, "content")
                .commitNow();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击列表/地图状态切换
            case R.id.list_mode_switcher:
                changeOrderView();
                break;
            case R.id.nav_back:
                onBackPressed();
                break;
            case R.id.reassignment:
                serviceReassignment();
                break;
            case R.id.right_img:
                //h5服务创建
                WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(this) + "/CrmServForm/mo/service/create");
                break;
            default:
                // Any view given this listener needs a case here, or tapping it throws an Error.
                throw new Error("View Id not find!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Delivered on the main thread, so isPause and needRefreshing are only touched there.
        if (isPause) {
            needRefreshing = true;
        } else {
            refreshListData(event.orderId);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts as true, so if the fragment for the current mode is null the back press is used
        // up without leaving.
        boolean resultByFragment = true;// 订单搜索页是否处理返回事件
        //返回订单列表视图
        if (showListStatus && orderSearchFragment != null) {
            resultByFragment = orderSearchFragment.onBackPress();
        } else if (!showListStatus && mapFragment != null) {
            resultByFragment = orderSearchFragment.onBackPress();
        }
        // The activity closes only when the fragment reports that it did not handle back itself.
        if (!resultByFragment) {
            super.onBackPressed();
        }

    }

    private void serviceAdd() {
        startActivity(new Intent(this, MainlandCreateServiceOrderActivity.class));
    }

    private void serviceReassignment() {
        startActivity(new Intent(this, BatchDispatchListActivity.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mCompositeDisposable.dispose();
    }
}
