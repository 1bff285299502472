/*
 * Shows service orders in a bottom dialog as a checkable list and tracks which ones are selected.
 * Selection lives in a set, but membership is decided by matching order IDs through linear scans.
 * In the accept type, an order without a device address cannot be selected; tapping it posts a
 * SetLocationEvent and disables its checkbox. A default order, matched by reference, is drawn
 * checked and not clickable. After each toggle, the listener receives the size of the whole
 * selected set.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.custom.BottomDialogView;
import com.selbelia.crm.transparentService.ui.event.SetLocationEvent;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 底部弹窗列表
 */
public class BottomDialogListOrderAdapter extends RecyclerView.Adapter<BottomDialogListOrderAdapter.BottomDialogListOrderViewHolder> {
    /**
     * Stays null until setData receives a non-null list; until then getItemCount reports 0.
     */
    private List<ServiceOrder> mOrderList;
    /**
     * addOrder guards by order ID, so two objects with the same ID are not both stored through it;
     * selections are not cleared when setData swaps the list.
     */
    private Set<ServiceOrder> mCheckedOrder;
    private OnCheckedItemListener mOnCheckedItemListener;
    /**
     * Compared with == in onBindViewHolder; it is never put into mCheckedOrder here, so
     * getCheckedOrderList includes it only if it was added through addOrder.
     */
    private ServiceOrder defaultCheckedOrder;
    /**
     * Starts at -1 and is only ever compared with BottomDialogView.TYPE_ACCEPT.
     */
    private int type = -1;

    public BottomDialogListOrderAdapter(int type) {
        this.mCheckedOrder = new HashSet<>();   // 是否选中按服务单ID判断
        this.type = type;
    }

