/*
 * Holds public references to the widgets of an order-detail screen with a map, location readouts
 * and a bottom action bar, and has no behaviour of its own. Each field carries @BindViewId with
 * the layout id it stands for. Nothing here assigns the fields, so they stay null until other code
 * reads those annotations and sets the views, and callers must not touch them before that. The
 * bottom bar comes in three container variants: two buttons, one button, and edit-order buttons.
 * The text views after the marker comment are the buttons inside those containers.
 */
package com.selbelia.crm.order.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilanor.common.YLLineLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.base.annotation.BindViewId;

/**
 * 订单详情VIEW
 */
public class OrderDetailPreView {

    //重新定位图标
    @BindViewId(R.id.iv_refresh_location)
    public ImageView iv_refresh_location;
    //刷新定位线性布局
    @BindViewId(R.id.ll_refresh_location)
    public YLLineLayout YLLL_refresh_location;
    //报修地址线性布局
    @BindViewId(R.id.ll_address)
    public LinearLayout ll_address;
    //联系人、联系电话
    @BindViewId(R.id.ll_call)
    public LinearLayout ll_call;
    //联系人
    @BindViewId(R.id.tv_contact)
    public TextView tv_contact;
    //物料
    @BindViewId(R.id.ll_device)
    public LinearLayout ll_device;
    //物料名称
    @BindViewId(R.id.tv_device)
    public TextView tv_device;
    //备注
    @BindViewId(R.id.rl_remark)
    public RelativeLayout rl_remark;
    //备注信息
    @BindViewId(R.id.tv_remark)
    public TextView tv_remark;
    //订单ID、状态
    @BindViewId(R.id.ll_order_id)
    public LinearLayout ll_order_id;
    //订单ID
    @BindViewId(R.id.tv_order_id)
    public TextView tv_order_id;
    //订单状态
    @BindViewId(R.id.tv_order_status)
    public TextView tv_order_status;
    //工程师设备详细地址名称
    @BindViewId(R.id.tv_engineer_address)
    public TextView tv_engineer_address;
    //工程师设备纬度
    @BindViewId(R.id.tv_engineer_latitude)
    public TextView tv_engineer_latitude;
    //工程师设备经度
    @BindViewId(R.id.tv_engineer_longitude)
    public TextView tv_engineer_longitude;
    //用户设备纬度
    @BindViewId(R.id.tv_device_latitude)
    public TextView tv_device_latitude;
    //用户设备经度
    @BindViewId(R.id.tv_device_longitude)
    public TextView tv_device_longitude;
    //返回当前点位置
    @BindViewId(R.id.iv_return_location)
    public ImageView iv_return_location;
    //切换地图
    @BindViewId(R.id.iv_model)
    public ImageView iv_model;
    //继续按钮
    @BindViewId(R.id.btn_continue)
    public Button btn_continue;
    //需求到场时间
    @BindViewId(R.id.tv_requirement_arriTime)
    public TextView tv_requirement_arriTime;
    //服务地址
    @BindViewId(R.id.tv_service_address)
    public TextView tv_service_address;

    //修改地址
    @BindViewId(R.id.tv_modify_address)
    public TextView tv_modify_address;
    //底部批量接单一个按钮
    @BindViewId(R.id.batch_accept_tv)
    public TextView batch_accept_tv;
    //按钮LinearLayout
    @BindViewId(R.id.bottom_two_btn_ll)
    public LinearLayout bottom_two_btn_ll;
    //单个button按钮
    @BindViewId(R.id.bottom_single_btn_ll)
    public LinearLayout bottom_single_btn_ll;
    //订单编辑页面两个button
    @BindViewId(R.id.bottom_edit_order_btn_ll)
    public LinearLayout bottom_edit_order_btn_ll;
    //支付按钮
    @BindViewId(R.id.map_bottom_payment_btn)
    public TextView map_bottom_payment_btn;

    //↓↓↓按钮信息
    @BindViewId(R.id.map_bottom_change_big)
    public TextView map_bottom_change_big;
    /**
     * These are typed as TextView, not Button, so the layout may use plain text views styled as
     * buttons; a Button would also fit, since Button extends TextView.
     */
    @BindViewId(R.id.map_bottom_right_btn)
    public TextView map_bottom_right_btn;
    @BindViewId(R.id.map_bottom_left_btn)
    public TextView map_bottom_left_btn;
    /**
     * Left, right and pending buttons of the edit-order container, bound to their ids by the same
     * annotation as every other field.
     */
    @BindViewId(R.id.map_bottom_edit_left_btn)
    public TextView map_bottom_edit_left_btn;
    @BindViewId(R.id.map_bottom_edit_right_btn)
    public TextView map_bottom_edit_right_btn;
    @BindViewId(R.id.map_bottom_edit_pending_btn)
    public TextView map_bottom_edit_pending_btn;
}
