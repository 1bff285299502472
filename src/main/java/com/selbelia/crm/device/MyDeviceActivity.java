/*
 * Hosts the device screen, which shows either a map fragment or a list fragment in
 * fragment_container, with two tabs to switch between them. It starts with the map fragment,
 * creates the list fragment on first use and keeps both instances in fields for reuse.
 * showListStatus records which one is shown and drives both tab styling and back-press routing.
 * UpdateShowModelEvent posts on EventBus only restyle the tabs. EventBus registration in onCreate
 * is paired with unregistration in onDestroy.
 */
package com.selbelia.crm.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaeger.library.StatusBarUtil;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.device.ui.event.UpdateShowModelEvent;
import com.selbelia.crm.device.ui.fragment.deviceFragment.DeviceFragment;
import com.selbelia.crm.device.ui.fragment.deviceMapFragment.DeviceMapFragment;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {
    private Fragment currentShowFragment;
    private TextView listMode;
    private TextView mapMode;
    private DeviceFragment deviceSearchFragment;
    private DeviceMapFragment mapFragment;
    /**
     * True while the list fragment is shown, false for the map. Only initView and changeOrderView
     * set it.
     */
    private boolean showListStatus = false;//设备展示模式

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_device);
        initView();
        EventBus.getDefault().register(this);
        LocationUtils.getInstance(getApplicationContext()).start();
    }

    private void initView() {
        listMode = findViewById(R.id.list_mode);
        mapMode = findViewById(R.id.map_mode);
        findViewById(R.id.nav_back).setOnClickListener(this);
        listMode.setOnClickListener(this);
        mapMode.setOnClickListener(this);

        showListStatus = false;
        setupFragment();
    }

    private void setupFragment() {
        // Both fields point at the same instance, so switching back to map mode later reuses it
        // instead of creating another. commitNow attaches it before initView returns.
        currentShowFragment = mapFragment = DeviceMapFragment.createInstance(null);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentShowFragment, "content").commitNow();
    }

    /**
     * Fragments are created lazily and cached, and replace swaps the one in the container under
     * the tag "content". An id other than list_mode or map_mode leaves both fields unchanged.
     */
    public void changeOrderView(int viewId) {
        if (viewId == R.id.list_mode) {
            //主要展示列表
            if (deviceSearchFragment == null) {
                deviceSearchFragment = new DeviceFragment();
            }
            currentShowFragment = deviceSearchFragment;
            showListStatus = true;
        } else if (viewId == R.id.map_mode) {
            //主要展示地图
            if (mapFragment == null) {
                mapFragment = DeviceMapFragment.createInstance(null);
            }
            currentShowFragment = mapFragment;
            showListStatus = false;
        }
        showSwitchModell(showListStatus);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentShowFragment, "content").commitNow();
    }

    /**
     * 显示模式切换
     *
     * @param showListModel
     */
    private void showSwitchModell(boolean showListModel) {
        // Example: true gives list_mode a white background with device_mode_switch_color text and
        // gives map_mode the reverse; false swaps them.
        if (showListModel) {
            listMode.setTextColor(getResources().getColor(R.color.device_mode_switch_color));
            listMode.setBackgroundColor(getResources().getColor(R.color.white));
            mapMode.setTextColor(getResources().getColor(R.color.white));
            mapMode.setBackgroundColor(getResources().getColor(R.color.device_mode_switch_color));
        } else {
            listMode.setTextColor(getResources().getColor(R.color.white));
            listMode.setBackgroundColor(getResources().getColor(R.color.device_mode_switch_color));
            mapMode.setTextColor(getResources().getColor(R.color.device_mode_switch_color));
            mapMode.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onBackPressed() {
        // Defaults to true, so back is ignored when the matching fragment field is null. The
        // activity only goes back when the visible fragment's onBackPress returns false.
        boolean result = true;
        if (showListStatus && deviceSearchFragment != null) {
            result = deviceSearchFragment.onBackPress();
        } else if (!showListStatus && mapFragment != null) {
            result = mapFragment.onBackPress();
        }
        if (!result) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. recycleData runs only if the list fragment was
        // ever created.
        EventBus.getDefault().unregister(this);
        if (deviceSearchFragment != null) {
            deviceSearchFragment.recycleData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_mode:
            case R.id.map_mode:
                changeOrderView(v.getId());
                break;
            case R.id.nav_back:
                // nav_back goes through the same fragment delegation as the system back key.
                onBackPressed();
                break;
            default:
                // Only the three views wired in initView send clicks here. Any other view given
                // this listener would crash the activity with this Error.
                throw new Error("View Id not find!");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateShowModelEvent event) {
        // Only restyles the tabs. showListStatus and the shown fragment stay as they are, so back
        // handling still follows the last tab click.
        showSwitchModell(event.showListModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with data for request code 1 are forwarded, to every non-null
        // fragment in the support fragment manager. Other results only reach super.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    final List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    if (fragments == null) {
                        return;
                    }
                    for (Fragment fragment : fragments) {
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    break;
            }
        }
    }
}
