/*
 * Builds a batch order from one PreOrderData. The screen shows its service address, order type and
 * appointment time, and the user collects devices through a selector screen and can change the
 * address or the time. Device lists come back under request code 2222, and address changes come
 * back under 3333 from GrabbingChangeAddressActivity. Submit sends mData plus the selected devices
 * in one batchOrder call, shows the success and failure counts, and closes the screen. Edits to
 * mData set isChangeData, and leaving the screen hands the edited mData back to the caller.
 */
package com.selbelia.crm.gorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.CommonPopup;
import com.prilanor.commonpopup.callback.IValueCallBack;
import com.prilanor.commonpopup.utls.Format2Format;
import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.dialog.PromptDialog2;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.BatchOrderResult;
import com.selbelia.crm.gorder.model.DeviceModel;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.gorder.net.ApiCloudRequest;
import com.selbelia.crm.gorder.net.ApiCloudResponse;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.glcrm.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class GrabbingBatchOrderActivity extends BaseListGrabbingActivity<DeviceModel> implements View.OnClickListener, AdapterView.OnItemClickListener {
    PreOrderData mData;
    private TextView mTvSubmit;
    private YLLineLayout mYLLLServerAddress;
    private YLLineLayout mYLLLOrderType;
    private YLLineLayout mYLLLAppointmentTime;
    /**
     * Set only after the user edits the appointment time or the address. It decides whether
     * setChangeData returns mData as a result.
     */
    boolean isChangeData = false;

    @Override
    public void onBackPressed() {
        // If any devices are selected, leaving needs confirmation in the dialog. Only its OK
        // callback goes on to setChangeData; with an empty list the screen closes at once.
        int count = mBaseEmptyRecyclerAdapter.getCount();
        if (count > 0) {
            PromptDialog2.newInstance(getContext())
                    .title("温馨提示")
                    .content("检测到您已选择了批量下单的设备\n退出将不再保存信息\n是否前请确认已经处理完毕？")
                    .okText("已处理")
                    .cancelText("再处理")
                    .okClickCallBack(new IDialogDispatch() {
                        @Override
                        public void dialogDispatch() {
                            setChangeData();
                        }
                    })
                    .show();
        } else {
            setChangeData();
        }
    }

    /**
     * Puts mData under "DATA" with RESULT_OK only when something was edited, so an unedited screen
     * returns no result. It calls super.onBackPressed, because calling this class's onBackPressed
     * would show the confirmation dialog again.
     */
    public void setChangeData() {
        if (isChangeData && mData != null) {
            Intent intent = new Intent();
            intent.putExtra("DATA", mData);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, DeviceModel data, int position) {
        holder.text(R.id.tv_device_num, data.getDeviceName());
        holder.text(R.id.tv_client, data.getCustomerUnit());
    }

    @Override
    protected void initView() {
        super.initView();

        // mData is read here, not in initData, and may be null. The address and time listeners
        // below are attached only when it exists, since both handlers read it.
        mData = ActivityUtils.getData(getContext(), PreOrderData.class);
        setRightView("选设备");
        mTvSubmit = findViewById(R.id.tv_submit);
        findViewById(R.id.tv_right).setOnClickListener(this);
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds a bottom gap of 10dp under each device card. The value is converted from dp
                // each time a card is laid out.
                outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10));
            }
        });
        mTvSubmit.setOnClickListener(this);
        mYLLLServerAddress = findViewById(R.id.yLLL_serverAddress);
        mYLLLOrderType = findViewById(R.id.yLLL_order_type);
        mYLLLAppointmentTime = findViewById(R.id.yLLL_appointmentTime);
        if (mData != null) {
            mYLLLServerAddress.setOnClickListener(this);
            mYLLLAppointmentTime.setOnClickListener(this);
            fullData();
        }
    }

    /**
     * Redraws the three header rows from mData. It is called again after an address change so the
     * new address shows.
     */
    private void fullData() {
        mYLLLServerAddress.setRightText(mData.getSvrAddress());
        mYLLLOrderType.setRightText(OrderStatusUtils.getOrderTypeDesByType(mData.getCallServiceType()));
        // TextUtils.isEmpty treats both null and "" as no appointment, so the fallback label shows
        // in both cases.
        if (!TextUtils.isEmpty(mData.getAppointmentTime())) {
            mYLLLAppointmentTime.setRightText(mData.getAppointmentTime());
        } else {
            mYLLLAppointmentTime.setRightText("未预约");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // An empty selection never reaches the server; a toast asks the user to pick
                // devices instead.
                if (mBaseEmptyRecyclerAdapter.getData().size() > 0) {
                    ApiCloudRequest.batchOrder(mData, mBaseEmptyRecyclerAdapter.getData(), new ApiCloudResponse<BatchOrderResult>(BatchOrderResult.class, true) {
                        @Override
                        protected void notifySuccess(int requestCode, BatchOrderResult data) {
                            super.notifySuccess(requestCode, data);
                            // A null result shows no dialog, so the screen stays open. Otherwise
                            // the dialog's dismiss listener finishes the activity whichever way
                            // the dialog is closed.
                            if (data != null) {
                                int successCount = data.getSuccessCount();
                                int failedCount = data.getFailedCount();
                                String failedNames = String.valueOf(data.getFailedNames());
                                PromptDialog2.newInstance(GrabbingBatchOrderActivity.this.getContext())
                                        .promptIcon(R.drawable.ic_grabbing_prompt_success)
                                        .title("下单结果")
                                        .content("成功数量:" + successCount + "\n失败数量:" + failedCount + "\n失败编号:" + failedNames)
                                        .okText("确定")
                                        .cancelText("取消")
                                        .setDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                GrabbingBatchOrderActivity.this.finish();
                                            }
                                        })
                                        .show();
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(getContext(), "请选择需要下单的设备");
                }
                break;
            case R.id.yLLL_serverAddress:
                // Both coordinate strings must parse as numbers before the map opens. Type 1 makes
                // GrabbingChangeAddressActivity start for a result under 3333, which
                // onActivityResult handles.
                if (NumberUtils.isNumStr(mData.getSvrLatitude()) && NumberUtils.isNumStr(mData.getSvrLongitude())) {
                    double lat = Double.parseDouble(mData.getSvrLatitude());
                    double lot = Double.parseDouble(mData.getSvrLongitude());
                    LocationModel locationModel = new LocationModel();
                    locationModel.setLat(lat);
                    locationModel.setLot(lot);
                    locationModel.setAddress(mData.getSvrAddress());
                    locationModel.setType(0);
                    GrabbingChangeAddressActivity.start(getContext(), locationModel, 1);
                } else {
                    ToastUtil.showToast(getContext(), "经纬度为空");
                }
                break;
            case R.id.yLLL_appointmentTime:
                CommonPopup.showYWHMSelectView(getContext(), "预计到达时间", 7, false, Calendar.getInstance(), 1, new IValueCallBack() {
                    @Override
                    public void onValueSelect(String value) {
                        // Turns the popup's display text into a dash-and-colon timestamp with the
                        // seconds fixed at 00, then stores it in mData and marks the data as
                        // changed.
                        value = Format2Format.format(value, "~~~~年~~月~~日周二~~时~~分", "~~~~-~~-~~ ~~:~~:00");
                        mData.setAppointmentTime(value);
                        isChangeData = true;
                        mYLLLAppointmentTime.setRightText(value);
                    }
                });
                break;
            case R.id.tv_right:
                // Passes the current device list to the selector so it can start from the existing
                // choice. The selector's result replaces the whole list under request code 2222.
                GrabbingSelectDeviceActivity.start(getContext(), mData, mBaseEmptyRecyclerAdapter.getData());
                break;
        }
    }

    /**
     * 选设备、切换地址的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of either child screen keeps
        // the current devices and address.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2222) {
                List<DeviceModel> data2 = ActivityUtils.getListData(data, "DATA", DeviceModel.class);
                // The returned list replaces the adapter contents rather than being appended to
                // them.
                mBaseEmptyRecyclerAdapter.refresh(data2);
            } else if (requestCode == 3333) {
                LocationModel model = (LocationModel) data.getSerializableExtra("DATA");
                // The coordinates come back as doubles and are stored as strings through
                // concatenation, which is the numeric form the address click handler checks for.
                mData.setSvrAddress(model.getAddress());
                mData.setSvrLongitude(model.getLot() + "");
                mData.setSvrLatitude(model.getLat() + "");
                isChangeData = true;
                fullData();
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_grabbing_batch_order;
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_grabbing_batch_order;
    }

    @Override
    protected String getNavText() {
        return "批量下单";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
