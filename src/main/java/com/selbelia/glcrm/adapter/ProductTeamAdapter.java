package com.selbelia.glcrm.adapter;

import android.content.Context;

import com.selbelia.glcrm.bean.ProductTeamListBean;

import java.util.List;

/**
 * The product teams to filter the knowledge search by.
 */
public class ProductTeamAdapter extends NameListAdapter<ProductTeamListBean> {
    public ProductTeamAdapter(Context context, List<ProductTeamListBean> list) {
        super(list);
    }

    @Override
    protected String nameOf(ProductTeamListBean item) {
        return item.name;
    }
}
