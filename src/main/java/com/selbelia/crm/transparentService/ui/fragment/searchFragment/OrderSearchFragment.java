/*
 * Searches service orders from a floating search bar and shows the results in a list laid over a
 * tab pager of order lists. A submitted keyword goes to the presenter, which pages results from
 * the server and calls onSearched, and the results are added to the result adapter; scrolling to
 * the end requests the next page. A menu item instead filters the orders already loaded by the
 * selected tab's OrderListFragment, with no paging. The fragments list is built in onCreate before
 * any view exists and is shared with the inner pager adapter, which swaps in restored instances.
 * onBackPress hides the overlay and cancels any pending request.
 */
package com.selbelia.crm.transparentService.ui.fragment.searchFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.tabs.TabLayout;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.transparentService.ui.activity.DriveNavActivity;
import com.selbelia.crm.transparentService.ui.activity.OrderOverviewActivity;
import com.selbelia.crm.transparentService.ui.adapter.OrderRecyclerDecoration;
import com.selbelia.crm.transparentService.ui.adapter.ServiceRecycleViewHolder;
import com.selbelia.crm.transparentService.ui.adapter.ServiceRecyclerAdapter;
import com.selbelia.crm.transparentService.ui.base.BaseFragment;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;
import com.selbelia.crm.transparentService.ui.fragment.orderList.OrderListFragment;
import com.selbelia.crm.transparentService.ui.model.ServiceOrder;
import com.selbelia.crm.transparentService.utils.OrderStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderSearchFragment extends BaseFragment implements ServiceSearchContract.View {

    /**
     * Argument key under which createInstance stores the device id, read back in onCreate.
     */
    public static final String DEVICE_ID = "deviceId";
    private static final String TAG = "OrderSearchFragment";
    /**
     * Cached root so that onCreateView hands back the same view hierarchy each time the view is
     * recreated.
     */
    private View mRootView;
    private FloatingSearchView floatingSearchView;
    private RecyclerView mSearchResultListView;
    private LoadingDialog loadingDialog;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Parallel to fragments: title i labels tab i. It is only set when initTabFragments actually
     * builds the fragments.
     */
    private List<String> mTabTitles;
    /**
     * Filled once per fragment instance by initTabFragments, so the tab children survive view
     * recreation and are not rebuilt. The adapter's instantiateItem puts in the tab fragments the
     * child fragment manager restores.
     */
    private List<OrderListFragment> fragments = new ArrayList<>();
    private String deviceId;
    private ServiceRecyclerAdapter mSearchResultAdapter;
    /**
     * Last non-empty keyword submitted, reused by load-more paging; null when nothing has been
     * submitted or after hideSearchResult.
     */
    private String queryString = null;

    /**
     * Built in the constructor, so the presenter exists before any lifecycle callback can use it.
     */
    private ServiceSearchContract.Present mPresent;

    /**
     * The device id travels in the arguments Bundle, which the framework restores when it
     * recreates the fragment through the no-argument constructor.
     */
    public static OrderSearchFragment createInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString(DEVICE_ID, deviceId);
        OrderSearchFragment fragment = new OrderSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The early return keeps existing children. Otherwise it creates one OrderListFragment per
     * title, passing its tab index and the device id; three titles give fragments for indices 0, 1
     * and 2.
     */
    private void initTabFragments() {
        if (fragments.size() > 0) {
            return;
        }
        String[] tabTitles = getResources().getStringArray(R.array.service_tab_title);
        mTabTitles = new ArrayList<>(tabTitles.length);
        Collections.addAll(mTabTitles, tabTitles);
        for (int i = 0, len = tabTitles.length; i < len; i++) {
            fragments.add(OrderListFragment.createInstance(i, deviceId));
        }
    }

    public OrderSearchFragment() {
        mPresent = new OrderSearchPresent(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through createInstance; without arguments getArguments()
        // returns null and this line throws.
        deviceId = getArguments().getString(DEVICE_ID);
        initTabFragments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root is detached from its old container
        // before it is returned; adding it again while it still has a parent would throw.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return mRootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_service_search_order, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, even with the cached root, so listeners and adapters are
        // bound again each time.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        floatingSearchView = view.findViewById(R.id.search_view);
        mSearchResultListView = view.findViewById(R.id.search_results_list);
        // The guard stops decorations from stacking up when the cached root and its RecyclerView
        // are reused.
        if (mSearchResultListView.getItemDecorationCount() == 0) {
            mSearchResultListView.addItemDecoration(new OrderRecyclerDecoration(getContext(), 1));
        }
        setupSearchView();
        setupResultList();
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.service_view_pager);
        // The child fragment manager nests the tab fragments inside this one, so they are saved
        // and restored with it.
        ServiceTabFragmentAdapter adapter = new ServiceTabFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupResultList() {
        // A new adapter on each view creation starts with none of the earlier results.
        mSearchResultAdapter = new ServiceRecyclerAdapter(getContext());
        mSearchResultListView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setFooterViewVisible(false);
        // Cleared before adding so a reused RecyclerView doesn't collect duplicate scroll
        // listeners.
        mSearchResultListView.clearOnScrollListeners();
        mSearchResultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A menu filter result is a complete list taken from memory, so it is never paged.
                if (mSearchOrderType) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Assumes the list's layout manager is a LinearLayoutManager. Any other type
                    // fails this cast.
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    //判断是否滑动到了最后一个item
                    if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
                        //加载更多
                        if (mPresent.hasMore()) {
                            // With 10 items, the last visible index 9 is at least 10 - 1, so the
                            // next page is requested. Passing false keeps the presenter's page
                            // counter, and the presenter drops the call if a request is still
                            // running.
                            mPresent.searchByInput(queryString, deviceId, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * True while a menu order-type filter is shown; cleared in hideSearchResult and on a keyword
     * search.
     */
    private boolean mSearchOrderType;
    /**
     * Wires the search bar's listeners to the result list, the presenter and the tab fragments.
     */
    private void setupSearchView() {
        floatingSearchView.setMenuItemIconColor(getResources().getColor(R.color.color_service_indicator));
        floatingSearchView.setLeftActionIconColor(getResources().getColor(R.color.color_service_search_hint));
        floatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // Set before results arrive so that the scroll listener won't page a local filter
                // result.
                mSearchOrderType = true;
                // Maps the menu item's title text to an order type value, which is then matched
                // against the selected tab's loaded orders.
                String orderTypeStr = OrderStatusUtils.getOrderTypeByDes(item.getTitle().toString());
                List<ServiceOrder> searchResults = findOrderByOrderType(orderTypeStr);
                mSearchResultAdapter.refreshing(null, false);
                // refreshing runs before onSearched adds the filtered list. hasMore is false
                // because the list is already complete.
                onSearched(searchResults, false);
            }
        });
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                Log.i(TAG, "onSearchTextChanged: " + oldQuery + ", new query text:" + newQuery);
                // Each edit of the query text calls refreshing(null, true) on the result adapter;
                // no search starts until the search action.
                mSearchResultAdapter.refreshing(null, true);
            }
        });

        floatingSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                Log.i(TAG, "onSuggestionClicked: " + searchSuggestion);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                Log.i(TAG, "onSearchAction: " + currentQuery);
                // An empty query only shows a toast. queryString and the current results stay as
                // they were.
                if (TextUtils.isEmpty(currentQuery)) {
                    ToastTool.showShortBigToast(R.string.search_null);
                } else {
                    // Stored so that later load-more calls repeat the same keyword. true makes the
                    // presenter restart from the first page.
                    queryString = currentQuery;
                    mSearchOrderType = false;
                    mPresent.searchByInput(currentQuery, deviceId, true);
                }
            }
        });

        floatingSearchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
            @Override
            public void onClearSearchClicked() {
            }
        });

        floatingSearchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                // The back key is consumed only while the result adapter reports items. Otherwise
                // false lets the event go on.
                if (keyCode == KeyEvent.KEYCODE_BACK && mSearchResultAdapter.getItemCount() > 0) {
                    floatingSearchView.clearQuery();
                    mSearchResultAdapter.refreshing(null, false);
                    flag = true;
                }
                return flag;
            }
        });

        floatingSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                Log.i(TAG, "onFocus: ");
            }

            @Override
            public void onFocusCleared() {
                Log.i(TAG, "onFocusCleared: ");
                // Losing focus hides the list only when no keyword has been submitted, so
                // submitted results stay visible.
                if (TextUtils.isEmpty(queryString)) {
                    mSearchResultListView.setVisibility(View.GONE);
                }
            }
        });

        floatingSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Shifts the result list down by the suggestion panel's height so the panel
                // doesn't cover the results.
                mSearchResultListView.setTranslationY(newHeight);
            }
        });
    }

    /**
     * Keeps the orders of the selected tab's fragment whose type equals orderType; if that tab
     * holds 5 orders and 2 match, those 2 are returned in list order. It needs a selected tab, a
     * non-null order list and a non-null orderType, since equals is called on it.
     */
    private List<ServiceOrder> findOrderByOrderType(final String orderType) {
        int pos = mTabLayout.getSelectedTabPosition();
        OrderListFragment listFragment = fragments.get(pos);
        List<ServiceOrder> orderList = listFragment.getOrderList();
        List<ServiceOrder> searchResults = new ArrayList<>();
        for (ServiceOrder order : orderList) {
            if(orderType.equals(order.getOrderType())) {
                searchResults.add(order);
            }
        }
        return searchResults;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the in-flight request here keeps its callbacks from reaching a destroyed
        // fragment.
        mPresent.cancelRequest();
    }


    @Override
    public void refreshData() {
        super.refreshData();
        // Passes the refresh on to every tab fragment, including ones not currently shown.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).refreshData();
        }
    }

    @Override
    public void onSearched(List<ServiceOrder> searchResults, boolean hasMore) {
        // A null result is treated as empty, so the overlay still appears and the adapter is still
        // called.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        Log.i(TAG, "onSearched: " + searchResults.size());
        showSearchResultView();
        mSearchResultAdapter.addServiceOrderData(searchResults, hasMore);
    }

    @Override
    public void showLoading() {
        // Created once and then reused. The isShowing check stops a second show while the dialog
        // is up.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext(), 0, 0);
        }
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loadError(final String message) {
        // Appends the given message to the loading_data_err string text.
        ToastTool.showShortBigToast(getContext().getResources().getString(R.string.loading_data_err) + message);
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed while the loading dialog is shown, the overlay is visible or the bar is
        // focused. Otherwise false leaves it to the caller.
        if ((loadingDialog != null && loadingDialog.isShowing())
            || mSearchResultListView.getVisibility() == View.VISIBLE
                || floatingSearchView.isSearchBarFocused()) {
            hideSearchResult();
            return true;
        }
        return false;
    }

    /**
     * The request is cancelled before the list is hidden so that a late onSearched can't show it
     * again. The click listener is removed so hidden rows can't open pages.
     */
    private void hideSearchResult() {
        mSearchOrderType = false;
        mPresent.cancelRequest();
        mSearchResultListView.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        floatingSearchView.clearQuery();
        floatingSearchView.clearSearchFocus();
        mSearchResultAdapter.setClickListener(null);
        queryString = null;
    }

    /**
     * The click listener is attached only while results are visible, matching its removal in
     * hideSearchResult.
     */
    private void showSearchResultView() {
        mSearchResultListView.setVisibility(View.VISIBLE);
        mSearchResultAdapter.setClickListener(mSearchResultClickListener);
    }

    private View.OnClickListener mSearchResultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows carry their ServiceRecycleViewHolder as the view tag. Clicks on views with any
            // other tag are ignored.
            if (v.getTag() instanceof ServiceRecycleViewHolder) {
                ServiceRecycleViewHolder vh = (ServiceRecycleViewHolder) v.getTag();
                ServiceOrder order = vh.getOrder();
                //订单基本信息传回详情页
                if (order != null) {
                    // A nav status of "START" opens DriveNavActivity with the order id and type;
                    // any other value opens the overview. getNavStatus must not return null here.
                    if (!order.getNavStatus().equals("START")) {
                        OrderOverviewActivity.start(getContext(), order);
                    } else {
                        // 导航页面
                        DriveNavActivity.start(getContext(), order.getOrderId(), order.getOrderType());
                    }
                }
            }
        }
    };

    /**
     * Inner, not static, so it reads the enclosing fragment's fragments and mTabTitles directly.
     */
    public class ServiceTabFragmentAdapter extends FragmentPagerAdapter {

        public ServiceTabFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Log.i(TAG, "getItem: " + position);
            // FragmentPagerAdapter calls this only when the manager has no fragment for that
            // position yet.
            return fragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After recreation, super returns the fragment the manager restored, not the one from
            // getItem. Storing it back points fragments at the attached instances, so refreshData
            // and findOrderByOrderType act on the tabs shown.
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (OrderListFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            // Equals the number of titles, since initTabFragments makes one fragment per title.
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            Log.i(TAG, "getPageTitle: " + position);
            return mTabTitles.get(position);
        }
    }
}
