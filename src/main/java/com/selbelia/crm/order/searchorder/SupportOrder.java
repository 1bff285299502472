/*
 * Drives the support order list screen. Tab titles come from support_service_tab_title. Each tab
 * gets a SupportOrderListFragment with its position, type and device id. Selecting a page sends
 * the search text to that fragment. No drop list is used.
 */
package com.selbelia.crm.order.searchorder;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.order.fragment.SupportOrderListFragment;

import java.util.List;

//支持工单列表
public class SupportOrder extends BaseSearchOrder {

    public SupportOrder(int type, String deviceId) {
        super(type, deviceId);
    }

    @Override
    public String[] getTitleArr() {
        return ApplicationUtils.getCurApplication().getResources().getStringArray(R.array.support_service_tab_title);
    }

    @Override
    public Fragment addFragmentByTabTitleArr(int position, String title) {
        return FragmentUtils.newInstance(MapBuildUtils.getInstance()
                .put("INDEX", position)
                .put("TYPE", mType)
                .put("DEVICE_ID", mDeviceId), SupportOrderListFragment.class);
    }

    @Override
    public void onPageSelected(List<Fragment> fragList,String searchText,int viewPagePosition) {//分页都发出刷新
        // Skips lists that are null or too short, and fragments that are not ISearchListener.
        if (fragList != null && fragList.size() > viewPagePosition
                && fragList.get(viewPagePosition) != null
                && fragList.get(viewPagePosition) instanceof ISearchListener) {
            ((ISearchListener) fragList.get(viewPagePosition)).setSearchKey(searchText);
        }
    }

}
