/*
 * Shows pre-orders in tabs, each tab backed by a fragment chosen from a "title,code" string array
 * entry. Codes 102 and 103 get an UpkeepOrderFragment and any other code gets a
 * GrabbingOrderFragment. A drop-down list of order types, each entry shaped "code,label", sends
 * the chosen code to the visible fragment's searchByType. The search box passes its text to the
 * visible fragment through ISearchListener, and switching pages re-applies that text so all pages
 * stay in step. The right-hand button opens the batch creation page in a WebActivity.
 */
package com.selbelia.crm.gorder.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.gorder.base.BaseTabAndPagerActivity;
import com.selbelia.crm.gorder.fragment.GrabbingOrderFragment;
import com.selbelia.crm.gorder.fragment.UpkeepOrderFragment;
import com.selbelia.crm.gorder.interf.IOnSearchListener;
import com.selbelia.crm.gorder.interf.ISearchListener;
import com.selbelia.crm.gorder.view.SearchViewDeal;
import com.selbelia.crm.order.IOnItemClick;
import com.selbelia.crm.order.searchorder.ServiceOrder;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;
import com.selbelia.crm.webcontainer.WebActivity;

/**
 * 预订单处理
 */
public class GrabbingOrderListActivity extends BaseTabAndPagerActivity implements IOnSearchListener, View.OnClickListener {
    private RecyclerView mRVList;
    private SearchViewDeal mSearchViewDeal;

    @Override
    protected void initView() {
        super.initView();
        mRVList = (RecyclerView) findViewById(R.id.rv_list);
        mVBg = findViewById(R.id.v_bg);
        mRLSearch = findViewById(R.id.rl_search);
        mVSplit = findViewById(R.id.v_split);
        mFlDrop = (FrameLayout) findViewById(R.id.fl_drop);
        mVSplit.setVisibility(View.VISIBLE);
        mFlDrop.setVisibility(View.VISIBLE);
        mRVList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Picking an order type filters the current page and then hides both the dimmed background
        // and the list.
        mRVList.setAdapter(getDropAdapter((position) -> {
            changeShowTypeData(position);
            UIUtils.gone(getContext(), R.id.v_bg);
            mRVList.setVisibility(View.GONE);
        }));

        mSearchViewDeal = new SearchViewDeal();
        mSearchViewDeal.init(this, R.id.edit_input, R.id.iv_clear_icon);
        mSearchViewDeal.getEditTextView().setHint("输入设备号、客户名称");
        mSearchViewDeal.setOnSearchListener(this);
        // Tapping the search view closes an open drop-down together with its background.
        mSearchViewDeal.setOnClickListener((v) -> {
            mVBg.setVisibility(View.GONE);
            mRVList.setVisibility(View.GONE);
        });
        UIUtils.setText(this, R.id.tv_right, "批量创建");
        // The right icon and the drop-down frame share one toggle, and the background closes the
        // drop-down; see onClick.
        UIUtils.setOnClickListener(this, this, R.id.v_bg, R.id.fl_drop, R.id.tv_right, R.id.iv_right);
        UIUtils.show(this, R.id.tv_right);
    }

    /**
     * The filter goes only to the fragment on the visible page. For an entry "A,B" the code "A" is
     * passed on, and fragments of any other type ignore the choice.
     */
    private void changeShowTypeData(int position) {
        Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
        String q_order_type = OrderStatusUtils.Q_ORDER_TYPE_DES[position].split(",")[0];
        if (fragment instanceof GrabbingOrderFragment) {
            ((GrabbingOrderFragment) fragment).searchByType(q_order_type);
        } else if (fragment instanceof UpkeepOrderFragment) {
            ((UpkeepOrderFragment) fragment).searchByType(q_order_type);
        }
    }

    private View mVBg;
    private FrameLayout mFlDrop;
    private View mRLSearch;
    private View mVSplit;

    /**
     * The item count comes from Q_ORDER_TYPE_DES, so a row position equals the array index that
     * changeShowTypeData later splits. Clicks are passed in through ServiceOrder.ViewHolder.
     */
    public RecyclerView.Adapter getDropAdapter(IOnItemClick onItemClick) {
        return new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ServiceOrder.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_type_list, parent, false), onItemClick);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(OrderStatusUtils.Q_ORDER_TYPE_DES[position].split(",")[1]);
            }

            @Override
            public int getItemCount() {
                return OrderStatusUtils.Q_ORDER_TYPE_DES.length;
            }
        };
    }

    @Override
    protected String getNavText() {
        return "预订单处理";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_grabbing_order_list;
    }

    @Override
    public String[] getTitleArr() {
        return getResources().getStringArray(R.array.grabbing_order);
    }

    @Override
    public String addTabTitleByTabTitleArr(int index, String tabTitle) {
        // For an entry "A,B" the tab shows "A"; addFragmentByTabTitleArr reads the "B" part as the
        // order code.
        return tabTitle.split(",")[0];
    }

    @Override
    public Fragment addFragmentByTabTitleArr(int index, String tabTitle) {
        String[] split = tabTitle.split(",");
        // Only the codes 102 and 103 get an UpkeepOrderFragment, built with its constructor; every
        // other code goes through GrabbingOrderFragment.newInstance.
        if ("102".equals(split[1]) || "103".equals(split[1])) {
            return new UpkeepOrderFragment(split[1]);
        } else {
            return GrabbingOrderFragment.newInstance(split[1]);
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
            case R.id.fl_drop:
                // The background and the list both follow the list's current visibility, so each
                // tap opens or closes them together.
                boolean show = mRVList.getVisibility() != View.VISIBLE;
                UIUtils.setVisibility(GrabbingOrderListActivity.this, show, R.id.v_bg);
                mRVList.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case R.id.v_bg:
                UIUtils.gone(getContext(), R.id.v_bg);
                mRVList.setVisibility(View.GONE);
                break;
            case R.id.tv_right:
                WebActivity.start(GrabbingOrderListActivity.this, CommonConstant.getUrl("/CrmServForm/mo/service/order/advance"));
                break;
        }
    }


    @Override
    public void onPageSelected(int position) {
        // When a page is shown, it receives the current search text, so a search typed on one page
        // carries over to the next.
        if (mFragments.get(position) instanceof ISearchListener) {
            ((ISearchListener) mFragments.get(position)).setSearchKey(mSearchViewDeal.getEditText());
        }
    }

    @Override
    public void onActionSearch(String editText) {
        if (mViewPager != null) {
            // Re-runs the page selection logic for the current page, so submitting a search
            // applies the text through setSearchKey.
            onPageSelected(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void inputEditTextChange(String editText) {
        // Runs on every text change. The size check keeps it from reading a fragment that does not
        // exist yet, and the change is reported through changeSearchKey rather than setSearchKey.
        if (mViewPager != null && mFragments != null
                && mFragments.size() > mViewPager.getCurrentItem()
                && mFragments.get(mViewPager.getCurrentItem()) instanceof ISearchListener) {
            ((ISearchListener) mFragments.get(mViewPager.getCurrentItem())).changeSearchKey(mSearchViewDeal.getEditText());
        }
    }
}
