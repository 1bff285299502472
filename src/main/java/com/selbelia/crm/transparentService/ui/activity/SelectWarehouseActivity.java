/*
 * Map screen where the user picks a warehouse from a list and a map overlay, and the choice is
 * handed back as a sticky EventBus event. onCreate builds the views and map settings, then creates
 * and registers WareHouseData, which calls back through the WareHouseViewController methods.
 * receiveInitDataEnd triggers its request, notifyViewDataChange pushes the warehouse models to
 * both the overlay and the list, and changeMyLocation and changeCenter move the location marker
 * and the camera. Typing in the search field filters warehouses by name through the same data
 * object. Submit posts the selected model and finishes, and back posts the cancel model or an
 * empty one.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.prilanor.commonpopup.utls.UIUtils;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.LocationUtils;
import com.selbelia.crm.gorder.interf.IOnSearchListener;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.gorder.view.SearchViewDeal;
import com.selbelia.crm.im.view.CallViewUtils;
import com.selbelia.crm.map.WarehouseOverlay;
import com.selbelia.crm.map.base.BaseMapActivity;
import com.selbelia.crm.transparentService.data.WareHouseData;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;
import com.selbelia.crm.transparentService.ui.view.WareHouseViewController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectWarehouseActivity extends BaseMapActivity implements View.OnClickListener, WareHouseViewController, IOnSearchListener {

    WarehouseOverlay mWarehouseOverlay;
    /**
     * Supplies the submit and cancel models and the start location; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    WareHouseData mWareHouseData;
    SearchViewDeal mSearchViewDeal;
    RecyclerView mRecyclerView;
    UiSettings mUiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparent(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        mWareHouseData = new WareHouseData(this);
        mWareHouseData.register();
        // Starts location updates through the LocationUtils singleton.
        LocationUtils.getInstance().start();
    }

    CallViewUtils mCallViewUtils;

    private void initView() {
        (mCallViewUtils = new CallViewUtils(this)).initView();
        mWarehouseOverlay = new WarehouseOverlay(mBaiduMap);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_warehouse);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSearchViewDeal = new SearchViewDeal();
        mSearchViewDeal.init(this, R.id.edit_input, R.id.iv_clear_icon);
        mSearchViewDeal.setOnSearchListener(this);
        // One click listener serves back, submit and return-to-location, and onClick switches on
        // the view id.
        UIUtils.setOnClickListener(this, this, R.id.iv_back, R.id.tv_submit, R.id.return_current_location);
        initSetting();
    }

    private void initSetting() {
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setZoomGesturesEnabled(true);// 支持缩放
        mUiSettings.setCompassEnabled(false);// 隐藏指南针
        mBaiduMap.setMyLocationEnabled(true);// 是否开启“我的位置”图层
    }

    @Override
    public void notifyViewDataChange(List<WareHouseModel> pGoalModels, BaseRecyclerAdapter baseRecyclerAdapter) {
        // The overlay takes the new data and drops its old markers right away, while the adapter
        // swap and the re-adding of markers are posted with runOnUiThread, so the new markers
        // appear together with the updated list.
        mWarehouseOverlay.setData(pGoalModels);
        mWarehouseOverlay.removeFromMap();
        runOnUiThread(() -> {
            changeListData(baseRecyclerAdapter);
            mWarehouseOverlay.addToMap();
        });
    }

    private void changeListData(BaseRecyclerAdapter baseRecyclerAdapter) {
        // The adapter is replaced on each update instead of being refilled, and
        // notifyListDataSetChanged is then called on the new one.
        mRecyclerView.setAdapter(baseRecyclerAdapter);
        baseRecyclerAdapter.notifyListDataSetChanged();
    }

    @Override
    public void onActionSearch(String inputFilterStr) {

    }

    @Override
    public void changeCenter(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // Moves the camera to the point at zoom level 15 with an animation.
        builder.target(latLng).zoom(15.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    @Override
    public void receiveInitDataEnd() {
        // Once WareHouseData reports its initial data is ready, the warehouse request is sent.
        mWareHouseData.request();
    }

    @Override
    public void changeMyLocation(LocationEvent pLocationEvent) {
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(pLocationEvent.accuracy)
                .direction(pLocationEvent.direction)
                .latitude(pLocationEvent.latitude)
                .longitude(pLocationEvent.longitude)
                .build();
        // The accuracy, direction and coordinates from the event become the data of the
        // my-location layer enabled in initSetting.
        getBaiduMap().setMyLocationData(locData);
    }

    @Override
    public void setOrderInfo(String pString, String pString1) {
        // Builds a CallViewUtils only when initView has not already done so.
        if (mCallViewUtils == null) {
            mCallViewUtils = new CallViewUtils(getContext());
            mCallViewUtils.initView();
        }
        mCallViewUtils.setOrderModel(pString, pString1);
    }

    public void unregister() {
        mWareHouseData.unregister();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.return_current_location:
                // Recentering on WareHouseData's start location needs the LocationUtils singleton
                // to exist; otherwise the click does nothing.
                if (LocationUtils.instance != null) {
                    changeCenter(mWareHouseData.getStartLocation());
                }
                break;
            case R.id.tv_submit:
                WareHouseModel pHouseCallModel = mWareHouseData.getSubmitData();
                // With no submit model the user stays on the screen and sees a toast; otherwise
                // the model is posted sticky, so a subscriber that registers later still receives
                // it, and the activity finishes.
                if(pHouseCallModel == null){
                    Toast.makeText(getContext(),"不能为空，如果没有加载仓库数据请重新进入再次尝试",Toast.LENGTH_SHORT).show();
                    break;
                }
                EventBus.getDefault().postSticky(pHouseCallModel);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the cancel model is posted sticky, or a new empty
        // WareHouseModel when there is none, so going back also delivers a model.
        EventBus.getDefault().postSticky(mWareHouseData.getCancelData() == null ? new WareHouseModel() : mWareHouseData.getCancelData());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate.
        mWareHouseData.unregister();
    }

    @Override
    public void inputEditTextChange(String s) {
        // Each text change refilters the warehouses by name.
        mWareHouseData.findWareHouseAdapterModelByName(s);
    }

    @Override
    protected int getContextViewId() {
        // Supplies the layout and map view ids that BaseMapActivity asks for.
        return R.layout.activity_select_warehouse;
    }

    @Override
    protected int getMapId() {
        return R.id.bmapView;
    }
}
