/*
 * Defers a subclass's data loading until the fragment is really on screen: not hidden,
 * user-visible hint true, added, and, when nested, its parent fragment also visible. Activity
 * creation, visibility-hint changes and hidden-state changes each test these conditions and call
 * onLazyLoadData, with isDataLoad keeping the hint and hidden paths from loading twice for the
 * same view. onDestroyView resets all three flags, so a recreated view loads again.
 */
package com.selbelia.crm.transparentService.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class AbstractLazyLoadFragment extends Fragment {
    private boolean isViewCreated = false;
    protected boolean isDataLoad = false;
    private boolean isFirstVisible = true;



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isViewCreated = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.isFragmentVisible(this) && this.isAdded() && (this.getParentFragment() == null || this.isFragmentVisible(this.getParentFragment()))) {
            this.onLazyLoadData();
            this.isDataLoad = true;
            if (this.isFirstVisible) {
                this.isFirstVisible = false;
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requiring a created view means a hint that arrives before onViewCreated does nothing,
        // and onActivityCreated makes the load instead.
        if (this.isFragmentVisible(this) && !this.isDataLoad && this.isViewCreated && this.isAdded()) {
            this.onLazyLoadData();
            this.isDataLoad = true;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Because the inner test needs !hidden, a load happens here only when the fragment is
        // shown while resumed and nothing has loaded for this view yet.
        if (hidden || this.isResumed()) {
            if (!hidden && this.isFirstVisible && !this.isDataLoad && this.isFragmentVisible(this) && this.isAdded() && (this.getParentFragment() == null || this.isFragmentVisible(this.getParentFragment()))) {
                this.onLazyLoadData();
                this.isDataLoad = true;
                this.isFirstVisible = false;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        this.isDataLoad = false;
        this.isFirstVisible = true;
    }

    private boolean isFragmentVisible(Fragment fragment) {
        // Visible means both not hidden and carrying a true user-visible hint.
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    public  abstract void refreshData();
    public void recycleData(){}//回收没任何作用
    protected abstract void onLazyLoadData();//每个fragement必须走的方法
}
