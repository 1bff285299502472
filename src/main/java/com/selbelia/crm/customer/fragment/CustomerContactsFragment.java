/*
 * Shows a customer's related contacts in a pull-to-refresh list with pulling turned off. The
 * constructor stores the context, flag and rows. onActivityCreated takes the root view, and
 * initView builds a CustomerContactsAdapter from the stored values and attaches it.
 */
package com.selbelia.crm.customer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshBase;
import com.selbelia.crm.common.view.pulltorefresh.PullToRefreshListView;
import com.selbelia.crm.customer.adapter.CustomerContactsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 客户相关联系人Fragment
 */
public class CustomerContactsFragment extends Fragment {

    private View v;
    private Context context;
    private CustomerContactsAdapter adapter;
    /**
     * One map per contact row, handed to the adapter together with flag.
     */
    private List<Map<String, Object>> data;
    private String flag;
    private PullToRefreshListView mPullToRefreshListView;

    public CustomerContactsFragment(Context context, String flag, List<Map<String, Object>> data) {
        this.context = context;
        this.flag = flag;
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        v = getView();
        initView();
    }

    private void initView(){
        mPullToRefreshListView = (PullToRefreshListView) v.findViewById(R.id.glrlbListView);
        adapter = new CustomerContactsAdapter(context, data, flag);
        mPullToRefreshListView.setAdapter(adapter);
        // Mode DISABLED turns pulling off, so the list shows only the rows passed to the
        // constructor.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

}
