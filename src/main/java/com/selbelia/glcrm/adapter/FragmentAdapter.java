/*
 * Feeds a pager its pages from a given list of fragments, counting a null list as no pages and
 * giving a null title to any position past the title list.
 */
package com.selbelia.glcrm.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mTabFragment;
    private List<String> mTitles =new ArrayList<>();


    public FragmentAdapter(FragmentManager fm, List<Fragment> mTabFragment) {
        super(fm);
        this.mTabFragment = mTabFragment;
    }

    @Override
    public Fragment getItem(int position) {

        // With a null list getCount returns 0, so this null branch is reached only by a direct
        // call.
        if (null != mTabFragment)
            return mTabFragment.get(position);
        else
            return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitles.size() ? mTitles.get(position) : null;
    }

    @Override
    public int getCount() {
        if (null != mTabFragment)
            return mTabFragment.size();
        else
            return 0;
    }
}
