package com.selbelia.glcrm.adapter;

import com.selbelia.glcrm.bean.ClassificationParentBean;

import java.util.List;

/**
 * The top knowledge categories of the picker.
 */
public class ClassificationParentAdapter extends NameListAdapter<ClassificationParentBean.DataBean> {
    public ClassificationParentAdapter(List<ClassificationParentBean.DataBean> list) {
        super(list);
    }

    @Override
    protected String nameOf(ClassificationParentBean.DataBean item) {
        return item.name;
    }
}
