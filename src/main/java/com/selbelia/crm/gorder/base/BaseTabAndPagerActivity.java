package com.selbelia.crm.gorder.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.gorder.base.interf.ITabAndPager;
import com.selbelia.crm.gorder.base.utils.TabViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over a ViewPager in an activity, the twin of BaseTabAndPagerFragment: one page and one tab
 * title per entry of getTitleArr().
 */
public abstract class BaseTabAndPagerActivity extends BaseGrabbingActivity implements ITabAndPager {
	float mDefaultStrokeWidth = 0;
	float mSelectStrokeWidth = 1;
	protected TabLayout mTabLayout;
	protected ViewPager mViewPager;
	protected List<Fragment> mFragments = new ArrayList<>();
	protected List<String> mTabTitles = new ArrayList<>();

	@Override
	protected void initView() {
		mTabLayout = findViewById(getTabLayoutId());
		mViewPager = findViewById(getViewPagerId());
		String[] tabTitleArr = getTitleArr();
		for (int i = 0; i < tabTitleArr.length; i++) {
			mTabTitles.add(addTabTitleByTabTitleArr(i, tabTitleArr[i]));
			mFragments.add(addFragmentByTabTitleArr(i, tabTitleArr[i]));
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
		});
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(this);
		mTabLayout.addOnTabSelectedListener(this);
		TabViewUtils.changeTabText(mTabLayout.getTabAt(0), mSelectStrokeWidth);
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
}
