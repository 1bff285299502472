/*
 * Status object for order status 3 that denies every add, delete and modify permission, self-pick
 * changes included. It keeps the base class's empty enable lists, so no field is switched on by
 * status in this state.
 */
package com.selbelia.crm.workorder.adapter.material.status;

/**
 * 完成后
 */
public class AfterCompletion extends BaseOrderInfoDeal {

    @Override
    public int getOrderStatus() {
        return 3;
    }
    @Override
    public boolean canAddRealMaterial() {
        return false;
    }

    @Override
    public boolean canAddVirtualMaterial() {
        return false;
    }

    @Override
    public boolean canDelRealMaterial() {
        return false;
    }

    @Override
    public boolean canDelVirtualMaterial() {
        return false;
    }

    @Override
    public boolean canModifyIsSelfPick() {
        return false;
    }

    @Override
    public boolean canModifyRealMaterial() {
        return false;
    }

    @Override
    public boolean canModifyVirtualMaterial() {
        return false;
    }
}
