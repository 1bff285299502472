package com.selbelia.glcrm.adapter;

import android.content.Context;

import com.selbelia.glcrm.bean.KnowListBean;

import java.util.List;

/**
 * The knowledge items of ZhiShiKuActivity: the same rows as ZhiShiAdapter's.
 */
public class ZhiShiKuAdapter extends ZhiShiAdapter {
    public ZhiShiKuAdapter(Context context, List<KnowListBean.ListBeanKnow> list) {
        super(context, list);
    }
}
