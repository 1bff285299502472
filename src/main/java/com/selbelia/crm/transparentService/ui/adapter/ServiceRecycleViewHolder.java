/*
 * Holds the child views of one service-order row so the adapter can fill them without repeated
 * lookups. The constructor looks up each child view once from the row layout.
 * ServiceRecyclerAdapter then writes order data into the public fields and stores the order with
 * setOrder. Because that adapter also sets this holder as the row's tag, a click handler can read
 * the tag and call getOrder to reach the tapped order.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

public class ServiceRecycleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The order last bound to this row; it is replaced on every rebind, so it should be read when
     * the click happens.
     */
    private ServiceOrder order;
    public TextView bpNameTv;
    public ImageView orderStatusImg;
    public TextView orderNo;
    public TextView updateTimeTv;
    public TextView deviceId;
    public TextView orderType;
    public TextView deviceAddressTv;
    public TextView smsLabelTv;
    public RelativeLayout smsContainerRl;
    public TextView resendTime;
    public TextView order_status_tx;
    public ImageView chartStatusIcon;
    public TextView chartStatusDescription;
    public LinearLayout charStatusLinearLayout;
    public TextView order_ispay;

    public ServiceRecycleViewHolder(View itemView) {
        super(itemView);
        // Lookups run once per holder here; an id that is absent from the inflated layout leaves
        // the matching field null.
        bindView();
    }

    private void bindView() {
        bpNameTv = itemView.findViewById(R.id.order_customer_name);
        orderStatusImg = itemView.findViewById(R.id.img_engine_handler_status);
        orderNo = itemView.findViewById(R.id.tv_order_no);
        updateTimeTv = itemView.findViewById(R.id.tv_update_time);
        deviceId = itemView.findViewById(R.id.tv_device_id);
        orderType = itemView.findViewById(R.id.tv_order_type);
        deviceAddressTv = itemView.findViewById(R.id.tv_device_address);
        smsLabelTv = itemView.findViewById(R.id.send_sms_label);
        smsContainerRl = itemView.findViewById(R.id.sms_status_container);
        resendTime = itemView.findViewById(R.id.resend_time);
        order_status_tx = itemView.findViewById(R.id.order_status_tx);
        order_ispay = itemView.findViewById(R.id.order_ispay);
        chartStatusIcon = itemView.findViewById(R.id.service_chart_status_icon);
        chartStatusDescription = itemView.findViewById(R.id.service_chart_status_describe);
        charStatusLinearLayout = itemView.findViewById(R.id.service_chart_status);
    }

    public void setOrder(ServiceOrder order) {
        this.order = order;
    }

    public ServiceOrder getOrder() {
        return this.order;
    }

}
