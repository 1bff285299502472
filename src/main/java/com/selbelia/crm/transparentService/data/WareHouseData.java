/*
 * Turns the warehouse list fetched for the event's agent into a searchable list with one selected
 * row. The list is sorted nearest first, and the selected row also moves the map centre. A
 * response string goes from request() through dealJsonData to dealWareHouseModeData. That step
 * computes kilometre distances, drops entries without numeric coordinates, sorts, and gives the
 * controller both the raw models and a fresh adapter. Searches and clicks share mAllData and
 * mSelectPosition, and each list change or click ends in changeCenter. mWareHouseEvent must be set
 * before request(), getDis() or getStartLocation() run.
 */
package com.selbelia.crm.transparentService.data;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.BaseRecyclerAdapter;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.data.dataResponse.WareHouseResp;
import com.selbelia.crm.transparentService.ui.event.LocationEvent;
import com.selbelia.crm.transparentService.ui.event.WareHouseEvent;
import com.selbelia.crm.transparentService.ui.model.WareHouseAdapterModel;
import com.selbelia.crm.transparentService.ui.model.WareHouseModel;
import com.selbelia.crm.transparentService.ui.view.WareHouseViewController;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the warehouses for an agent, ranks them by distance from the start point in the sticky
 * WareHouseEvent, and drives the list and the map through the view controller. unregister() must
 * be called to release the EventBus registration made by register().
 */
public class WareHouseData {
    /**
     * Full sorted result of the last load; searches filter this list, not the one currently shown,
     * so a search with an empty key brings every row back.
     */
    List<WareHouseAdapterModel> mAllData = new ArrayList<>();
    BaseRecyclerAdapter<WareHouseAdapterModel> mBaseRecyclerAdapter;
    /**
     * Index into the adapter currently shown, not into mAllData; after a search it refers to a row
     * of the filtered list.
     */
    int mSelectPosition = 0;
    /**
     * Two decimals with at least one integer digit, e.g. 0.5 shows as "0.50" and 2.3456 as "2.35".
     */
    DecimalFormat df = new DecimalFormat("#0.00");
    LocationEvent mLocationEvent;
    /**
     * Null until the sticky event arrives; it supplies the agent id, the start point for
     * distances, the order data and the cancel model.
     */
    WareHouseEvent mWareHouseEvent;
    //100km
    private double MAX_SHOW_DIS = 100;
    WareHouseViewController mWareHouseViewController;

    public WareHouseData(WareHouseViewController wareHouseViewController) {
        mWareHouseViewController = wareHouseViewController;
    }

    /**
     * Called once the owner holds this object: a WareHouseEvent that was already posted as sticky
     * is delivered on registration, on another thread, and the controller's receiveInitDataEnd
     * then calls back into it. That sets mWareHouseEvent, which request(), getDis() and
     * getStartLocation() dereference.
     */
    public void register() {
        EventBus.getDefault().register(this);
    }

    public void request() {
        // Both fetching and parsing run on io threads; each emitted string is parsed and replaces
        // the current list.
        ServiceApiManager.getInstance()
                .getWarehouseData(mWareHouseEvent.getAgentId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        dealJsonData(s);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void dealJsonData(String response) {
        // A null result or a missing ET_WAREHOUSE_LIST leaves the current list and selection
        // unchanged.
        WareHouseResp wareHouseResp = new Gson().fromJson(response, WareHouseResp.class);
        if (wareHouseResp != null && wareHouseResp.getDatas() != null) {
            List<WareHouseModel> wareHouseModelList = wareHouseResp.getDatas();
            dealWareHouseModeData(wareHouseModelList);
        }
    }

    //添加数据
    public void dealWareHouseModeData(List<WareHouseModel> wareHouseModelList) {
        // Replaces the cached list, so any earlier search filter is dropped.
        mAllData = calcDisToNewData(wareHouseModelList);
        // The raw models go to the controller in the same nearest-first order as the adapter rows.
        List<WareHouseModel> dataList = new ArrayList<>();
        for (WareHouseAdapterModel d : mAllData) {
            dataList.add(d.getWareHouseModel());
        }
        mWareHouseViewController.notifyViewDataChange(dataList, getAdapter(mAllData));
        // Must run after getAdapter, which created mBaseRecyclerAdapter and reset the selection.
        changeCenter();
    }

    private BaseRecyclerAdapter<WareHouseAdapterModel> getAdapter(List<WareHouseAdapterModel> dataList) {
        // Each new list starts with its first, nearest row selected; without this reset an old
        // index could point past the end of a shorter filtered list.
        mSelectPosition = 0;
        (mBaseRecyclerAdapter = new BaseRecyclerAdapter<WareHouseAdapterModel>(dataList, R.layout.item_warehouse) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, WareHouseAdapterModel model, int position) {
                holder.text(R.id.tv_name, model.getWareHouseModel().getLgort_des());
                holder.text(R.id.tv_dis, df.format(model.getDis()) + "KM " + model.getWareHouseModel().getLgort_addr());
                // Only the row whose position equals mSelectPosition shows the check mark.
                holder.select(R.id.iv_select, mSelectPosition == position);
            }
        })
                .setOnItemClickListener((adapterView, view1, i, l) -> {
                    int oldPosition = mSelectPosition;
                    mSelectPosition = i;
                    // The new and the previous rows are both redrawn so the check mark moves;
                    // clicking the selected row just redraws it twice.
                    mBaseRecyclerAdapter.notifyItemChanged(i);
                    mBaseRecyclerAdapter.notifyItemChanged(oldPosition);
                    changeCenter();
                });
        return mBaseRecyclerAdapter;
    }

