/*
 * Holds the views of one device row, looked up once when the holder is created, plus the Device
 * last bound to it. The adapter writes into the public views directly and stores the holder as the
 * row's tag, so a click handler can get from the clicked view back to its Device through
 * getDevice.
 */
package com.selbelia.crm.device.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.device.data.Model.Device;

public class DeviceRecycleViewHolder extends RecyclerView.ViewHolder {

    public ImageView deviceStatusImg;
    public TextView deviceNo;
    public TextView upkeepFlag;//保养状态
    public TextView latestServiceDate;//保养时间
    public TextView deviceOrderNo;//当前服务单数量
    public TextView customerName;
    public TextView deviceLocation;
    public TextView locationTime;
    public TextView offlineTime;

    /**
     * Replaced by the adapter on every bind, so after recycling it always refers to the row's
     * current device.
     */
    private Device device;

    public DeviceRecycleViewHolder(View itemView) {
        super(itemView);
        bindView();
    }

    /**
     * Looks every view up in the item layout once, so binding never searches the view tree; an id
     * missing from that layout leaves its field null.
     */
    private void bindView() {
        deviceStatusImg = (ImageView) itemView.findViewById(R.id.device_status);
        deviceNo = (TextView) itemView.findViewById(R.id.tv_device_number);
        upkeepFlag = (TextView) itemView.findViewById(R.id.tv_order_number_type1);//设备保养
        latestServiceDate = (TextView) itemView.findViewById(R.id.tv_latest_date);
        deviceOrderNo = (TextView) itemView.findViewById(R.id.tv_order_number_type2);
        customerName = (TextView) itemView.findViewById(R.id.tv_customer_name);
        deviceLocation = (TextView) itemView.findViewById(R.id.tv_device_location);//设备当前位置
        locationTime = (TextView) itemView.findViewById(R.id.tv_device_location_time);//设备定位时间
        offlineTime = (TextView) itemView.findViewById(R.id.offlinetime);//离线时间
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

}
