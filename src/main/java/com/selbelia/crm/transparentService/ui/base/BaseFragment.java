/*
 * Fragment base that gives no-op defaults for refreshing, plain or with search text, and for
 * recycling; onBackPress returns false unless a subclass overrides it.
 */
package com.selbelia.crm.transparentService.ui.base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public void refreshData(){}
    public void refreshData(String searchText){}
    public void recycleData() { }//回收没任何作用
    public boolean onBackPress() { return false; }
}
