/*
 * Contract for a tabbed order search: supplies tab titles, builds each tab's Fragment for an order
 * id, handles page changes and clicks, and may offer a drop-down adapter.
 */
package com.selbelia.crm.order.interf;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbelia.crm.order.IOnItemClick;

import java.util.List;

public interface ISearchOrderList {
    boolean needDropList();
    String[] getTitleArr();
    void onPageSelected( List<Fragment> fragments, String orderId, int position);
    void itemClick( List<Fragment> fragments, int position, int tabIndex);
    Fragment addFragmentByTabTitleArr(int position, String orderId);
    RecyclerView.Adapter getDropAdapter(IOnItemClick onItemClick);
}
