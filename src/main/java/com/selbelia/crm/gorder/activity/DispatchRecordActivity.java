/*
 * Lists the reassignment records carried in a PreOrderData that arrives through ActivityUtils,
 * with no network request: refreshing just hands the in-memory list to the adapter. Each row shows
 * the engineer's name, phone and reason. Tapping the phone row dials through NormalUtils. The
 * tapped number is kept in a static field so the permission callback can pass it on.
 */
package com.selbelia.crm.gorder.activity;

import android.view.View;

import com.prilanor.common.YLLineLayout;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.gorder.base.BaseListGrabbingActivity;
import com.selbelia.crm.gorder.base.utils.ActivityUtils;
import com.selbelia.crm.gorder.model.DispatchRecord;
import com.selbelia.crm.gorder.model.PreOrderData;
import com.selbelia.crm.transparentService.utils.NormalUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class DispatchRecordActivity extends BaseListGrabbingActivity<DispatchRecord> {
    PreOrderData mData;
    @Override
    protected void initData() {
        super.initData();
        mData = ActivityUtils.getData(this, PreOrderData.class);
        // Finishes with a toast when the data or its record list is missing.
        if(mData==null||mData.getDispatchRecord()==null){
            finish();
            ToastTool.showShortBigToast(this,"数据不能为空");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // autoRefresh leads to onRefresh, which fills the list from memory.
        mSmartRefresh.autoRefresh();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dispatch_record;
    }

    @Override
    protected String getNavText() {
        return "改派记录";
    }

    @Override
    protected boolean needLoadMore() {
        // The whole list is already present, so there is no paging.
        return false;
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_dispatch_record;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Checks again so that a refresh reached after finish() does not read missing data.
        if(mData!=null&&mData.getDispatchRecord()!=null){
            mBaseEmptyRecyclerAdapter.refresh(mData.getDispatchRecord());
        }
        // Called whether or not data was set, so the refresh indicator always stops.
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, DispatchRecord model, int position) {
        YLLineLayout yLLL_engineer_userName = holder.itemView.findViewById(R.id.yLLL_engineer_userName);
        YLLineLayout yLLL_engineer_phone = holder.itemView.findViewById(R.id.yLLL_engineer_phone);
        // Each bind creates a new listener that captures that row's phone number.
        yLLL_engineer_phone.setOnClickListener(new OnCallPhoneClick(model.getEngineerPhone()));
        yLLL_engineer_userName.setRightText(model.getEngineerName());
        yLLL_engineer_phone.setRightText(model.getEngineerPhone());
        holder.text(R.id.tv_reason, model.getReason());
    }

    /**
     * Static and shared by all instances. It holds the last tapped number for
     * onRequestPermissionsResult to hand to NormalUtils.
     */
    static String mEngineerPhone;
    public static class OnCallPhoneClick implements View.OnClickListener{
        String engineerPhone;
        public OnCallPhoneClick(String engineerPhone){
            this.engineerPhone=engineerPhone;
        }
        @Override
        public void onClick(View v) {
            mEngineerPhone = engineerPhone;
            NormalUtils.makeTelephoneCall(ApplicationUtils.getTopActivity(), engineerPhone, 2);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NormalUtils.onRequestPermissionsResult(mEngineerPhone,requestCode, grantResults);
    }
}
