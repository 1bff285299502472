/*
 * Hosts a screen with three tabs whose pages are TobeFragment, ToreadFragment and
 * MessageTypeFragment. The tabs are titled by the daiban, daiyuet and xitonggonggao strings in the
 * same order. initContent fills the matching title and fragment lists and sets the ViewPager
 * adapter. Only after that does initTab link the TabLayout to the pager, because the tabs take
 * their titles from that adapter.
 */
package com.selbelia.crm.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonalTobeMessageCenterListActivity extends BastActivity implements View.OnClickListener{

    private TabLayout mTabTl;
    private ViewPager mContentVp;
    /**
     * Its indexes match tabIndicators one for one. getCount uses the size of the title list, so a
     * title added without a fragment makes getItem throw.
     */
    private List<Fragment> tabFragments;
    private ContentPagerAdapter contentAdapter;
    private List<String> tabIndicators;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        mTabTl = (TabLayout) findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) findViewById(R.id.vp_content);
        ((TextView)findViewById(R.id.titleContent)).setText(getString(R.string.daibandaiyue));
        ((Button) findViewById(R.id.backBtn)).setOnClickListener(this);
        initContent();
        initTab();
    }

    private void initTab() {
        // Fixed mode spreads the three tabs across the full width instead of letting them scroll.
        mTabTl.setTabMode(TabLayout.MODE_FIXED);
        // Gray for unselected tab text and blue for the selected tab, the same blue as the
        // indicator.
        mTabTl.setTabTextColors(ContextCompat.getColor(this, R.color.gray), ContextCompat.getColor(this, R.color.color_blue_0888ff));
        mTabTl.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.color_blue_0888ff));
        // The elevation value is in pixels.
        ViewCompat.setElevation(mTabTl, 10);
        // Builds one tab per page from getPageTitle and keeps tab selection in step with swiping.
        mTabTl.setupWithViewPager(mContentVp);
    }

    private void initContent() {

        tabIndicators = new ArrayList<>();

        tabIndicators.add(getResources().getString(R.string.daiban));
        tabIndicators.add(getResources().getString(R.string.daiyuet));
        tabIndicators.add(getResources().getString(R.string.xitonggonggao));

        tabFragments = new ArrayList<>();

        // create each tab's content

        tabFragments.add(TobeFragment.newInstance(""));
        tabFragments.add(ToreadFragment.newInstance(""));
        tabFragments.add(MessageTypeFragment.newInstance(""));
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance instead of a new one. FragmentPagerAdapter calls this
            // only for a page that the fragment manager does not already hold.
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows the title list.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }


}
