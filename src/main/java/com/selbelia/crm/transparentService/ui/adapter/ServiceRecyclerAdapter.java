/*
 * Shows a paged list of service orders. A trailing footer row reads loading or end of list, and a
 * single placeholder row appears when there are no orders. refreshing replaces the list and
 * addServiceOrderData appends a page; both record whether more data exists and then call
 * notifyDataSetChanged. getItemCount and getItemViewType share the list size and the
 * showFooterView flag to fix the row count and the footer position. bindItem fills each order row,
 * mapping status codes to icons, colours and labels.
 */
package com.selbelia.crm.transparentService.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE = 0;

    /**
     * Footer and empty rows use negative view types so they never collide with order rows, which
     * use 0.
     */
    public static final int FOOTER_TYPE = -1;

    public static final int NO_DATA_TYPE = -2;

    private List<ServiceOrder> mOrderList = new ArrayList<>();

    private View.OnClickListener clickListener;

    /**
     * One footer view is inflated once and reused, so changeFooterView can update its text
     * directly.
     */
    private View mFooterView;

    private View mNoDataView;

    /**
     * Tells whether the last position is the footer; it starts true and is set back to true
     * whenever a load leaves at least one order.
     */
    private boolean showFooterView = true;
    /**
     * The last moreData value; it is read when the footer view is inflated after the data has
     * already arrived.
     */
    private boolean hasMoreData = false;

    public ServiceRecyclerAdapter(Context context) {
    }

    public void addServiceOrderData(List<ServiceOrder> serviceOrders, boolean moreData) {
        if (serviceOrders != null) {
            mOrderList.addAll(serviceOrders);
        }
        // The footer is re-enabled only when the list is non-empty; with an empty list hasMoreData
        // is left unchanged and the placeholder row shows.
        if (mOrderList.size() > 0) {
            this.showFooterView = true;
            changeFooterView(moreData);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the flag and updates the footer text at once if the footer exists; otherwise
     * onCreateViewHolder reads hasMoreData when it first inflates the footer.
     */
    private void changeFooterView(boolean moreData) {
        hasMoreData = moreData;
        if (mFooterView != null) {
            TextView textView = mFooterView.findViewById(R.id.text_footer);
            if (moreData) {
                textView.setText(R.string.loading);
            } else {
                textView.setText(R.string.load_end);
            }
        }
    }

    /**
     * 设置点击事件
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //订单条目视图
        if (viewType == ITEM_TYPE) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order, parent, false);
            return new ServiceRecycleViewHolder(inflate);
        } else if (viewType == FOOTER_TYPE) {
            // After the first inflation, the same View is wrapped by each new FooterViewHolder.
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order_footer, parent, false);
            }
            //加载更多视图文本变化
            TextView textView = mFooterView.findViewById(R.id.text_footer);
            if (hasMoreData) {
                textView.setText(R.string.loading);
            } else {
                textView.setText(R.string.load_end);
            }
            return new FooterViewHolder(mFooterView);
        } else {
            // A new empty-state view is inflated for each request, and mNoDataView keeps only the
            // latest one.
            mNoDataView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order_nodata, parent, false);
            return new EmptyViewHolder(mNoDataView);
        }
    }

    /**
     * Does not notify the adapter, so the change shows only after a refresh; the next load that
     * leaves orders in the list sets the flag back to true.
     */
    public void setFooterViewVisible(boolean visible) {
        this.showFooterView = visible;
    }

    /**
     * True only for position getItemCount() - 1. For example, with 5 orders and the footer shown
     * the count is 6, and only position 5 is the footer.
     */
    public boolean isFooter(int position) {
        return position < getItemCount() && position >= getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list always yields the single placeholder row, whatever the footer flag says.
        if (mOrderList.size() == 0) {
            return NO_DATA_TYPE;
        }
        if (!showFooterView) {
            return ITEM_TYPE;
        }
        if (isFooter(position)) {
            return FOOTER_TYPE;
        }
        return ITEM_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only order rows are bound here; footer text is set elsewhere and the placeholder row has
        // no data.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE) {
            if (mOrderList.size() > 0) {
                bindItem((ServiceRecycleViewHolder) holder, position);
            }
        }
    }

    private void bindItem(ServiceRecycleViewHolder holder, int position) {
        ServiceOrder order = mOrderList.get(position);
        holder.setOrder(order);
        // The holder itself is the tag, so the click listener can reach the order through
        // getOrder.
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.bpNameTv.setText(order.getBpName());
        // The navigation icon shows only for accepted orders whose navigation status is START or
        // STOP; any other case hides it so recycled rows are reset.
        if ("ACPT".equals(order.getOrderStatus()) &&
                ("START".equals(order.getNavStatus()) || "STOP".equals(order.getNavStatus()))) {
            holder.orderStatusImg.setVisibility(View.VISIBLE);
            //已接受的订单 判断是否开启导航
            holder.orderStatusImg.setImageResource(OrderStatusUtils.getOrderImgByStatus(order.getNavStatus()));
        } else {
            holder.orderStatusImg.setVisibility(View.GONE);
        }
        holder.orderNo.setText(order.getOrderId());
        holder.updateTimeTv.setText(order.getUpdateTime());
        holder.deviceId.setText(order.getDeviceId());
        holder.orderType.setText(order.getOrderTypeDesc());
        holder.order_status_tx.setText(order.getOrderStatusText());

        //不同状态显示不同颜色
        holder.order_status_tx.setBackgroundResource(OrderStatusUtils.getOrderListBgByStatus(order.getOrderStatus()));

        holder.deviceAddressTv.setText(order.getDeviceAddress());
        //按订单状态显示付费结果或挂起类型
        boolean isPayShow = OrderStatusUtils.getIsPayShowByStatus(order.getOrderStatus());
        holder.order_ispay.setVisibility(isPayShow ? View.VISIBLE : View.GONE);
        if (isPayShow) {
            // When the status allows the pay label but there is no pay value, the label is hidden;
            // the selected state follows isNeedPay.
            if (!TextUtils.isEmpty(order.getIsPay())) {
                holder.order_ispay.setText(OrderStatusUtils.getPayResult(order.getIsPay()));
                holder.order_ispay.setSelected(OrderStatusUtils.isNeedPay(order.getIsPay()));
            } else {
                holder.order_ispay.setVisibility(View.GONE);
            }
        } else if (("ARRI".equals(order.getOrderStatus()) || "ABNORMAL_ARRI".equals(order.getOrderStatus()))
                && !TextUtils.isEmpty(order.getPendingType())) {
            holder.order_ispay.setText(OrderStatusUtils.getPendingTypeDes(order.getPendingType()));
            // Clears a selected state that a recycled row may still carry from an earlier pay
            // label.
            holder.order_ispay.setSelected(false);
            holder.order_ispay.setVisibility(View.VISIBLE);
        }
        //电子表单状态
        String bdzt = order.getBdzt();
        // Form status: empty means not sent, "01" means sent, and any other value is shown as
        // confirmed.
        if (TextUtils.isEmpty(bdzt)) {
            holder.chartStatusDescription.setText("电子表单未发送");
            holder.chartStatusDescription.setTextColor(Color.parseColor("#A4B1BC"));
            holder.chartStatusIcon.setImageResource(R.mipmap.service_chart_notsend);
        } else if ("01".equals(bdzt)) {
            holder.chartStatusDescription.setText("电子表单已发送");
            holder.chartStatusDescription.setTextColor(Color.parseColor("#51C20C"));
            holder.chartStatusIcon.setImageResource(R.mipmap.service_chart_send);
        } else {
            holder.chartStatusDescription.setText("电子表单已确认");
            holder.chartStatusDescription.setTextColor(Color.parseColor("#52A2FF"));
            holder.chartStatusIcon.setImageResource(R.mipmap.service_chart_confirm);
        }
        String orderStatus = order.getOrderStatus();
        // The form-status block is hidden for these three codes and shown for all others, which
        // also resets recycled rows.
        if ("ENGH".equals(orderStatus)
                || "MANH".equals(orderStatus)
                || "REJT".equals(orderStatus)) {
            holder.charStatusLinearLayout.setVisibility(View.GONE);
        } else {
            holder.charStatusLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row appears; otherwise it adds one row
        // for the footer when shown, so 10 orders give 11.
        if (mOrderList == null || mOrderList.size() == 0) {
            return 1;
        } else {
            if (showFooterView) {
                //底部视图
                return mOrderList.size() + 1;
            } else {
                return mOrderList.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 刷新数据方法
     */
    public void refreshing(List<ServiceOrder> datas, boolean moreData) {
        if (mOrderList != null) {
            mOrderList.clear();
        } else {
            mOrderList = new ArrayList<>();
        }
        if (datas != null) {
            mOrderList.addAll(datas);
        }
        // As in addServiceOrderData, an empty result leaves the footer state as it was and the
        // placeholder row shows.
        if (mOrderList.size() > 0) {
            this.showFooterView = true;
            changeFooterView(moreData);
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing the list makes getItemCount return 1 and getItemViewType return NO_DATA_TYPE, which
     * gives the placeholder row.
     */
    public void showEmptyView() {
        if (this.mOrderList != null) {
            this.mOrderList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller's changes show only after a notify call.
     */
    public List<ServiceOrder> getOrderList() {
        return mOrderList;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }


}
