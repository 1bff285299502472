/*
 * Shared base for the order-status objects: it stores the order context passed to initData and
 * grants every permission by default, with empty lists of fields to enable. Subclasses override
 * only the permissions and field lists that differ for their status.
 */
package com.selbelia.crm.workorder.adapter.material.status;

import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;

public abstract class BaseOrderInfoDeal implements IOrderInfoDeal {

    protected boolean isPay;
    protected String payMoney;
    protected String orderType;
    protected String orderStatus;
    protected String strActivityFlag;

    @Override
    public boolean isRealMaterialNeedAddress() {
        // A null orderType gives false rather than an exception, because the literal is the
        // receiver of equals.
        return"ZV04".equals(orderType);
    }

    /**
     * Must run before isPay, isReplace, isRealMaterialNeedAddress or any subclass rule that reads
     * isPay; until then the fields are false or null, so those checks return false.
     */
    @Override
    public void initData(boolean isPay, String payMoney, String strActivityFlag, String orderType, String orderStatus) {
        this.isPay = isPay;
        this.payMoney = payMoney;
        this.strActivityFlag = strActivityFlag;
        this.orderType = orderType;
        this.orderStatus = orderStatus;
    }

    /**
     * 保养置换
     */
    @Override
    public boolean isReplace() {
        return "MaintenanceReplacementActivity".equals(strActivityFlag);
    }

    @Override
    public boolean isPay() {
        return isPay;
    }

    @Override
    public boolean canAddRealMaterial() {
        return true;
    }

    @Override
    public boolean canAddVirtualMaterial() {
        return true;
    }

    @Override
    public boolean canDelRealMaterial() {
        return true;
    }

    @Override
    public boolean canDelVirtualMaterial() {
        return true;
    }

    @Override
    public boolean canModifyIsSelfPick() {
        return true;
    }

    @Override
    public boolean canModifyRealMaterial() {
        return true;
    }

    @Override
    public boolean canModifyVirtualMaterial() {
        return true;
    }

    @Override
    public int[] getEnableModifyRealMaterial() {
        return new int[0];
    }

    @Override
    public int[] getEnableModifyVirtualMaterial() {
        return new int[0];
    }
}
