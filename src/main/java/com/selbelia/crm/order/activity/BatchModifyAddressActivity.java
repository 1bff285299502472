/*
 * Screen for moving several service orders to one new service destination in a single request. The
 * list starts with the orders fetched on refresh, and the user can replace it by picking orders in
 * SelectOrderActivity. A destination comes back through onActivityResult into mAddress, lon and
 * lat. Submit checks that both a destination and at least one order are present. It then sends the
 * coordinates, the address and the whole current list to batchUpdateServerAddress, and closes with
 * RESULT_OK once the server answers with type "S".
 */
package com.selbelia.crm.order.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.activity.GrabbingChangeAddressActivity;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.LocationModel;
import com.selbelia.crm.gorder.net.ApiRfcRequest;
import com.selbelia.crm.gorder.net.ApiRfcResponse;
import com.selbelia.crm.gorder.net.annotation.ParseClassType;
import com.selbelia.crm.transparentService.data.dataResponse.RequestRFCBaseResp;
import com.selbelia.crm.transparentService.data.dataResponse.ServiceOrderResp;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * The list adapter inherited from the base class holds the orders that will be submitted, so
 * anything that refreshes it changes what gets updated.
 */
public class BatchModifyAddressActivity extends BaseListGrabbingActivity<ServiceOrder> implements View.OnClickListener, AdapterView.OnItemClickListener {


    private YLLineLayout mYLLLServerAddress;
    private TextView mTvSubmit;
    /**
     * Set to true whenever a destination is applied from an activity result.
     */
    boolean isChangeData = false;
    String mAddress;
    /**
     * -1 marks a coordinate as not yet chosen, and submit is refused while either coordinate still
     * has this value. A real coordinate of exactly -1 is therefore also treated as unset.
     */
    double lon = -1;
    double lat = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_batch_modify_address;
    }

    @Override
    protected String getNavText() {
        return "批量修改位置";
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_batch_modify_address;
    }

    /**
     * Each row shows the customer name, the order id and the order type description of one
     * ServiceOrder.
     */
    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, ServiceOrder item, int position) {
        holder.text(R.id.tv_cname,item.getBpName());
        holder.text(R.id.tv_num,item.getOrderId());
        holder.text(R.id.tv_order_type,item.getOrderTypeDesc());
    }

    @Override
    protected void initView() {
        super.initView();
        setRightView("选订单");
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        findViewById(R.id.tv_right).setOnClickListener(this);
        // Adds a 10dp bottom gap under every row, converted to pixels for the current screen
        // density.
        mRvList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(0, 0, 0, NormalUtils.dip2px(view.getContext(), 10.0f));
            }
        });

        mTvSubmit.setOnClickListener(this);
        mYLLLServerAddress = (YLLineLayout) findViewById(R.id.yLLL_serverAddress);
        mYLLLServerAddress.setOnClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Shows the chosen address on the destination row. It is called after mAddress has been
     * updated from a result.
     */
    private void fullData() {
        mYLLLServerAddress.setRightText(mAddress);
    }

    /**
     * Each pull to refresh replaces the list with the "ACCPT" orders returned by the server, which
     * discards any selection made through SelectOrderActivity.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        ApiRfcRequest.getNewOrderList("ACCPT", "", "", 0, 100, new ApiRfcResponse<ServiceOrderResp>() {
            @Override
            @ParseClassType(ServiceOrderResp.class)
            protected void notifySuccess(ServiceOrderResp serviceOrderResp) {
                mBaseEmptyRecyclerAdapter.refresh(serviceOrderResp.getOrderList());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs in onComplete rather than in notifySuccess so the spinner also stops when
                // the request fails.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yLLL_serverAddress:
                // Passes the current destination to the address screen as its starting value, so a
                // first visit sends -1/-1 and a null address.
                LocationModel locationModel = new LocationModel();
                locationModel.setLat(lat);
                locationModel.setLot(lon);
                locationModel.setAddress(mAddress);
                locationModel.setType(0);
                GrabbingChangeAddressActivity.start(getContext(), locationModel, 1);
                break;
            case R.id.tv_submit:
                // Validation order matters: the destination is checked before the order count, so
                // with neither set only the destination message is shown.
                if (TextUtils.isEmpty(mAddress) || lon == -1 || lat == -1) {
                    ToastTool.showShortBigToast("请选择您需要修改的服务目的地");
                    return;
                }
                if (mBaseEmptyRecyclerAdapter.getData().size() == 0) {
                    ToastTool.showShortBigToast("请至少选择一个订单");
                    return;
                }

                // Coordinates are sent as strings built by concatenation, so for example lon 116.4
                // becomes "116.4".
                ApiRfcRequest.batchUpdateServerAddress("" + lon, "" + lat, mAddress, mBaseEmptyRecyclerAdapter.getData(), new ApiRfcResponse<RequestRFCBaseResp>(RequestRFCBaseResp.class, true) {
                    @Override
                    protected void notifySuccess(RequestRFCBaseResp ordersResp) {
                        super.notifySuccess(ordersResp);
                        // Only a response of type "S" finishes the screen. Any other type leaves
                        // the user here with the list unchanged.
                        if ("S".equals(ordersResp.getRfcResponse().getType())) {
                            ToastTool.showShortBigToast("修改成功");
                            // RESULT_OK lets the caller know that addresses changed.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                break;
            case R.id.tv_right:
                Intent intent=new Intent(getContext(), SelectOrderActivity.class);
                // The current list travels as JSON under "LIST", so the picker can preselect what
                // is already chosen.
                intent.putExtra("LIST",new Gson().toJson(mBaseEmptyRecyclerAdapter.getData()));
                ActivityUtils.start(getContext(),intent ,4444);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker keeps the previous
        // destination and orders.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3333) {
                // Assumes the result carries a LocationModel under "DATA". A result without one
                // leaves model null and makes the next line throw.
                LocationModel model = (LocationModel) data.getSerializableExtra("DATA");
                mAddress = model.getAddress();
                lon = model.getLot();
                lat = model.getLat();
                isChangeData = true;
                fullData();
            } else if (4444 == requestCode) {
                // The picked orders fully replace the list instead of being appended to it.
                List<ServiceOrder> sos = ActivityUtils.getListData(data, "DATA", ServiceOrder.class);
                mBaseEmptyRecyclerAdapter.refresh(sos);
            }
        }
    }
}
