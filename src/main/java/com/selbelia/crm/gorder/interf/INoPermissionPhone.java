package com.selbelia.crm.gorder.interf;

/**
 * 无权限拨打电话
 */
public interface INoPermissionPhone {
    /**
     * 获取系统拨打电话的模块
     */
    void onPhone(String phone);
}
