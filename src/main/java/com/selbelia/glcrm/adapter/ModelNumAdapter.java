package com.selbelia.glcrm.adapter;

import android.content.Context;

import com.selbelia.glcrm.bean.ModelNumListBean;

import java.util.List;

/**
 * The product models to filter the knowledge search by.
 */
public class ModelNumAdapter extends NameListAdapter<ModelNumListBean> {
    public ModelNumAdapter(Context context, List<ModelNumListBean> list) {
        super(list);
    }

    @Override
    protected String nameOf(ModelNumListBean item) {
        return item.name;
    }
}
