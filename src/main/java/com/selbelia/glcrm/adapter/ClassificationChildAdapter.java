package com.selbelia.glcrm.adapter;

import com.selbelia.glcrm.bean.ClassificationParentBean;

import java.util.List;

/**
 * The children of the chosen category in the picker.
 */
public class ClassificationChildAdapter extends NameListAdapter<ClassificationParentBean.DataBean.ChildsBean> {
    public ClassificationChildAdapter(List<ClassificationParentBean.DataBean.ChildsBean> list) {
        super(list);
    }

    @Override
    protected String nameOf(ClassificationParentBean.DataBean.ChildsBean item) {
        return item.name;
    }
}
