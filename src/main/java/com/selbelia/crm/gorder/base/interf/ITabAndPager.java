package com.selbelia.crm.gorder.base.interf;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * @描述 : 带有滑动ViewPager以及TabLayout的Activity组件
 */
public interface ITabAndPager extends TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * 获取ViewPager的id
     * @return
     */
    int getViewPagerId();

    /**
     * 获取TabLayout的id
     * @return
     */
    int getTabLayoutId();


    /**
     *  tab title成员数组
     * @return
     */
    String [] getTitleArr();

    /**
     * title的长度等于fragment的长度，且数据顺序一一对应，注意不要错配
     * @param position
     * @param tabItemTitle
     * @return
     */
    Fragment addFragmentByTabTitleArr(int position,String tabItemTitle);

    /**
     * 向tab title的数组中添加成员
     * @param position
     * @param title
     * @return
     */
    String addTabTitleByTabTitleArr(int position, String title);


}
