/*
 * Status object for order status 1 that allows adding and deleting both material kinds but denies
 * general modification. Instead it names the fields to enable one by one: quantity, discount and
 * claim amount for virtual rows, and for real rows also phone, receiving and the two self-pick
 * layouts. Self-pick modification stays allowed through the base class.
 */
package com.selbelia.crm.workorder.adapter.material.status;

import com.selbelia.crm.R;

/**
 * 完成前
 */
public class BeforeCompletion extends BaseOrderInfoDeal {

    @Override
    public int getOrderStatus() {
        return 1;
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
    public boolean canModifyRealMaterial() {
        return false;
    }

    @Override
    public boolean canModifyVirtualMaterial() {
        return false;
    }

    @Override
    public int[] getEnableModifyVirtualMaterial() {
        return new int[]{R.id.editQuantity,R.id.editDiscount,R.id.editClaimAmount};
    }

    @Override
    public int[] getEnableModifyRealMaterial() {
        return new int[]{R.id.edit_phone, R.id.edit_receiving,R.id.editQuantity,R.id.editDiscount,R.id.editClaimAmount,
                R.id.ll_is_self_pick,R.id.ll_sub_is_self_pick};
    }
}
