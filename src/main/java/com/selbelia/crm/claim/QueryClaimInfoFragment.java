/*
 * Shows four title and value rows for a claim (type, date, amount and status) in the shared
 * fragment_orderbase_info layout. The title rows get string resources specific to this screen, and
 * the fifth row and the radio group row are hidden. As in the cost fragment, onCreateView inflates
 * the layout and onActivityCreated then calls initView, which reads the values from the map given
 * to the constructor. The map is null when the system rebuilds the fragment, and in that case only
 * the titles are set.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 查看索赔报告(基础信息Fragment)
 */

public class QueryClaimInfoFragment extends Fragment {
    // 上下文对象
    private Context context;
    
    // 索赔类型
    private TextView TprocessType;
    
    // 索赔日期
    private TextView Tspdate;
    
    // 索赔金额
    private TextView Tspje;
    
    // 索赔状态
    private TextView Tstatus;
    
    /**
     * Value views that pair with the title views above, bound to content1 to content4.
     */
    private TextView ProcessType;
    private TextView Spdate;
    private TextView Spje;
    private TextView Status;
    /**
     * The fifth row of the layout, which initView always hides.
     */
    private LinearLayout linearlayout;
    private LinearLayout linerlayoutradiogroup;
    
    private Map<String, Object> map = new HashMap<String, Object>();
    
    /**
     * 构造函数
     * 
     * @param context
     * @param map
     */
    public QueryClaimInfoFragment(Context context, Map<String, Object> map) {
        this.context = context;
        this.map = map;
    }
    
    /**
     * 无参构造函数(系统重建Fragment时使用)
     */
    public QueryClaimInfoFragment() {
        // The map is set to null explicitly, so after a rebuild initView sets only the titles and
        // skips the value rows.
        this.map = null;
    }
    
    // 初始化组件
    private void initView() {
        
        TprocessType = (TextView) getView().findViewById(R.id.title1);
        Tspdate = (TextView) getView().findViewById(R.id.title2);
        Tspje = (TextView) getView().findViewById(R.id.title3);
        Tstatus = (TextView) getView().findViewById(R.id.title4);
        
        ProcessType = (TextView) getView().findViewById(R.id.content1);
        Spdate = (TextView) getView().findViewById(R.id.content2);
        Spje = (TextView) getView().findViewById(R.id.content3);
        Status = (TextView) getView().findViewById(R.id.content4);
        
        linearlayout = (LinearLayout) getView().findViewById(R.id.linearlayout5);
        linerlayoutradiogroup = (LinearLayout) getView().findViewById(R.id.linerlayoutradiogroup);
        // Nothing in this fragment fills the radio group row, so it is hidden and only the four
        // title and value rows show.
        linerlayoutradiogroup.setVisibility(View.GONE);
        
        // Titles come from string resources and replace whatever text the shared layout gives
        // these views.
        TprocessType.setText(R.string.suopeileixing);
        Tspdate.setText(R.string.suopeiriqi);
        Tspje.setText(R.string.suopeijine);
        Tstatus.setText(R.string.suopeizhuangtai);
        
        if(map != null)
        {
        	ProcessType.setText(CommonUtils.To_String(map.get("ProcessType")));
        	// The date goes through ChangeDate and the amount through fmtMicrometer, the same
        	// formatter the cost fragment uses.
        	Spdate.setText(CommonUtils.ChangeDate(map.get("Spdate")));
        	Spje.setText(CommonUtils.fmtMicrometer(map.get("Spje")));
        	Status.setText(CommonUtils.To_String(map.get("Status")));
        }
        
        
        // Hidden whether or not map is null.
        linearlayout.setVisibility(View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderbase_info, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The context is taken from the host activity at every start, so it is set even after a
        // rebuild through the no-argument constructor.
        context = getActivity();
    }
}
