/*
 * Abstract base for the search order lists. It keeps the list type and device id, which subclasses
 * pass into each tab fragment. By default it shows no drop list, returns a null drop adapter and
 * ignores item clicks.
 */
package com.selbelia.crm.order.searchorder;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.order.IOnItemClick;
import com.selbelia.crm.order.interf.ISearchOrderList;

import java.util.List;

//顶层父类
public abstract class BaseSearchOrder implements ISearchOrderList {
    public final int mType;
    public final String mDeviceId;

    protected BaseSearchOrder(int type, String deviceId) {
        mType = type;
        mDeviceId = deviceId;
    }

    @Override
    public RecyclerView.Adapter getDropAdapter(final IOnItemClick onItemClick) {
        // Null goes with needDropList returning false; ServiceOrder overrides both to show its
        // type list.
        return null;
    }


    @Override
    public boolean needDropList() {
        return false;
    }

    @Override
    public void itemClick(List<Fragment> fragList,int viewPagePosition, int dropPosition) {

    }
}
