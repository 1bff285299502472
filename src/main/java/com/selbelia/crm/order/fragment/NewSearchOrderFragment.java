/*
 * Hosts a search bar above a tab pager of order lists. The TYPE argument picks an ISearchOrderList
 * strategy (SupportOrder for 1 and 3, RecordOrder for 2, ServiceOrder otherwise), which supplies
 * the tab titles, the page fragments, an optional drop-down list and the page-selection behaviour.
 * A search action or a page change passes the current text to the strategy's onPageSelected, while
 * typing only stores the text in the current page. The static
 * NewServiceOrderActivity.canBatchModifyAddress is written here: on setup it is true only for type
 * 0, and on a page change only for type 0 on tab 0.
 */
package com.selbelia.crm.order.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.R;
import com.selbelia.crm.gorder.base.fragment.BaseTabAndPagerFragment;
import com.selbelia.crm.gorder.base.utils.FragmentUtils;
import com.selbelia.crm.gorder.interf.IOnSearchListener;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.view.SearchViewDeal;
import com.selbelia.crm.order.activity.NewServiceOrderActivity;
import com.selbelia.crm.order.interf.ISearchOrderList;
import com.selbelia.crm.order.searchorder.RecordOrder;
import com.selbelia.crm.order.searchorder.ServiceOrder;
import com.selbelia.crm.order.searchorder.SupportOrder;

public class NewSearchOrderFragment extends BaseTabAndPagerFragment implements IOnSearchListener, View.OnClickListener {

    private String mDeviceId;
    private int mType;
    private View mRLSearch;
    private FrameLayout mFlDrop;
    private RecyclerView mRVList;
    private View mVBg;
    private View mVSplit;
    private SearchViewDeal mSearchViewDeal;
    ISearchOrderList mISearchOrderList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_service_order;
    }

    @Override
    protected void initData() {
        mDeviceId = FragmentUtils.getData(getArguments(), "DEVICE_ID", String.class);
        mType = FragmentUtils.getData(getArguments(), "TYPE", Integer.class, 0);
        if (1 == mType) {
            mISearchOrderList = new SupportOrder(mType, mDeviceId);
        } else if (2 == mType) {
            mISearchOrderList = new RecordOrder(mType, mDeviceId);
        } else if (3 == mType) {
            mISearchOrderList = new SupportOrder(mType, mDeviceId);
        } else {
            mISearchOrderList = new ServiceOrder(mType, mDeviceId);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRVList = view.findViewById(R.id.rv_list);
        mVBg = view.findViewById(R.id.v_bg);
        mRLSearch = view.findViewById(R.id.rl_search);
        mVSplit = view.findViewById(R.id.v_split);
        mFlDrop = view.findViewById(R.id.fl_drop);
        // The drop-down views are wired only when the strategy asks for them; otherwise the list
        // gets no adapter or layout manager.
        if (mISearchOrderList.needDropList()) {
            mVSplit.setVisibility(View.VISIBLE);
            mFlDrop.setVisibility(View.VISIBLE);
            mFlDrop.setOnClickListener(this);
            mVBg.setOnClickListener(this);
            mRVList.setLayoutManager(new LinearLayoutManager(getContext()));
            // A tapped drop-down item goes to the strategy together with the fragments and the
            // current page, and then the list and backdrop are hidden.
            mRVList.setAdapter(mISearchOrderList.getDropAdapter(position -> {
                int currentItem = mViewPager.getCurrentItem();
                mISearchOrderList.itemClick(mFragments, currentItem, position);
                mRVList.setVisibility(View.GONE);
                mVBg.setVisibility(View.GONE);
            }));
        }
        mSearchViewDeal = new SearchViewDeal();
        mSearchViewDeal.init(view, R.id.edit_input, R.id.iv_clear_icon);
        mSearchViewDeal.getEditTextView().setHint("输入订单号、设备号、客户名称");
        mSearchViewDeal.setOnSearchListener(this);
        // Clicking the search view closes the drop-down list and its backdrop.
        mSearchViewDeal.setOnClickListener(v -> {
            mVBg.setVisibility(View.GONE);
            mRVList.setVisibility(View.GONE);
        });
        //仅服务列表可以批量修改地址
        NewServiceOrderActivity.canBatchModifyAddress = mType == 0;
    }


    @Override
    protected void onLazyLoadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public int getTabLayoutId() {
        return R.id.tl_tab;
    }

    @Override
    public int getViewPagerId() {
        return R.id.vp_content;
    }

    @Override
    public String[] getTitleArr() {
        return mISearchOrderList.getTitleArr();
    }

    @Override
    public String addTabTitleByTabTitleArr(int index, String title) {
        return title;
    }

    @Override
    public Fragment addFragmentByTabTitleArr(int index, String title) {
        return mISearchOrderList.addFragmentByTabTitleArr(index, title);
    }

    @Override
    public void onActionSearch(String searchKey) {
        if (mViewPager != null) {
            // A search re-runs page selection for the current page, so the strategy applies the
            // text to that page.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        mISearchOrderList.onPageSelected(mFragments, mSearchViewDeal.getEditText(), position);
        //仅服务列表可以     仅第一个tab展示批量修改按钮
        NewServiceOrderActivity.canBatchModifyAddress = mType == 0 && position == 0;
    }

    @Override
    public void inputEditTextChange(String searchKey) {
        // Typing does not search; it only stores the key in the current page when that page
        // implements ISearchListener, and the page uses it on its next refresh.
        if (mFragments.get(mViewPager.getCurrentItem()) instanceof ISearchListener) {
            ((ISearchListener) mFragments.get(mViewPager.getCurrentItem())).changeSearchKey(mSearchViewDeal.getEditText());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_drop:
                // fl_drop toggles the list and its backdrop together; v_bg hides both.
                boolean isShow = mRVList.getVisibility() == View.VISIBLE;
                mRVList.setVisibility(isShow ? View.GONE : View.VISIBLE);
                mVBg.setVisibility(isShow ? View.GONE : View.VISIBLE);
                break;
            case R.id.v_bg:
                mVBg.setVisibility(View.GONE);
                mRVList.setVisibility(View.GONE);
                break;
        }
    }


}
