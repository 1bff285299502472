/*
 * Contract for a per-row material handler. init supplies the order state, fault-code host, refresh
 * callback, preferences, number map, view holder, list and row index. MaterialOpt then calls
 * initData, initVisibility, initEnable, addTextWatch, addFocus and addClick, in that order.
 */
package com.selbelia.crm.workorder.adapter.material.interf;

import android.content.SharedPreferences;

import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.workorder.IFaultCode;

import java.util.HashMap;
import java.util.List;

public interface IMaterial {
    void init(IOrderInfoDeal orderStatusDeal,
              IFaultCode master,
              INotifyDataChange changeCallBack,
              SharedPreferences preferences,
              HashMap<String, String> stringHashMap,
              SmartViewHolder smartViewHolder,
              List<HashMap<String, Object>> list,
              int i);

    void initData();

    void initVisibility();

    void initEnable();

    void addTextWatch();

    void addClick();

    void addFocus();

    void reset();

}
