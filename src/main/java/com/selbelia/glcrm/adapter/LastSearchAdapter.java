package com.selbelia.glcrm.adapter;

import android.content.Context;

import com.selbelia.glcrm.bean.TagListBean;

import java.util.List;

/**
 * The tags to filter the knowledge search by.
 */
public class LastSearchAdapter extends NameListAdapter<TagListBean> {
    public LastSearchAdapter(Context context, List<TagListBean> list) {
        super(list);
    }

    @Override
    protected String nameOf(TagListBean item) {
        return item.name;
    }
}
