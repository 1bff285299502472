/*
 * Sets which controls of one virtual material row are shown and editable, layering per-item rules
 * on top of the BaseMaterial setup and the permissions of the current orderInfoDeal status object.
 * initVisibility decides the delete control and the parent repair-code rows, and initEnable first
 * enables the fields the status object lists, then disables or re-enables single fields by the
 * row's orderedProd and zzrepairecode. Each override calls its super method first, so its changes
 * land after the base setup.
 */
package com.selbelia.crm.workorder.adapter.material.material;

import android.text.TextUtils;

import com.prilanor.commonpopup.utls.NumberUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

public class VirtualMaterial extends BaseMaterial {
    @Override
    public void initVisibility() {
        super.initVisibility();
        // The status check runs first so that the payment rule below can still hide a delete
        // control shown here.
        if(orderInfoDeal.canDelVirtualMaterial()) {
            showDel();
        }
        else {
            goneDel();
        }
        // A paid order whose zzkbetr parses to, say, 5.0 ends with delete hidden even when the
        // status allows deletion; empty text or text that isNumStr rejects leaves the status
        // decision in place.
        String zzkbetr = CommonUtils.To_String(list.get(position).get("zzkbetr"));

        //已支付且zzkbetr大于0时不允许删除
        if (orderInfoDeal.isPay() && !TextUtils.isEmpty(zzkbetr) && NumberUtils.isNumStr(zzkbetr)
                && Double.parseDouble(zzkbetr) > 0) {
            goneDel();
        }
        if (TextUtils.isEmpty(CommonUtils.To_String(item.get("zzrepairecode")))) {
            holder.gone(R.id.layoutParentRepairCode);
            holder.gone(R.id.viewParentRepairCode);
        } else {
            holder.visible(R.id.layoutParentRepairCode);
            holder.visible(R.id.viewParentRepairCode);
        }
    }

    @Override
    public void initEnable() {
        super.initEnable();
        int[] ints = orderInfoDeal.getEnableModifyVirtualMaterial();
        for (int i : ints) {
            enableView(i);
        }
        if(!orderInfoDeal.canModifyVirtualMaterial()) {
            holder.unable(R.id.layoutProductId);
        }
        Object orderedProd = list.get(position).get("orderedProd");

        Object repairCode = list.get(position).get("zzrepairecode");

        // Order matters: the three codes first lose quantity editing, then a ZSERV_STAND row with
        // a null or empty repair code gets it back, so swapping the two checks would leave it
        // disabled; both also override any editQuantity enabled from the status list above.
        if ("ZSERV_STAND".equals(orderedProd) || "ZSERV_FEE1".equals(orderedProd) || "ZSERV_FEE2".equals(orderedProd)) {
            unableView(R.id.editQuantity);
        }
        if ("ZSERV_STAND".equals(orderedProd) && (repairCode == null || TextUtils.isEmpty(repairCode.toString()))) {
            enableView(R.id.editQuantity);
        }
        if(!orderInfoDeal.canModifyRealMaterial()) {
            holder.unable(R.id.layoutRepairCode);
        }
    }

    @Override
    public void addTextWatch() {
        super.addTextWatch();
    }

    @Override
    public void addFocus() {
        super.addFocus();
    }
}
