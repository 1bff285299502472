/*
 * Fragment base that builds a tab strip over a ViewPager: subclass-provided titles produce one
 * title and one child fragment per index, the adapter serves them to the pager, and the TabLayout
 * is tied to the pager. Tab selection switches the text stroke width between 1 and 0 through
 * TabViewUtils, and activity results are forwarded to the fragment on the current page.
 */
package com.selbelia.crm.gorder.base.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.gorder.base.interf.ITabAndPager;
import com.selbelia.crm.gorder.base.utils.TabViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabAndPagerFragment extends BaseFragment implements ITabAndPager {

	/**
	 * 设置默认字体柔和度
	 */
	float mDefaultStrokeWidth = 0;
	/**
	 * Stroke width applied to the selected tab; mDefaultStrokeWidth is applied to unselected ones.
	 */
	float mSelectStrokeWidth = 1;
	protected TabLayout mTabLayout;
	protected ViewPager mViewPager;
	protected List<Fragment> mFragments = new ArrayList<>();
	protected List<String> mTabTitles;

	@Override
	protected void initView(View view) {
		mTabLayout = view.findViewById(getTabLayoutId());
		mViewPager = view.findViewById(getViewPagerId());
		// The lists are filled before the adapter is created because the adapter reads them by
		// index.
		initTabFragmentData();
		setTabFragmentData();
	}

	private void setTabFragmentData() {
		if (mViewPager == null) {
			return;
		}
		if (mTabLayout == null) {
			return;
		}
		TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(tabFragmentAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(this);
		mTabLayout.addOnTabSelectedListener(this);
		TabLayout.Tab tab = mTabLayout.getTabAt(0);
		// Styles tab 0 as selected at setup, matching the pager's first page.
		TabViewUtils.changeTabText(tab, mSelectStrokeWidth);
	}

	private void initTabFragmentData() {
		// Fragments are kept across view recreation, so a later initView skips rebuilding and
		// mTabTitles stays from the first run.
		if (mFragments.size() > 0) {
			return;
		}
		String[] tabTitleArr = getTitleArr();
		mTabTitles = new ArrayList<>(tabTitleArr.length);
		// For a title array of length 3, indexes 0 to 2 each add one title and one fragment,
		// keeping both lists the same size, which getCount and getPageTitle rely on.
		for (int i = 0, size = tabTitleArr.length; i < size; i++) {
			mTabTitles.add(addTabTitleByTabTitleArr(i, tabTitleArr[i]));
			mFragments.add(addFragmentByTabTitleArr(i, tabTitleArr[i]));
		}

	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		TabViewUtils.changeTabText(tab, mSelectStrokeWidth);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		TabViewUtils.changeTabText(tab, mDefaultStrokeWidth);
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	public class TabFragmentAdapter extends FragmentPagerAdapter {
		public TabFragmentAdapter(@NonNull FragmentManager fm) {
			super(fm);
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return mTabTitles.get(position);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragments != null && mViewPager != null) {
			// Forwards the result only to the fragment on the visible page, looked up by the
			// pager's current index.
			mFragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		}
	}
}
