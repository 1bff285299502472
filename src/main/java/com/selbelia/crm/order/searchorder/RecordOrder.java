/*
 * Drives the record list screen. Tab titles come from the record_service_tab_title string array.
 * Each tab gets a RecordOrderListFragment built with its position plus the shared type and device
 * id. Selecting a page hands the current search text to that page's fragment. The base defaults
 * stay, so no drop list is shown.
 */
package com.selbelia.crm.order.searchorder;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.baidu.ApplicationUtils;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.base.utils.MapBuildUtils;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.order.fragment.RecordOrderListFragment;

import java.util.List;

//备案列表
public class RecordOrder extends BaseSearchOrder {

    public RecordOrder(int type, String deviceId) {
        super(type, deviceId);
    }

    @Override
    public String[] getTitleArr() {
        return ApplicationUtils.getCurApplication().getResources().getStringArray(R.array.record_service_tab_title);
    }

    @Override
    public Fragment addFragmentByTabTitleArr(int position, String title) {
        return FragmentUtils.newInstance(MapBuildUtils.getInstance()
                .put("INDEX", position)
                .put("TYPE", mType)
                .put("DEVICE_ID", mDeviceId), RecordOrderListFragment.class);
    }

    @Override
    public void onPageSelected(List<Fragment> fragList,String searchText,int viewPagePosition) {//分页都发出刷新
        // The call is skipped when the list is null, has no entry at the position, or holds a
        // fragment that cannot take a search key.
        if (fragList != null && fragList.size() > viewPagePosition
                && fragList.get(viewPagePosition) != null
                && fragList.get(viewPagePosition) instanceof ISearchListener) {
            ((ISearchListener) fragList.get(viewPagePosition)).setSearchKey(searchText);
        }
    }

}
