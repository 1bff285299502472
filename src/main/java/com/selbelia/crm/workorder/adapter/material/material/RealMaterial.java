/*
 * Specializes the material row for entries identified by a guid. On top of the base behaviour it
 * decides when the delete icon shows, re-enables the fields the order lists, and shows the
 * address, repair-code and old-deal rows. When init finds a linked row for the guid, leaving the
 * quantity field recalculates this row, writes its quantity times a factor from numMap into the
 * linked row, recalculates that row too and calls notifyDataChange if it changed.
 */
package com.selbelia.crm.workorder.adapter.material.material;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.prilanor.commonpopup.utls.NumberUtils;
import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.workorder.IFaultCode;
import com.selbelia.crm.workorder.MaterielActivity;
import com.selbelia.crm.workorder.adapter.material.interf.INotifyDataChange;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;
import com.selbelia.crm.workorder.adapter.material.model.InitValue;

import java.util.HashMap;
import java.util.List;

public class RealMaterial extends BaseMaterial {

    /**
     * Index of the linked row found in init; -1 means none and keeps addFocus from adding the
     * quantity sync.
     */
    int hasTimePosition = -1;
    Object guid;

    /**
     * Per-guid factor strings; stored only when the guid is non-empty, the only case where
     * hasTimePosition can leave -1, so the sync never reads it while null.
     */
    HashMap<String, String> numMap;

    @Override
    public void init(IOrderInfoDeal param, IFaultCode faultCode, INotifyDataChange notifyDataChange, SharedPreferences shared_intent_info, HashMap<String, String> numMap, SmartViewHolder holder, List<HashMap<String, Object>> list, int position) {
        super.init(param, faultCode, notifyDataChange, shared_intent_info, numMap, holder, list, position);
        Object guid = this.list.get(position).get("guid");
        this.guid = guid;
        if(guid != null && !TextUtils.isEmpty(guid.toString())) {
            hasTimePosition = MaterielActivity.findTimeGuidByGuid(this.list ,  guid.toString());
            this.numMap = numMap;
        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initVisibility() {
        super.initVisibility();
        // When the order allows deletion, only rows without a zpjzt status show the icon;
        // otherwise only guids beginning with TMP_SANYI_ do.
        if(orderInfoDeal.canDelRealMaterial()) {
            // 状态不为空，不能删除
            if(TextUtils.isEmpty(CommonUtils.To_String(list.get(position).get("zpjzt")))) {
                showDel();
            } else {
                goneDel();
            }
        } else {
            if(guid != null && guid.toString().startsWith("TMP_SANYI_")) {
                showDel();
            } else {
                goneDel();
            }
        }

        if(orderInfoDeal.isRealMaterialNeedAddress()) {
            showLessRealNeed();
        }
        String discountAmount = CommonUtils.To_String(list.get(position).get("zzkbetr"));
        // This check runs after the rules above, so in pay mode a numeric zzkbetr above zero hides
        // the icon whatever they decided.
        if(orderInfoDeal.isPay() && !TextUtils.isEmpty(discountAmount) && NumberUtils.isNumStr(discountAmount) && Double.parseDouble(discountAmount) > 0){
            // 保内单 不允许删除
            goneDel();
        }

        // The parent repair-code row is visible only when the item has a repair code.
        if(TextUtils.isEmpty(CommonUtils.To_String(item.get("zzrepairecode")))) {
            holder.gone(R.id.layoutParentRepairCode);
            holder.gone(R.id.viewParentRepairCode);
        } else {
            holder.visible(R.id.layoutParentRepairCode);
            holder.visible(R.id.viewParentRepairCode);
        }
        showOldDeal();
    }

    @Override
    public void initEnable() {
        super.initEnable();
        // Fields the order lists are re-enabled with a white background after the base disabled
        // them; the self-pick sub row is always enabled.
        int[] ids = orderInfoDeal.getEnableModifyRealMaterial();
        for (int id : ids) {
            enableView(id);
        }

        if(!orderInfoDeal.canModifyVirtualMaterial()) {
            holder.unable(R.id.layoutProductId);
        }
        if(!orderInfoDeal.canModifyRealMaterial()) {
            holder.unable(R.id.layoutRepairCode);
        }
        holder.enable(R.id.ll_sub_is_self_pick);
    }

    @Override
    public void addTextWatch() {
        super.addTextWatch();
    }

    @Override
    public void addFocus() {
        super.addFocus();
        if(hasTimePosition != -1){
            // Installed after super.addFocus and only on the quantity field.
            holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (modifyQPD(RealMaterial.this.position)) {
                            // 同步数量
                            InitValue i = new InitValue(list.get(position));
                            String s = numMap.get(guid);
                            if (!TextUtils.isEmpty(s)) {
                                // Throws NumberFormatException if the stored factor is not
                                // numeric.
                                Double d = Double.parseDouble(s);
                                list.get(hasTimePosition).put("quantity", d * i.getNum());
                                if (modifyQPD(RealMaterial.this.hasTimePosition)) {
                                    notifyDataChange.notifyDataChange();
                                }
                            }
                        }
                    }

                }
            } , R.id.editQuantity);
        }
    }

    @Override
    public void addClick() {
        super.addClick();
        // Self-pick rows respond to clicks only when the order allows changing them; the old-deal
        // rows always do.
        if(orderInfoDeal.canModifyIsSelfPick()) {
            holder.setOnClickListener(this, R.id.ll_is_self_pick , R.id.ll_sub_is_self_pick);
        }
        holder.setOnClickListener(this, R.id.ll_old_deal , R.id.ll_sub_old_deal);
    }
}
