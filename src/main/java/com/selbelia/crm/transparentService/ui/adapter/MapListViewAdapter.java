/*
 * Lists orders shown on a map, one row per order, with a single row marked as selected. The
 * selected row is marked by disabling its text view. Every row shares one click listener, which
 * finds the clicked order in the itemView tag.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.ArrayList;
import java.util.List;

public class MapListViewAdapter extends RecyclerView.Adapter<MapListViewAdapter.OrderViewHolder> {
    /**
     * Owned by the adapter and never null; refreshData copies into it.
     */
    private List<ServiceOrder> mOrderList = new ArrayList<>();
    private View.OnClickListener itemListener;
    /**
     * Starts at 0, so the first row is marked until another selection is set; -1 marks no row.
     */
    private int selectedIndex = 0;

    public void setItemListener(View.OnClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Clears first, so a null or empty argument leaves an empty list; selectedIndex is kept, so
     * after a refresh it may point at a different order.
     */
    public void refreshData(List<ServiceOrder> orders) {
        mOrderList.clear();
        if (orders != null && orders.size() > 0) {
            mOrderList.addAll(orders);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_map_list, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // The disabled state is the only marker of the selected row.
        if (position == selectedIndex) {
            holder.orderInfoTv.setEnabled(false);
        } else {
            holder.orderInfoTv.setEnabled(true);
        }
        ServiceOrder order = mOrderList.get(position);
        holder.orderInfoTv.setText(order.getBpName() + "(" + order.getOrderId() + ")");
        holder.itemView.setTag(order);
        // The listener is read at bind time, so setItemListener affects only rows bound
        // afterwards.
        holder.itemView.setOnClickListener(itemListener);
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    public void setSelectedOrder(ServiceOrder cur) {
        // indexOf uses equals; an order not in the list gives -1, and then no row is marked.
        selectedIndex = mOrderList.indexOf(cur);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The index is not range-checked; a value outside the list marks no row.
        notifyDataSetChanged();
    }

    public static class OrderViewHolder extends  RecyclerView.ViewHolder {
        TextView orderInfoTv;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            orderInfoTv = itemView.findViewById(R.id.order_list_info_tv);
        }
    }
}
