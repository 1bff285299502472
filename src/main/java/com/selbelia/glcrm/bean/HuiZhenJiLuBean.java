package com.selbelia.glcrm.bean;

/**
 * The CRM work order a consultation was held for (its crmTicketData).
 */
public class HuiZhenJiLuBean extends BaseBean {
    public String work_order_id;
    public String device_info;
    public String fault_message;
    public String create_time;
    public String name;
    public String telphone;
}
