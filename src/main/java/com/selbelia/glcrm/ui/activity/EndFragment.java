/*
 * Shows the records of one HuiZhenDetailBean in a vertical list, and opens
 * ConsultationDetailsActivity for a tapped row. newInstance() stores the bean under "huizhenDate"
 * and the role under "whichRole". initData() reads both back and passes the role on to the details
 * screen. When there is no bean, or its page.list is empty, the empty view is shown instead.
 */
package com.selbelia.glcrm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.selbelia.crm.R;
import com.selbelia.glcrm.adapter.EndAdapter;
import com.selbelia.glcrm.bean.EndBean;
import com.selbelia.glcrm.bean.HuiZhenDetailBean;
import com.selbelia.glcrm.util.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EndFragment extends BaseFragment {

    private List<EndBean> mDatas = new ArrayList<>();
    private HuiZhenDetailBean huiZhenDetailBeans;
    private List<HuiZhenDetailBean.HuiZhenList> huiZhenDetailBeans2=new ArrayList<>();
    /**
     * Rows shown by the adapter, filled once from page.list in initData(). The click handler's
     * position indexes into this list.
     */
    private List<HuiZhenDetailBean.HuiZhenList.ListBean> isEndBean=new ArrayList<>();

    @BindView(R.id.recycler)
    public RecyclerView recycler;
    @BindView(R.id.empty_view)
    public LinearLayout empty_view;

    public EndAdapter consultationAdapter;
    private String whichRole="";

    @Override
    public int getLayoutId() {
        return R.layout.selvovel_layout;
    }

    @Override
    public void initViews() {
    }

    /**
     * The fragment must be created here, since initData() reads the bean and the role only from
     * these arguments.
     */
    public static Fragment newInstance(HuiZhenDetailBean huiZhenStatusBean, String whichRole) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("huizhenDate", huiZhenStatusBean);
        bundle.putString("whichRole", whichRole);
        EndFragment endFragment = new EndFragment();
        endFragment.setArguments(bundle);
        return endFragment;
    }


    @Override
    public void initData() {
        Bundle arguments = getArguments();
        huiZhenDetailBeans = (HuiZhenDetailBean) arguments.getSerializable("huizhenDate");
        whichRole = arguments.getString("whichRole");

        // A bean whose page.list is empty counts as no data: size 0 shows empty_view, while size 3
        // shows three rows. page must be set whenever the bean is.
        if (huiZhenDetailBeans != null&&huiZhenDetailBeans.page.list.size()>0) {
            empty_view.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recycler.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            // Copies the records into isEndBean, so the adapter works on this fragment's own list.
            isEndBean.addAll(huiZhenDetailBeans.page.list);
            consultationAdapter = new EndAdapter(getContext(), isEndBean);
            recycler.setAdapter(consultationAdapter);

            consultationAdapter.setItemclickListener(new EndAdapter.OnItemclickListener() {
                @Override
                public void OnItemClick(int position, HuiZhenDetailBean.HuiZhenList.ListBean listBean) {
                    Intent intent = new Intent(getContext(), ConsultationDetailsActivity.class);
                    // The id comes from isEndBean at the tapped position, and the whole row goes
                    // along as "huizhenDate". isWhichPage is always 1 when the details screen is
                    // opened from here.
                    intent.putExtra("id", isEndBean.get(position).id);
                    intent.putExtra("isWhichPage", 1);
                    intent.putExtra("huizhenDate", listBean);
                    intent.putExtra("whichRole", whichRole);
                    startActivity(intent);
                }
            });
        }else {
            empty_view.setVisibility(View.VISIBLE);
        }

    }


}