    /**
     * A null order or one with an empty ID gives false, even if such an object is in the set; the
     * cost is one pass over the selection.
     */
    public boolean containsOrder(ServiceOrder serviceOrder) {
        if (serviceOrder != null && !TextUtils.isEmpty(serviceOrder.getOrderId())) {
            for (ServiceOrder order: mCheckedOrder) {
                if (order != null && serviceOrder.getOrderId().equals(order.getOrderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据id 找到目标删除
     * @param serviceOrder
     * @return
     */
    public boolean removeOrder(ServiceOrder serviceOrder) {
        // Removes the first stored entry with the same ID; returning straight after remove ends
        // the loop, so the iterator is never advanced over a modified set.
        if (serviceOrder != null && !TextUtils.isEmpty(serviceOrder.getOrderId())) {
            for (ServiceOrder order: mCheckedOrder) {
                if (order != null && serviceOrder.getOrderId().equals(order.getOrderId())) {
                    return mCheckedOrder.remove(order);
                }
            }
        }
        return false;
    }

    /**
     * Returns false when the order is not selectable or its ID is already selected; adding a
     * second object with ID "A" while "A" is stored gives false and changes nothing.
     */
    public boolean addOrder(ServiceOrder serviceOrder) {
        // 地址逻辑
        if (hasServiceDes(serviceOrder)) {
            if (!containsOrder(serviceOrder)) {
                return mCheckedOrder.add(serviceOrder);
            }
        }
        return false;
    }

    /**
     * Removes only the orders in the given list, by ID; selections belonging to other lists stay
     * in the set.
     */
    private void clearAllOrders(List<ServiceOrder> serviceOrders) {
        if (serviceOrders == null || serviceOrders.size() == 0) {
            return;
        }
        for (ServiceOrder order: serviceOrders) {
            removeOrder(order);
        }
    }

    /**
     * Each order goes through addOrder, so in the accept type orders without an address are
     * skipped and isAllChecked stays false afterwards.
     */
    private void addAllOrders(List<ServiceOrder> serviceOrders) {
        if (serviceOrders == null || serviceOrders.size() == 0) {
            return;
        }
        for (ServiceOrder order: serviceOrders) {
            addOrder(order);
        }
    }

    @NonNull
    @Override
    public BottomDialogListOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The RecyclerView attaches the row itself, so the view is inflated against parent without
        // being attached.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_order,parent,false);
        return new BottomDialogListOrderViewHolder(view);
    }

    /**
     * 根据服务单 设备地址判断 是否能选中本服务单
     * 仅在接单类型下校验设备地址是否存在
     * @param serviceOrder
     * @return
     */
    private boolean hasServiceDes(ServiceOrder serviceOrder) {
        // Outside the accept type every order passes, null included; in the accept type the order
        // needs a non-empty device address.
        return type != BottomDialogView.TYPE_ACCEPT || (serviceOrder != null && !TextUtils.isEmpty(serviceOrder.getDeviceAddress()));
    }


    /**
     * 切换选中状态；无服务地址的服务单不可选择，并发送定位事件
     * @param holder
     * @param view
     */
    private void onCheckedChange(BottomDialogListOrderViewHolder holder, View view) {
        // v is the row's itemView, whose tag onBindViewHolder set to the bound order; the checkbox
        // tag is not read here.
        ServiceOrder serviceOrder = (ServiceOrder) view.getTag();
        // 地址逻辑
        if (!hasServiceDes(serviceOrder)) {
            // 无服务地址的服务单 不可以被选择
            // 而且提示跳转定位操作
            // 禁用控件
            EventBus.getDefault().post(new SetLocationEvent(serviceOrder));
            // The row keeps its click listener, so tapping it again re-posts the location event.
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            return;
        }
        // The box flips before the set changes; the two stay in step because binding set the box
        // from containsOrder.
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        if (serviceOrder != null) {
            if (containsOrder(serviceOrder)) {
                removeOrder(serviceOrder);
            } else {
                addOrder(serviceOrder);
            }
            // 回调当前选中个数
            if (mOnCheckedItemListener != null) {
                // Reports the whole set size, which can include orders outside the current list;
                // getAllCheckedSize counts only the list's own orders.
                mOnCheckedItemListener.onCheckedItemChange(mCheckedOrder.size());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull BottomDialogListOrderViewHolder holder, int position) {
        ServiceOrder serviceOrder = mOrderList.get(position);
        // Reference equality: a different object carrying the same order ID is bound as an
        // ordinary row.
        if (serviceOrder == defaultCheckedOrder) {  //自身默认选中状态
            // 强制选中,禁用控件
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
            holder.checkBox.setClickable(false);
            holder.defaultFlagTv.setVisibility(View.VISIBLE);
            // Clearing the listener and tag stops a recycled holder from keeping the previous
            // row's click behaviour.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setTag(null);
        } else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setTag(serviceOrder);
            // The row listener is still installed below, so tapping a disabled, address-less row
            // reaches onCheckedChange and posts SetLocationEvent.
            if(!hasServiceDes(serviceOrder)) {
                // 无地址的服务单 不可以被选择
                // 禁用控件
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(false);
            } else {
                // 普通状态设置直接按照列表维护数据处理
                if (containsOrder(serviceOrder)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
            holder.defaultFlagTv.setVisibility(View.GONE);
            holder.itemView.setTag(serviceOrder);
            // A new listener is created on each bind and captures this holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态
                    onCheckedChange(holder, v);
                }
            });
        }
        // Runs for both branches, so the bound list entry must be non-null.
        holder.customerNameTv.setText(serviceOrder.getBpName());
        holder.deviceIdTv.setText(serviceOrder.getDeviceId());
        holder.orderIdTv.setText(serviceOrder.getOrderId());
        // Wraps the text in parentheses; a type text of X is shown as (X).
        holder.orderTypeTv.setText("("+serviceOrder.getOrderTypeDesc()+")");
        holder.serviceStatusTv.setText("("+serviceOrder.getOrderStatusText()+")");

    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0: mOrderList.size();
    }

    /**
     * A non-null list is copied into the adapter's own list, so later changes to the caller's list
     * do not show; a null list empties it.
     */
    public void setData(List<ServiceOrder> orderList) {
        if (orderList == null) {
            if (mOrderList != null) {
                mOrderList.clear();
                notifyDataSetChanged();
            }
        } else {
            if (mOrderList == null) {
                mOrderList = new ArrayList<>();
            }
            mOrderList.clear();
            mOrderList.addAll(orderList);
            notifyDataSetChanged();
        }

    }

    /**
     * 获取当前已经选中的服务单列表
     * @return
     */
    public List<ServiceOrder> getCheckedOrderList() {
        // The copy lets callers modify the result without touching the selection.
        List<ServiceOrder> orders = new ArrayList<>();
        // 返回副本
        orders.addAll(mCheckedOrder);
        return orders;
    }

    public void setOnCheckedItemListener(OnCheckedItemListener onCheckedItemListener) {
        this.mOnCheckedItemListener = onCheckedItemListener;
    }

    /**
     * Neither branch calls the listener; notifyItemRangeChanged over the whole list rebinds rows
     * so boxes match the set.
     */
    public void setAllChecked(boolean isSelcet) {
        if (isSelcet) {
            if (mOrderList != null) {
                addAllOrders(mOrderList);
            }
        } else {
            clearAllOrders(mOrderList);
        }
        if (mOrderList != null) {
            notifyItemRangeChanged(0, mOrderList.size());
        }
    }

    /**
     * 设置默认的勾选对象
     *
     * @param defaultCheckedOrder
     */
    public void setDefaultCheckedOrder(ServiceOrder defaultCheckedOrder) {
        // Does not notify; the change appears on the next bind.
        this.defaultCheckedOrder = defaultCheckedOrder;
    }

    /**
     * 判断当前的所有的列表元素是否均选中
     * @return
     */
    public boolean isAllChecked() {
        // An empty or missing list counts as not all checked; the default order counts only if its
        // ID is in the set.
        if (mOrderList == null || mOrderList.size() == 0) {
            return false;
        }
        for (ServiceOrder order: mOrderList) {
            if (!containsOrder(order)) {
                return false;
            }
        }
        return true;
    }

    /***
     * 返回当前列表中的服务单存在于当前已选中的服务单列表中的个数
     * @return
     */
    public int getAllCheckedSize() {
        // With three listed orders, two of whose IDs are selected, the result is 2, whatever else
        // the set holds.
        if (mOrderList == null || mOrderList.size() == 0) {
            return 0;
        }
        int count = 0;
        for (ServiceOrder order: mOrderList) {
            if (containsOrder(order)) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Does not rebind; rows already drawn keep their old enabled state until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Caches the row's views so binding avoids repeated findViewById lookups.
     */
    static class BottomDialogListOrderViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckBox checkBox;
        TextView customerNameTv;
        TextView serviceStatusTv;
        TextView defaultFlagTv;
        TextView orderTypeTv;
        TextView orderIdTv;
        TextView deviceIdTv;

        public BottomDialogListOrderViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.dialog_item_order_checkbox);
            customerNameTv = itemView.findViewById(R.id.dialog_item_customer_name);
            serviceStatusTv = itemView.findViewById(R.id.dialog_item_service_status);
            defaultFlagTv = itemView.findViewById(R.id.dialog_item_default_flag_tv);
            orderTypeTv = itemView.findViewById(R.id.dialog_item_order_type);
            orderIdTv = itemView.findViewById(R.id.dialog_item_order_id);
            deviceIdTv = itemView.findViewById(R.id.dialog_item_device_id);
        }
    }

    // 监听选中变化 回调个数
    public interface OnCheckedItemListener {
        /**
         * Receives the total number of selected orders after each row toggle.
         */
        void onCheckedItemChange(int size);
    }
}
