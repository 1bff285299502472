package com.selbelia.glcrm.adapter;

import android.content.Context;

import com.selbelia.glcrm.bean.HuiZhenDetailBean;

import java.util.List;

/**
 * The consultations of ConsultationFragment: the same rows as the ended ones.
 */
public class ConsultationAdapter extends EndAdapter {
    public ConsultationAdapter(Context context, List<HuiZhenDetailBean.HuiZhenList.ListBean> list) {
        super(context, list);
    }
}
