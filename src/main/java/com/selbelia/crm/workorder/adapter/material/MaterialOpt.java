/*
 * Picks a handler for each row by classifying its map: empty rows get EmptyMaterial, real rows get
 * RealMaterial, and all other rows get VirtualMaterial. The handler is then driven through a fixed
 * sequence of setup calls. The list, number map, preferences and callbacks given to the
 * constructor are passed to every handler, and a fresh handler is created on each bind.
 */
package com.selbelia.crm.workorder.adapter.material;

import android.content.SharedPreferences;

import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.workorder.IFaultCode;
import com.selbelia.crm.workorder.adapter.material.interf.IMaterial;
import com.selbelia.crm.workorder.adapter.material.interf.INotifyDataChange;
import com.selbelia.crm.workorder.adapter.material.interf.IOrderInfoDeal;
import com.selbelia.crm.workorder.adapter.material.material.EmptyMaterial;
import com.selbelia.crm.workorder.adapter.material.material.RealMaterial;
import com.selbelia.crm.workorder.adapter.material.material.VirtualMaterial;
import com.selbelia.crm.workorder.adapter.material.utils.MaterialUtils;

import java.util.HashMap;
import java.util.List;

public class MaterialOpt {
    INotifyDataChange notifyDataChange;
    List<HashMap<String, Object>> data;
    SharedPreferences sharedPreferences;
    HashMap<String, String> numMap;
    IFaultCode faultCode;
    IOrderInfoDeal orderInfoDeal;


    public MaterialOpt(INotifyDataChange listener,
                       List<HashMap<String, Object>> data,
                       HashMap<String, String> numMap,
                       IFaultCode faultCode,
                       SharedPreferences sharedPreferences,
                       IOrderInfoDeal statusDeal) {
        this.notifyDataChange = listener;
        this.data = data;
        this.orderInfoDeal = statusDeal;
        this.sharedPreferences = sharedPreferences;
        this.faultCode = faultCode;
        this.numMap = numMap;
    }

    /**
     * The empty check runs first, so a map that passes it never reaches the real check.
     */
    public void changeMaterial(SmartViewHolder mViewHolder, int position) {
        HashMap<String, Object> hashMap = data.get(position);
        IMaterial material;
        if (MaterialUtils.isEmpty(hashMap)) {
            material = new EmptyMaterial();
        } else if (MaterialUtils.isReal(hashMap)) {
            material = new RealMaterial();
        } else {
            material = new VirtualMaterial();
        }
        // The handler gets all its state through init, so init comes first; the remaining calls
        // follow in the fixed order data, visibility, enable, text watch, focus, click.
        material.init(orderInfoDeal, faultCode, notifyDataChange, sharedPreferences, numMap, mViewHolder, data, position);
        material.initData();
        material.initVisibility();
        material.initEnable();
        material.addTextWatch();
        material.addFocus();
        material.addClick();
    }
}
