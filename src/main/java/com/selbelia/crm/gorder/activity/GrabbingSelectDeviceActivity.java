/*
 * Lets the user pick devices for a pre-order from a paged, searchable server list, either one
 * device (type 0) or several (type 1), and returns the choice to the caller as an activity result.
 * start packs the pre-order, the mode and any preselected list into the intent. initData and
 * initView read them back, start the first refresh and wire the search, scroll, click and geocode
 * listeners. refreshData and onLoadMore fill the base adapter page by page. Scrolling asks for
 * reverse geocodes of visible devices that have no address, and the geocode listener writes each
 * result into the rows whose coordinates match. Taps update mData's device name or
 * mSelectDeviceModels, and the submit button hands the result back through backFinish.
 */
package com.selbelia.crm.gorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.ThirdPartyComponent.map.BaseGeoCodeListener;
import com.selbelia.ThirdPartyComponent.map.DuGeoCodeUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.interf.IOnSearchListener;
import com.selbelia.crm.gorder.model.DeviceModel;
import com.selbelia.crm.gorder.model.DeviceResponseData;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.model.WebCallSelectDeviceModel;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.gorder.view.SearchViewDeal;
import com.selbelia.glcrm.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GrabbingSelectDeviceActivity extends BaseListGrabbingActivity<DeviceModel>
        implements IOnSearchListener, View.OnClickListener, OnLoadMoreListener, OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Page size sent with every queryDeviceList call, for both refresh and load-more.
     */
    static final int DEFAULT_COUNT = 50;
    private TextView mTvSubmit;

    /**
     * In single mode its device name is overwritten on each tap and compared during binding to
     * mark the checked row; in multi mode it holds the main device, which stays checked and cannot
     * be removed.
     */
    PreOrderData mData;
    /**
     * 0 for single select and 1 for multi select, read from the TYPE extra in initData.
     */
    private int mType = 0;
    /**
     * Devices picked in multi mode, matched by device name through isSelect; it stays empty in
     * single mode.
     */
    List<DeviceModel> mSelectDeviceModels = new ArrayList<>();

    public static void start(Activity a, WebCallSelectDeviceModel webCallSelectDeviceModel) {
        start(a, webCallSelectDeviceModel.getPreOrderData(), webCallSelectDeviceModel.getList());
    }

    /**
     * The mode comes only from whether list is null: null gives single mode, and any non-null
     * list, even an empty one, gives multi mode. The list is sent as JSON, and request code 2222
     * lets the caller recognise the result.
     */
    public static void start(Activity a, PreOrderData preOrderData, List<DeviceModel> list) {
        Intent intent = new Intent(a, GrabbingSelectDeviceActivity.class);
        intent.putExtra("DATA", preOrderData);
        intent.putExtra("TYPE", list == null ? 0 : 1);//0单选 1多选
        intent.putExtra("LIST", new Gson().toJson(list));
        ActivityUtils.start(a, intent, 2222);
    }

    @Override
    protected String getNavText() {
        return "选择设备";
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_layout_grabbing_select_device;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_grabbing_select_device;
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, DeviceModel model, int position) {
        // Only the first row shows the title header.
        if (position == 0) {
            holder.visible(R.id.tv_title);
        } else {
            holder.gone(R.id.tv_title);
        }
        holder.text(R.id.tv_device_num, model.getDeviceName());

        if (TextUtils.isEmpty(model.getDeviceAlias())) {
            holder.gone(R.id.ll_device_name);
        } else {
            holder.visible(R.id.ll_device_name);
        }
        holder.text(R.id.tv_device_name, model.getDeviceAlias());
        holder.text(R.id.tv_device_type, model.getEquipmentType());
        holder.text(R.id.tv_client, model.getCustomerUnit());

        if (!TextUtils.isEmpty(model.getLengthOfWork())) {
            holder.text(R.id.tv_work_time, model.getLengthOfWork());
            holder.visible(R.id.ll_work_time);
        } else {
            holder.gone(R.id.ll_work_time);
        }

        if (!TextUtils.isEmpty(model.getWorkMileage())) {
            holder.text(R.id.tv_work_dis, model.getWorkMileage());
            holder.visible(R.id.ll_work_dis);
        } else {
            holder.gone(R.id.ll_work_dis);
        }
        TextView tvCheck = holder.itemView.findViewById(R.id.tv_check);

        // A row is checked when its name equals the pre-order's device name, so in multi mode the
        // main device is always checked.
        boolean isSelect = mData == null ? false : mData.getDeviceName().equals(model.getDeviceName());

        tvCheck.setSelected(isSelect);

        // In multi mode, rows found in mSelectDeviceModels are checked as well.
        if (mType == 1 && !isSelect) {
            isSelect = isSelect(model.getDeviceName()) > -1;
            tvCheck.setSelected(isSelect);
        }

        holder.text(R.id.tv_device_address, model.getDeviceAddress());
    }

    @Override
    protected void initData() {
        super.initData();

        mData = ActivityUtils.getData(getContext(), PreOrderData.class);
        mType = ActivityUtils.getData(getContext(), "TYPE", Integer.class);
    }

    @Override
    protected void initView() {
        super.initView();

        if (mType == 1) {
            // Reloads the earlier picks from the LIST JSON so they show as checked.
            mSelectDeviceModels.addAll(ActivityUtils.getListData(getContext(), "LIST", DeviceModel.class));
            //如果是多选 需要把当前主设备代入进去
            TextView tvMainDevice = findViewById(R.id.tv_main_device);
            // Appends the main device name to the label's existing layout text.
            tvMainDevice.setText(tvMainDevice.getText() + mData.getDeviceName());
            tvMainDevice.setVisibility(View.VISIBLE);
        }

        mTvSubmit = findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);

        // This triggers onRefresh while isFirst is still true, so the first load runs without the
        // clear-selection prompt.
        mSmartRefresh.autoRefresh();

        mSearchViewDeal = new SearchViewDeal();
        mSearchViewDeal.init(this, R.id.edit_input, R.id.iv_clear_icon);
        mSearchViewDeal.setOnSearchListener(this);

        mDuGeoCodeUtils = new DuGeoCodeUtils();
        // A geocode result carries only coordinates, so every loaded row is scanned for
        // address-less devices whose latitude and longitude are both within 0.0001 of the result.
        // For example, a result at 31.23040 matches a device stored as "31.23045". Several devices
        // at the same spot all receive the address, and the list is redrawn only if at least one
        // row matched.
        mDuGeoCodeUtils.setGeoCodeListener(new BaseGeoCodeListener() {
            @Override
            public void onReverseGeoCodeSuccess(LatLng latLng, String addr) {
                super.onReverseGeoCodeSuccess(latLng, addr);

                int size = mBaseEmptyRecyclerAdapter.getCount();

                boolean isTo = false;
                for (int i = 0; i < size; i++) {
                    DeviceModel model = mBaseEmptyRecyclerAdapter.get(i);
                    if (model == null) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(model.getDeviceAddress())) {
                        continue;
                    }

                    // Skips non-numeric coordinates so that parseDouble below cannot throw.
                    if (!NumberUtils.isNumStr(model.getDeviceLat()) ||
                            !NumberUtils.isNumStr(model.getDeviceLot())) {
                        continue;
                    }

                    if (Math.abs(latLng.latitude - Double.parseDouble(model.getDeviceLat())) < 0.0001 &&
                            Math.abs(latLng.longitude - Double.parseDouble(model.getDeviceLot())) < 0.0001) {

                        model.setDeviceAddress(addr);
                        isTo = true;
                    }

                }

                if (!isTo) {
                    return;
                }

                mBaseEmptyRecyclerAdapter.notifyVisibleItem(mLayoutManager);
            }
        });

        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scroll events before the first refresh do not request geocodes.
                if (isFirst) {
                    return;
                }

                // Every scroll callback asks again for each visible row that still has no address,
                // so one row can be requested several times before its address arrives.
                toGeo();
            }
        });

        mBaseEmptyRecyclerAdapter.setOnItemClickListener(this);
    }

    private void toGeo() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        // If the last visible position is at or past the number of loaded items, the whole pass is
        // skipped. This happens, for example, when a footer row is visible.
        if (mBaseEmptyRecyclerAdapter.getCount() <= lastVisiblePosition) {
            return;
        }


        for (int pos = firstVisiblePosition; pos <= lastVisiblePosition; pos++) {
            DeviceModel model = mBaseEmptyRecyclerAdapter.get(pos);
            if (model == null) {
                continue;
            }

            if (!TextUtils.isEmpty(model.getDeviceAddress())) {
                continue;
            }

            // Longitude is passed before latitude.
            mDuGeoCodeUtils.reverseGeoCode(model.getDeviceLot(), model.getDeviceLat());
        }
    }

    DuGeoCodeUtils mDuGeoCodeUtils;
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the page after mPage, using the search key captured by the last refresh rather
        // than the current text in the search box. mPage is then taken from the server's page
        // number instead of being incremented here.
        ApiCloudRequest.queryDeviceList(mData.getPreOrderId(), mPage + 1, DEFAULT_COUNT, mSearchKey
                , new ApiCloudResponse<DeviceResponseData>(DeviceResponseData.class) {
                    @Override
                    protected void notifySuccess(int responseCode, DeviceResponseData data) {
                        super.notifySuccess(responseCode, data);
                        mBaseEmptyRecyclerAdapter.loadMore(data.getData());
                        mPage = data.getPageNumber();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The load-more indicator is stopped in onComplete rather than in
                        // notifySuccess.
                        mSmartRefresh.finishLoadMore();
                    }
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // A refresh replaces the list, so existing multi-mode picks need the user's confirmation
        // before they are cleared. The first load and an empty selection reload directly, and
        // single mode never prompts because its list stays empty.
        if (isFirst || mSelectDeviceModels.size() <= 0) {
            refreshData();
            return;
        }

        PromptDialog2.newInstance(getContext())
                .title("温馨提示")
                .content("当前已选择设备将被清空是否继续？")
                .okText("继续")
                .cancelText("取消")
                .okClickCallBack(() -> {
                    mSelectDeviceModels.clear();
                    refreshData();
                })
                .cancelCallBack(() -> mSmartRefresh.finishRefresh())
                .show();
    }

    boolean isFirst = true;
    int mPage = 0;
    private void refreshData() {
        // Clearing isFirst enables geocoding on scroll and makes later refreshes show the
        // confirmation prompt.
        isFirst = false;

        mPage = 0;
        // The key is captured here and reused by onLoadMore, so later pages keep the same filter.
        mSearchKey = mSearchViewDeal.getEditText();
        ApiCloudRequest.queryDeviceList(mData.getPreOrderId(), 1, DEFAULT_COUNT, mSearchKey
                , new ApiCloudResponse<DeviceResponseData>(DeviceResponseData.class) {
                    @Override
                    protected void notifySuccess(int responseCode, DeviceResponseData data) {
                        super.notifySuccess(responseCode, data);
                        mBaseEmptyRecyclerAdapter.refresh(data.getData());
                        mPage = data.getPageNumber();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mSmartRefresh.finishRefresh();
                    }
                });
    }

    String mSearchKey = "";
    SearchViewDeal mSearchViewDeal;

    @Override
    public void inputEditTextChange(String inputString) {

    }

    @Override
    public void onActionSearch(String searchKey) {
        // A search goes through the normal pull-refresh path, including the confirmation prompt.
        mSmartRefresh.autoRefresh();
    }

    /**
     * The device tapped in single mode during this screen; null means no new choice was made.
     */
    DeviceModel mSelectDeviceModel;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceModel model = mBaseEmptyRecyclerAdapter.getItem(position);
        if (mType == 0) {
            // If the pre-order already had a device, its old row elsewhere must be unchecked, so
            // all visible rows are redrawn; otherwise only the tapped row changes.
            boolean isSelect = !TextUtils.isEmpty(mData.getDeviceName());//没有选中的话局部刷新就行
            mData.setDeviceName(model.getDeviceName());
            mSelectDeviceModel = model;
            if (!isSelect) {
                mBaseEmptyRecyclerAdapter.notifyItemChanged(position);
            } else {
                mBaseEmptyRecyclerAdapter.notifyVisibleItem(mLayoutManager);
            }
        } else {
            // The pre-order's main device cannot be toggled off.
            if (mData.getDeviceName().equals(model.getDeviceName())) {
                ToastUtil.showToast(getContext(), "当前预订单设备不能取消");
                return;
            }

            // Toggles the tapped device: it is added when absent and removed at its index when
            // present.
            int f = isSelect(model.getDeviceName());
            if (f == -1) {
                mSelectDeviceModels.add(model);
            } else {
                mSelectDeviceModels.remove(f);
            }
            mBaseEmptyRecyclerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Returns the index of the first pick with this name, or -1 if there is none.
     */
    private int isSelect(String deviceName) {
        int size = mSelectDeviceModels.size();
        for (int i = 0; i < size; i++) {
            if (mSelectDeviceModels.get(i).getDeviceName().equals(deviceName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (mType == 0) {
                if (mSelectDeviceModel == null) {
                    ToastUtil.showToast(getContext(), "您没有选择新的设备退出即可");
                    return;
                }
                // A later search can drop the chosen device from the loaded list. In that case the
                // user must confirm, and only the confirm button finishes; cancel just closes the
                // dialog.
                if (!isListNoSelect(mData.getDeviceName())) {
                    backFinish();
                    return;
                }

                String msg = String.format("注意：您当前选中的设备%s在您当前搜索的列表中不存在\n该设备应是您在某次条件搜索中选中的\n您是否需要选择?", mData.getDeviceName());
                PromptDialog2 promptDialog2 = PromptDialog2.newInstance(getContext());
                promptDialog2.title("温馨提示")
                        .content(msg)
                        .okText("继续选择")
                        .cancelText("取消选择");
                promptDialog2.okClickCallBack(() -> {
                    backFinish();
                });
                promptDialog2.show();

                return;
            }

            backFinish();
        }
    }

    /**
     * Returns the mode in TYPE. DATA holds the chosen DeviceModel in single mode or the picks as a
     * JSON string in multi mode, so the caller must read DATA according to TYPE.
     */
    private void backFinish() {
        Intent intent = new Intent();
        intent.putExtra("TYPE", mType);
        if (mType == 0) {
            intent.putExtra("DATA", mSelectDeviceModel);
        } else {
            intent.putExtra("DATA", new Gson().toJson(mSelectDeviceModels));
        }
        getContext().setResult(Activity.RESULT_OK, intent);
        getContext().finish();
    }

    /**
     * Checks only the pages loaded so far and returns true when none of them has this name.
     */
    private boolean isListNoSelect(String deviceName) {
        int size = mBaseEmptyRecyclerAdapter.getCount();
        for (int i = 0; i < size; i++) {
            DeviceModel model = mBaseEmptyRecyclerAdapter.get(i);
            if (deviceName.equals(model.getDeviceName())) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initView.
        mDuGeoCodeUtils.destroy();
    }
}
