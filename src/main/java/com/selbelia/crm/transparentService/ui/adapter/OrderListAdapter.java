/*
 * Shows a list of orders using one of two row layouts, chosen by the type given at construction.
 * RELATE_LIST rows show the device ID; any other type shows the update status and failure reason.
 * When the list is null or empty, a single placeholder row shows mMsg, or a default string if mMsg
 * is empty. showError sets that message and empties the list, and refreshData replaces the
 * contents.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.activity.OrderListActivity;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list by reference, so showError clears the caller's own
     * list too.
     */
    private List<ServiceOrder> dataList;
    /**
     * Fixed by the constructor; it picks the layout of every order row.
     */
    private int mType = -1;
    private View mAbnormalView;
    private boolean isEmpty;
    /**
     * refreshData does not reset it, so a message from showError reappears whenever the list is
     * empty again.
     */
    private String mMsg;

    /**
     * Row for RELATE_LIST, including the device ID.
     */
    class ArriveSuccessViewHolder extends RecyclerView.ViewHolder {
         TextView customNameTv;
         TextView orderTypeTv;
         TextView orderStatusTv;
         TextView orderIdTv;
         TextView deviceId;
         public ArriveSuccessViewHolder(@NonNull View view) {
            super(view);
            customNameTv = view.findViewById(R.id.company_name);
            orderTypeTv = view.findViewById(R.id.order_type);
            orderStatusTv = view.findViewById(R.id.order_status);
            orderIdTv = view.findViewById(R.id.order_number);
            deviceId = view.findViewById(R.id.device_number);
        }
    }

    /**
     * Row for every other type, adding the update status and failure reason.
     */
    class BatchFailedViewHolder extends RecyclerView.ViewHolder {
        TextView customNameTv;
        TextView orderTypeTv;
        TextView orderStatusTv;
        TextView orderIdTv;
        TextView updateStatusTv;
        TextView failedReasonTv;

        public BatchFailedViewHolder(@NonNull View view) {
            super(view);
            customNameTv = view.findViewById(R.id.company_name);
            orderTypeTv = view.findViewById(R.id.order_type);
            orderStatusTv = view.findViewById(R.id.order_status);
            orderIdTv = view.findViewById(R.id.order_number);
            updateStatusTv = view.findViewById(R.id.update_status);
            failedReasonTv = view.findViewById(R.id.error_reason);
        }
    }

    /**
     * Placeholder row shown in place of orders when the list is null or empty.
     */
    class AbnormalViewHolder extends RecyclerView.ViewHolder {
        TextView msgTv;
        public AbnormalViewHolder(@NonNull View view) {
            super(view);
            msgTv = view.findViewById(R.id.text_footer);
        }

    }
    
    public OrderListAdapter(int type, List<ServiceOrder> data) {
        mType = type;
        this.dataList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // viewType 1 is the placeholder row; any other viewType is an order row.
        if (viewType == 1) {
            // 没数据的时候返回的是占位item
            mAbnormalView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order_nodata,parent,false);
            viewHolder = new AbnormalViewHolder(mAbnormalView);
        } else {
            // The row layout depends only on mType, so all order rows share one layout.
            if (mType == OrderListActivity.RELATE_LIST) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relate_order, parent,false);
                viewHolder = new ArriveSuccessViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accepted_failed_order, parent, false);
                viewHolder = new BatchFailedViewHolder(view);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Order holders are only created when the list is non-empty, so position indexes dataList
        // directly.
        if (holder instanceof ArriveSuccessViewHolder) {
            ServiceOrder order = dataList.get(position);
            bindArriveHolderData((ArriveSuccessViewHolder)holder, order);
        } else if(holder instanceof BatchFailedViewHolder){
            ServiceOrder order = dataList.get(position);
            bindAcceptFailedHolderData((BatchFailedViewHolder)holder, order);
        } else {
            bindAbnormalHolderData((AbnormalViewHolder) holder);
        }
    }

    private void bindAbnormalHolderData(AbnormalViewHolder holder) {
        // An empty or null message falls back to the no_data_message resource.
        if (TextUtils.isEmpty(mMsg)) {
            holder.msgTv.setText(R.string.no_data_message);
        } else{
            holder.msgTv.setText(mMsg);
        }
    }

    private void bindArriveHolderData(ArriveSuccessViewHolder holder, ServiceOrder data) {
        holder.customNameTv.setText(data.getBpName());
        holder.deviceId.setText(data.getDeviceId());
        holder.orderIdTv.setText(data.getOrderId());
        holder.orderStatusTv.setText(data.getOrderStatusText());
        holder.orderTypeTv.setText(data.getOrderTypeDesc());
    }

    private void bindAcceptFailedHolderData(BatchFailedViewHolder holder, ServiceOrder data) {
        holder.customNameTv.setText(data.getBpName());
        holder.updateStatusTv.setText(data.getUpdateStatus());
        holder.orderIdTv.setText(data.getOrderId());
        holder.orderStatusTv.setText(data.getOrderStatusText());
        holder.orderTypeTv.setText(data.getOrderTypeDesc());
        holder.failedReasonTv.setText(data.getFailedReason());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: an empty or null list yields the single placeholder
        // (type 1), otherwise order rows (type 0).
        return (dataList == null || dataList.size() == 0) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Three orders give 3 rows; a null or empty list gives 1 placeholder row.
        if (dataList != null && dataList.size() != 0) {
            isEmpty = false;
            return dataList.size();
        } else {
            isEmpty = true;
            return 1;
        }
    }

    /**
     * The list is kept but empty, so getItemCount returns 1 and the placeholder shows msg.
     */
    public  void showError(String msg) {
        mMsg = msg;
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    public void refreshData(List<ServiceOrder>data) {
        if (data != null) {
            // Copying first means passing the adapter's own list does not lose the data when
            // dataList is cleared below.
            data = new ArrayList<>(data);
        }
        if (dataList != null) {
            dataList.clear();
        } else{
            dataList = new ArrayList<>();
        }
        if (data != null && data.size() != 0) {
            dataList.addAll(data);
        } else {
            // An empty result drops the list, and the next refresh allocates a new one; the
            // caller's list from the constructor is no longer referenced.
            dataList = null;
        }
        notifyDataSetChanged();
    }

}