    public void findWareHouseAdapterModelByName(String key) {
        List<WareHouseAdapterModel> dataList = new ArrayList<>();
        List<WareHouseModel> wareHouseModelList = new ArrayList<>();
        for (WareHouseAdapterModel model : mAllData) {
            // Case-sensitive substring match on address or name; matches keep mAllData's distance
            // order.
            if (model.getWareHouseModel().getLgort_addr().contains(key)
                    || model.getWareHouseModel().getLgort_des().contains(key)) {
                dataList.add(model);
                wareHouseModelList.add(model.getWareHouseModel());
            }
        }
        mWareHouseViewController.notifyViewDataChange(wareHouseModelList, getAdapter(dataList));
        changeCenter();
    }

    private void changeCenter() {
        // An empty list, such as a search with no match, leaves the map centre where it was.
        if (mBaseRecyclerAdapter.getCount() > 0) {
            WareHouseAdapterModel wareHouseAdapterModel = mBaseRecyclerAdapter.getItem(mSelectPosition);
            // Coordinates are parsed again here; calcDisToNewData kept only entries whose strings
            // passed the numeric checks.
            mWareHouseViewController.changeCenter(new LatLng(Double.parseDouble(wareHouseAdapterModel.getWareHouseModel().getGps_lat_r()),
                    Double.parseDouble(wareHouseAdapterModel.getWareHouseModel().getGps_long_r())));
        }
    }

    //计算距离
    private List<WareHouseAdapterModel> calcDisToNewData(List<WareHouseModel> wareHouseModelList) {
        List<WareHouseAdapterModel> dataList = new ArrayList<>();
        for (WareHouseModel model : wareHouseModelList) {
            // Entries with an empty or non-numeric latitude or longitude are dropped before getDis
            // parses them.
            if (!TextUtils.isEmpty(model.getGps_lat_r())
                    && !TextUtils.isEmpty(model.getGps_long_r())
                    && NumberUtils.isNumeric(model.getGps_lat_r())
                    && NumberUtils.isNumeric(model.getGps_long_r())) {
                // A failure for one entry skips only that entry; the rest are still added.
                try {
                    WareHouseAdapterModel warehouseRetNavModel = new WareHouseAdapterModel();
                    double dis = getDis(model);
                    warehouseRetNavModel.setDis(dis);
                    warehouseRetNavModel.setWareHouseModel(model);
                    dataList.add(warehouseRetNavModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Sorted ascending by kilometres; Collections.sort is stable, so equal distances keep the
        // server's order.
        Collections.sort(dataList, (o1, o2) -> Double.compare(o1.getDis(), o2.getDis()));
        return dataList;
    }

    public double getDis(WareHouseModel wareHouseModel) {
        double wareHouseLatitude = Double.parseDouble(wareHouseModel.getGps_lat_r());
        double wareHouseLongitude = Double.parseDouble(wareHouseModel.getGps_long_r());
        LatLng ptStart = mWareHouseEvent.getLatLng();
        LatLng ptWareHouse = new LatLng(wareHouseLatitude, wareHouseLongitude);
        // 计算距离
        double distance = DistanceUtil.getDistance(ptStart, ptWareHouse);
        return distance / 1000;
    }

    //当定位改变的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocationEvent event) {
        mLocationEvent = event;
        mWareHouseViewController.changeMyLocation(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onMessageEvent(WareHouseEvent event) {
        // Assigned before the controller is notified, so code run from those callbacks already
        // sees this event.
        mWareHouseEvent = event;
        mWareHouseViewController.receiveInitDataEnd();
        mWareHouseViewController.setOrderInfo(mWareHouseEvent.getOrderId(), mWareHouseEvent.getPhone());
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the selected row of the list currently shown, which may be a search result; null
     * before any list exists or when it is empty.
     */
    public WareHouseModel getSubmitData() {
        if (mBaseRecyclerAdapter != null && mBaseRecyclerAdapter.getCount() > 0)
            return mBaseRecyclerAdapter.getItem(mSelectPosition).getWareHouseModel();
        return null;
    }

    /**
     * Returns the warehouse carried by the event, not the current selection; null until the event
     * arrives.
     */
    public WareHouseModel getCancelData() {
        if (mWareHouseEvent != null)
            return mWareHouseEvent.getWareHouseModel();
        return null;
    }

    /**
     * Throws NullPointerException if called before the sticky event is received.
     */
    public LatLng getStartLocation() {
        return mWareHouseEvent.getLatLng();
    }
}
