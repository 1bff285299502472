/*
 * Shows a paged device list with three row kinds: device rows, one trailing footer reading loading
 * or load end, and a single no-data row when the list is empty. refreshing replaces the data,
 * addDeviceOrderData appends a page and showEmptyView clears it, each ending in
 * notifyDataSetChanged. getItemCount, getItemViewType and isFooter all use showFooterView and the
 * list size to agree on where the footer sits, and hasMoreData keeps the footer text right whether
 * or not its view exists yet.
 */
package com.selbelia.crm.device.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.device.data.Model.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Device> mDeviceList;

    // 是否展示底部
    private boolean showFooterView = true;
    /**
     * Remembered so a footer inflated later shows the same text changeFooterView last chose.
     */
    private boolean hasMoreData = false;

    /**
     * Inflated lazily once and then reused by every FooterViewHolder.
     */
    private View mFooterView;
    private View mNoDataView;

    public static final int ITEM_TYPE = 0;
    public static final int FOOTER_TYPE = -1;
    public static final int NO_DATA_TYPE = -2;
    private View.OnClickListener clickListener;

    public DeviceRecyclerAdapter(Context context) {

        mDeviceList = new ArrayList<>();

    }

    /**
     * Appends a page; a null page adds nothing but still notifies. The footer is switched back on
     * and its text updated only when at least one device exists, so an empty result keeps the
     * no-data row.
     */
    public void addDeviceOrderData(List<Device> orderData, boolean hasMore) {
        if (orderData != null){
            mDeviceList.addAll(orderData);
        }
        if (mDeviceList.size() > 0) {
            showFooterView = true;
            changeFooterView(hasMore);
        }
        notifyDataSetChanged();
    }

    /**
     * Only changes text when the footer already exists; otherwise onCreateViewHolder applies
     * hasMoreData when it inflates it.
     */
    private void changeFooterView(boolean hasMore) {
        hasMoreData = hasMore;
        if (mFooterView != null) {
            TextView textFooter = (TextView) mFooterView.findViewById(R.id.text_footer);
            if (hasMore) {
                textFooter.setText(R.string.loading);
            } else {
                textFooter.setText(R.string.load_end);
            }
        }
    }

    public void setClickListener(View.OnClickListener monitorClickListener) {
        this.clickListener = monitorClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_new_list, parent, false);
            return new DeviceRecycleViewHolder(view);
        } else if (viewType == FOOTER_TYPE) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order_footer, parent, false);
            }
            TextView textFooter = (TextView) mFooterView.findViewById(R.id.text_footer);
            if (hasMoreData) {
                textFooter.setText(R.string.loading);
            } else {
                textFooter.setText(R.string.load_end);
            }
            return new FooterViewHolder(mFooterView);
        } else {
            // Inflated anew each time; getItemCount allows just one no-data row, at position 0.
            mNoDataView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_order_nodata, parent, false);
            return new EmptyViewHolder(mNoDataView);
        }
    }

    /**
     * Only sets the flag with no notify; the next add or refresh that brings devices sets it back
     * to true.
     */
    public void setFooterViewVisible(boolean visible) {
        showFooterView = visible;
    }

    /**
     * True only for the last position: with 3 devices and the footer on, getItemCount is 4 and
     * only position 3 passes both tests.
     */
    public boolean isFooter(int position) {
        //最后一个item设置为footerView
        if (position < getItemCount() && position >= getItemCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDeviceList.size() == 0) {
            return NO_DATA_TYPE;
        }
        // With the footer hidden every position is a device row, matching getItemCount, which then
        // adds no extra slot.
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
        int type = getItemViewType(position);
        if (type == ITEM_TYPE && mDeviceList.size() > 0) {
            bindItem((DeviceRecycleViewHolder) holder, position);
        }
    }

    private void bindItem(DeviceRecycleViewHolder holder, int position) {
        Device device = mDeviceList.get(position);

        holder.setDevice(device);
        holder.itemView.setTag(holder);
        // The holder is the tag so the shared listener can reach the Device via getDevice. The
        // status checks below match the online, offline and no-data texts; any other value sets no
        // image.
        holder.itemView.setOnClickListener(clickListener);
        // 设备状态
        if ("在线".equals(device.getGpsStatus())) {
            holder.deviceStatusImg.setImageResource(R.drawable.ic_status_online);
        } else if ("离线".equals(device.getGpsStatus())) {
            holder.deviceStatusImg.setImageResource(R.drawable.ic_status_offline);
        } else if ("无数据".equals(device.getGpsStatus())) {
            holder.deviceStatusImg.setImageResource(R.drawable.ic_status_nodata);
        }

        if ("01".equals(device.getUpkeepFlag())) {
            holder.upkeepFlag.setVisibility(View.VISIBLE);
        } else {
            holder.upkeepFlag.setVisibility(View.GONE);
        }
        // Zero still shows a count; a negative value skips this block and leaves the view's
        // visibility and text as they were.
        if (device.getIncompleteOrderBindNumber() >= 0) {
            holder.deviceOrderNo.setVisibility(View.VISIBLE);
            holder.deviceOrderNo.setText(String.format(SanyCrmApplication.getInstance().getString(R.string.unfinshedorder),
                    String.valueOf(device.getIncompleteOrderBindNumber())));
        }

        // Formatted dates shorter than 6 characters, such as an empty string, are shown as "-".
        String latestServiceDate = CommonUtils.ChangeDateYYYY_MM_DD(device.getLatelyServiceDate());
        String gpsTime = CommonUtils.toDateYYYY_MM_DD_HH_MM_SS(device.getGpsLocationTime());
        if (latestServiceDate.length() < 6){
            latestServiceDate = "-";
        }
        if (gpsTime.length() < 6){
            gpsTime = "-";
        }
        holder.deviceNo.setText(device.getDeviceId());
        holder.latestServiceDate.setText(latestServiceDate);
        holder.customerName.setText(device.getBuyerName());
        holder.deviceLocation.setText(device.getDeviceAddress());//设备当前位置
        holder.locationTime.setText(gpsTime);//设备定位时间
        holder.offlineTime.setText(device.getOfflineTime());


    }

    @Override
    public int getItemCount() {
        // An empty list still reports 1 for the no-data row; otherwise the footer, when shown,
        // adds one slot after the devices.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            return 1;
        } else {
            if (showFooterView) {
                return mDeviceList.size() + 1;
            } else {
                return mDeviceList.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Replaces the contents with a first page. If the new list is empty the footer flags stay as
     * they were, but getItemCount then reports the single no-data row anyway.
     */
    public void refreshing(List<Device> list, boolean hasMore) {
        if (mDeviceList != null) {
            mDeviceList.clear();
        } else {
            mDeviceList = new ArrayList<>();
        }
        if (list != null){
            mDeviceList.addAll(list);
        }
        if (mDeviceList.size() > 0) {
            showFooterView = true;
            changeFooterView(hasMore);
        }
        notifyDataSetChanged();
    }

    /**
     * Clearing makes getItemCount fall back to 1 so the no-data row appears; the footer state is
     * kept for the next load.
     */
    public void showEmptyView() {
        // 清空Adapter
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        notifyDataSetChanged();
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
