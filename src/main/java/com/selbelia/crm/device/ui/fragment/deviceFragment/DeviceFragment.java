/*
 * Shows a device screen made of a tab pager of device list fragments, one per entry in the
 * device_tab_title array, plus a search bar whose results go into a recycler list. Searches go
 * through a DeviceSearchInterface presenter, which answers through onSearched, showLoading,
 * hideLoading and loadError. Scrolling to the end of the results asks the presenter for the next
 * page with the saved queryString. Tapping a result adds a DeviceMapFragment for that device to
 * the activity's fragment_container. Tab titles gain device counts from UpdateTablayoutTitleEvent,
 * which is received only between onStart and onStop.
 */
package com.selbelia.crm.device.ui.fragment.deviceFragment;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.device.data.Model.Device;
import com.selbelia.crm.device.ui.adapter.DeviceRecycleViewHolder;
import com.selbelia.crm.device.ui.adapter.DeviceRecyclerAdapter;
import com.selbelia.crm.device.ui.event.UpdateTablayoutTitleEvent;
import com.selbelia.crm.device.ui.fragment.deviceListFragment.DeviceListFragment;
import com.selbelia.crm.device.ui.fragment.deviceMapFragment.DeviceMapFragment;
import com.selbelia.crm.transparentService.ui.adapter.OrderRecyclerDecoration;
import com.selbelia.crm.transparentService.ui.base.BaseFragment;
import com.selbelia.crm.transparentService.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceFragment extends BaseFragment implements DeviceSearchInterface.View {

    private static final String TAG = "DeviceFragment";
    /**
     * Tab fragments are built once in the constructor, and this one list is shared by the pager
     * adapter, refreshData and recycleData, so tab position i always maps to fragments.get(i).
     */
    private List<DeviceListFragment> fragments = new ArrayList<>();
    private FloatingSearchView floatingSearchView;
    private RecyclerView mSearchResultListView;
    private DeviceRecyclerAdapter mSearchResultAdapter;
    /**
     * Holds the last submitted query, or null while no search is active. Next-page loads reuse it,
     * and onFocusCleared checks it.
     */
    private String queryString = null;
    private DeviceSearchInterface.Present mPresent;
    private LoadingDialog loadingDialog;
    private DeviceMapFragment deviceMapFragment;
    /**
     * Acts only on rows whose tag is a DeviceRecycleViewHolder. The device reaches the map
     * fragment as Gson JSON, and the latest map instance is kept in a field.
     */
    private View.OnClickListener mSearchResultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof DeviceRecycleViewHolder) {
                Device is = ((DeviceRecycleViewHolder) v.getTag()).getDevice();
                if (is != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(is);
                    deviceMapFragment = DeviceMapFragment.createInstance(json);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, deviceMapFragment, "content")
                            .commitNow();
                }
            }
        }
    };


    /**
     * Kept across view recreation so onCreateView can hand back the same inflated view instead of
     * inflating a new one.
     */
    private View mRootView;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<String> mTabTitles;

    /**
     * The presenter and the tab fragments exist before the fragment is attached, so they outlive
     * any single view.
     */
    public DeviceFragment() {
        initTabFragments();

        mPresent = new DeviceSearchPresent(this);
        Log.d(TAG, "construct DeviceFragment: ");
    }

    /**
     * The size guard makes a second call a no-op, so the tab fragments are never duplicated.
     */
    private void initTabFragments() {
        if (fragments.size() > 0) {
            return;
        }
        // The application's resources are used because a fragment has no context of its own while
        // its constructor runs.
        String[] titles = SanyCrmApplication.getInstance().getResources().getStringArray(R.array.device_tab_title);
        mTabTitles = new ArrayList<>(titles.length);
        Collections.addAll(mTabTitles, titles);
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            // Each list fragment gets its tab index, which matches the title at the same position
            // in mTabTitles.
            fragments.add(DeviceListFragment.createInstance(i));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView != null) {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_device_search, container, false);
        return mRootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView runs before super so the views are looked up and wired before the base class
        // sees the view.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        floatingSearchView = (FloatingSearchView) rootView.findViewById(R.id.search_view);
        mSearchResultListView = (RecyclerView) rootView.findViewById(R.id.search_results_list);
        // Because the root view is cached, initView can run again on the same RecyclerView, and
        // this count check keeps the dividers from being added twice.
        if (mSearchResultListView.getItemDecorationCount() == 0) {
            mSearchResultListView.addItemDecoration(new OrderRecyclerDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        setupSearchView();
        setupResultList();
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.service_view_pager);
        // The child fragment manager nests the tab fragments under this fragment rather than the
        // activity.
        ServiceTabFragmentAdapter adapter = new ServiceTabFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupResultList() {
        mSearchResultAdapter = new DeviceRecyclerAdapter(getContext());
        mSearchResultListView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setFooterViewVisible(false);
        // Old scroll listeners are removed first, so a reused list view never fires the load-more
        // logic twice.
        mSearchResultListView.clearOnScrollListeners();
        mSearchResultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        // This cast requires the list's layout manager to be a
                        // LinearLayoutManager.
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        int totalItemCount = layoutManager.getItemCount();
                        // Example: with 10 rows, the last visible position 9 meets 10 - 1, so the
                        // next page is requested. The request is skipped once the presenter
                        // reports no more pages.
                        if (lastVisibleItem >= totalItemCount - 1) {
                            if (mPresent.hasMore()) {
                                // Passing false keeps the presenter's page counter, so the same
                                // query continues at the next offset.
                                mPresent.searchByInput(queryString, false);
                            }
                        }
                        break;
                }
            }
        });
    }

    private void setupSearchView() {
        floatingSearchView.setMenuItemIconColor(getResources().getColor(R.color.color_service_indicator));
        floatingSearchView.setLeftActionIconColor(getResources().getColor(R.color.color_service_search_hint));

        floatingSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
            }
        });
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                Log.i(TAG, "onSearchTextChanged: " + oldQuery + ", new query text:" + newQuery);
                // Text edits only reset the adapter; results are fetched only when the search
                // action fires.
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
                // An empty query shows a toast and leaves the current queryString and results as
                // they were.
                if (TextUtils.isEmpty(currentQuery)) {
                    ToastTool.showShortBigToast(R.string.search_null);
                    return;
                }
                // The query is saved before searching so later scroll-triggered pages use the same
                // text. Passing true restarts paging from page 0.
                queryString = currentQuery;
                mPresent.searchByInput(queryString, true);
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
                // Back is consumed only while the adapter holds rows; it clears the query and
                // resets the adapter, and otherwise it passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK && mSearchResultAdapter.getItemCount() > 0) {
                    floatingSearchView.clearQuery();
                    mSearchResultAdapter.refreshing(null, false);
                    return true;
                } else {
                    return false;
                }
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
                // The results list is hidden only when no search has been submitted, so results
                // from a real search stay visible after focus leaves.
                if (TextUtils.isEmpty(queryString))
                    mSearchResultListView.setVisibility(View.GONE);
            }
        });
        floatingSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Moves the results list down by the suggestion list's height so the two do not
                // overlap.
                mSearchResultListView.setTranslationY(newHeight);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Cancelling here keeps a pending response from calling back into this fragment after it
        // is destroyed.
        mPresent.cancelRequest();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Passes the refresh on to every tab fragment.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).refreshData();
        }
    }

    @Override
    public void onSearched(List<Device> devices, boolean hasMore) {
        // A null result is turned into an empty list so the adapter always gets a list.
        if (devices == null) {
            devices = new ArrayList<>();
        }
        Log.i(TAG, "onSearched: " + devices.size());
        // The list is made visible, and its click listener attached, before the page is handed to
        // the adapter.
        showSearchResultView();
        mSearchResultAdapter.addDeviceOrderData(devices, hasMore);
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily once and then reused, and show is skipped while it is
        // already up.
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
    public void loadError(String msg) {
        ToastTool.showShortBigToast(getContext().getResources().getString(R.string.loading_data_err) + msg);
    }

    @Override
    public boolean onBackPress() {
        // Back is consumed while a load is running, the results are visible, or the search bar has
        // focus. Otherwise false lets the caller handle it.
        if ((loadingDialog != null && loadingDialog.isShowing()) || mSearchResultListView.getVisibility() == View.VISIBLE || floatingSearchView.isSearchBarFocused()) {
            hideSearchResult();
            return true;
        }
        return false;
    }

    private void hideSearchResult() {
        // The request is cancelled first because a late response would call onSearched and make
        // the list visible again.
        mPresent.cancelRequest();
        mSearchResultListView.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        floatingSearchView.clearQuery();
        floatingSearchView.clearSearchFocus();
        // Removing the click listener and clearing queryString means hidden rows can't open the
        // map, and onFocusCleared treats the search as over.
        mSearchResultAdapter.setClickListener(null);
        queryString = null;
    }

    private void showSearchResultView() {
        mSearchResultListView.setVisibility(View.VISIBLE);
        // Result rows respond to taps only while the list is shown.
        mSearchResultAdapter.setClickListener(mSearchResultClickListener);
    }

    @Override
    public void recycleData() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).recycleData();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so tab title events reach this
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateTablayoutTitleEvent event) {
        int index = event.index;
        int deviceCount = event.deviceCount;
        // Titles are read fresh from resources so counts never pile up. Example: index 1 with
        // deviceCount 5 gives the title at index 1 followed by " (5)".
        String[] titles = getResources().getStringArray(R.array.device_tab_title);
        // Before the view is created there is no TabLayout, and the event is ignored.
        if (mTabLayout != null) {
            mTabLayout.getTabAt(index).setText(titles[index] + " (" + deviceCount + ")");
        }
    }


    /**
     * Pages come from the prebuilt fragments list, and page titles come from mTabTitles at the
     * same position.
     */
    public class ServiceTabFragmentAdapter extends FragmentPagerAdapter {
        public ServiceTabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Log.i(TAG, "getItem: " + i);
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.i(TAG, "getPageTitle: " + position);

            return mTabTitles.get(position);
        }
    }
}
