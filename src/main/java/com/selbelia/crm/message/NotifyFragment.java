/*
 * Sets up a notification list screen on top of BaseListFragment. It supplies fragment_list as the
 * page layout and item_message_type_list for every row type. Row binding, initial data, refresh
 * and lazy loading all have empty bodies, so this class itself fetches and fills no rows.
 */
package com.selbelia.crm.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilanor.commonpopup.view.rv.SmartViewHolder;
import com.selbelia.crm.R;
import com.selbelia.crm.gorder.base.fragment.BaseListFragment;

/**
 * @Description: 通知信息
 */
public class NotifyFragment extends BaseListFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getListDataLayoutId(int viewType) {
        return R.layout.item_message_type_list;
    }

    @Override
    protected void onListBindDataViewHolder(SmartViewHolder holder, Object model, int position) {
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void onLazyLoadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }
}
