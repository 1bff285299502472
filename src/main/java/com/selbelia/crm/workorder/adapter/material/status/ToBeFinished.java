/*
 * Status object for order status 2 whose rules partly depend on the payment flag set by initData.
 * Real materials can no longer be added but can still be deleted, and neither kind is generally
 * modifiable.
 */
package com.selbelia.crm.workorder.adapter.material.status;

import com.selbelia.crm.R;

/**
 * 待完成
 */
public class ToBeFinished extends BaseOrderInfoDeal {
    @Override
    public int getOrderStatus() {
        return 2;
    }

    @Override
    public boolean canAddRealMaterial() {
        return false;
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
        // Self-pick can be changed only after payment, so this returns false until initData has
        // stored true.
        return isPay;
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
        // Once paid, only claim amount stays editable on virtual rows; when unpaid, quantity and
        // discount are enabled as well. Real rows get claim amount alone in either case.
        if(isPay) {
            return new int[]{R.id.editClaimAmount};
        }
        return new int[]{R.id.editQuantity,R.id.editDiscount,R.id.editClaimAmount};
    }


    @Override
    public int[] getEnableModifyRealMaterial() {
        return new int[]{R.id.editClaimAmount};
    }
}
