/*
 * Shows one HuiZhenDetailBean's page of records in a vertical list, or an empty view when no bean
 * was passed. newInstance() stores the bean in the argument bundle under the key "huizhenDate",
 * and initData() reads it back from there. The fragment therefore has to be created through
 * newInstance() so that getArguments() is non-null. initData() also needs the bound recycler and
 * empty_view fields to be set before it runs.
 */
package com.selbelia.glcrm.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.ConsultationAdapter;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.util.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ConsultationFragment extends BaseFragment {

    /**
     * Bean read back from the arguments in initData(). A null value means there is nothing to
     * show.
     */
    private HuiZhenDetailBean huiZhenDetailBeans;
    private List<HuiZhenDetailBean.HuiZhenList> isGoingBean=new ArrayList<>();
    private List<HuiZhenDetailBean.HuiZhenList> isGoingBean2=new ArrayList<>();

    @BindView(R.id.recycler)
    public RecyclerView recycler;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;

    public ConsultationAdapter consultationAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_layout;
    }

    @Override
    public void initViews() {
    }
      public static Fragment newInstance(HuiZhenDetailBean huiZhenStatusBean){
          Bundle bundle = new Bundle();
          // The key must match the one read in initData(). The bean travels as a Serializable.
          bundle.putSerializable("huizhenDate", huiZhenStatusBean);
          ConsultationFragment consultationFragment=new ConsultationFragment();
          consultationFragment.setArguments(bundle);
          return consultationFragment;
      }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // Arguments are dereferenced without a check, so a fragment made without newInstance() has
        // none and this line throws.
        huiZhenDetailBeans = (HuiZhenDetailBean) arguments.getSerializable("huizhenDate");

        // The bean's page of records fills the list. A null bean shows the empty view instead.
        if (huiZhenDetailBeans!=null) {
            empty_view.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(linearLayoutManager);
            // The orientation is set after the manager is attached to the list. Vertical is also
            // LinearLayoutManager's default.
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Passes the bean's page.list straight to the adapter. An empty list still hides the
            // empty view here, unlike EndFragment, which also checks the size.
            consultationAdapter = new ConsultationAdapter(getContext(), huiZhenDetailBeans.page.list);
            recycler.setAdapter(consultationAdapter);

        }else {
            empty_view.setVisibility(View.VISIBLE);
        }

    }
}
