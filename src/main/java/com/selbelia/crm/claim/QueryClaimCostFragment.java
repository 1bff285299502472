/*
 * Shows a cost breakdown held in a map as twelve amounts in the fragment_claim_cost layout,
 * formatting each value with CommonUtils.fmtMicrometer. The caller supplies the map through the
 * two-argument constructor. onCreateView inflates the layout, and onActivityCreated then calls
 * initView, which needs that inflated view to look up its twelve TextViews and fill them. After
 * filling all twelve, initView tries to add up eleven of the values (every one except Zspfee) and
 * puts the total in the first row in place of Zspfee.
 */
package com.selbelia.crm.claim;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 质保索赔费用信息页面
 */

public class QueryClaimCostFragment extends Fragment {

    // 上下文对象
    private Context context;
    
    // 创建一个Map对象，用于存放不同数据
    private Map<String,Object> map = new HashMap<String, Object>();
    
    // 备品费
    private TextView spfee;
    
    // 人工工时费
    private TextView rggsf;
    
    // 拖车运输费
    private TextView jtgf;
    
    // 材料经济性修复费用
    private TextView dzf;
    
    // 材料更换费
    private TextView ysf;
    
    // 检修费
    private TextView jjf;
    
    // 服务费
    private TextView jcf;
    
    //赛盛费
    private TextView ssf;
    
    //外修费用
    private TextView wxf;
    
    //轻工费
    private TextView qgf;
    
    //原有质保条件下质保期延期费
    private TextView qyjcf;
    
    //其它费用
    private TextView other;
    
    /**
     * 无参构造函数，供系统重建页面时使用
     */
    public QueryClaimCostFragment() {
    }
    
    /**
     * 构造函数
     * 
     * @param context
     * @param map
     */
    public QueryClaimCostFragment(Context context,
                                  Map<String,Object> map) {
        // The map passed in replaces the empty HashMap the field starts with, so a null argument
        // leaves map null and initView then skips filling the rows.
        this.context = context;
        this.map = map;
    }

    /**
     * initView runs here rather than in onCreateView because it calls getView(), which returns the
     * inflated layout only after onCreateView has returned it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_claim_cost, container, false);
    }

    // 初始化组件
    private void initView() {
        // Ids content1 to content12 are bound in order to the twelve fields, so the layout must
        // define all twelve ids.
        spfee = (TextView) getView().findViewById(R.id.content1);
        rggsf = (TextView) getView().findViewById(R.id.content2);
        jtgf = (TextView) getView().findViewById(R.id.content3);
        dzf = (TextView) getView().findViewById(R.id.content4);
        ysf = (TextView) getView().findViewById(R.id.content5);
        jjf = (TextView) getView().findViewById(R.id.content6);
        jcf = (TextView) getView().findViewById(R.id.content7);
        ssf = (TextView) getView().findViewById(R.id.content8);
        wxf = (TextView) getView().findViewById(R.id.content9);
        qgf = (TextView) getView().findViewById(R.id.content10);
        qyjcf = (TextView) getView().findViewById(R.id.content11);
        other = (TextView) getView().findViewById(R.id.content12);
        
        // 临时变量
        Double temp = 0.0;
        // 数据初始化
        if (map != null) {
            // When the system rebuilds the fragment through the no-argument constructor, map is
            // the empty HashMap, so this branch still runs and every lookup returns null.
            spfee.setText(CommonUtils.fmtMicrometer(map.get("Zspfee")));
            rggsf.setText(CommonUtils.fmtMicrometer(map.get("Zrggsf")));
            ssf.setText(CommonUtils.fmtMicrometer(map.get("Zssf")));
            jtgf.setText(CommonUtils.fmtMicrometer((map.get("Zjtgf"))));
            dzf.setText(CommonUtils.fmtMicrometer(map.get("Zdzf")));
            ysf.setText(CommonUtils.fmtMicrometer(map.get("Zysf")));
            qgf.setText(CommonUtils.fmtMicrometer(map.get("Zqgf")));
            jjf.setText(CommonUtils.fmtMicrometer((map.get("Zjjf"))));
            jcf.setText(CommonUtils.fmtMicrometer(map.get("Zjcf")));
            wxf.setText(CommonUtils.fmtMicrometer(map.get("Zwxf")));
            qyjcf.setText(CommonUtils.fmtMicrometer((map.get("Zqyjcf"))));
            other.setText(CommonUtils.fmtMicrometer(map.get("Zother")));
        	
        	try {
        	// Each of the eleven values goes through To_String and Double.valueOf, so one value
        	// that will not parse throws NumberFormatException and skips the total. For example,
        	// Zrggsf "100", Zssf "20" and nine values of "0" give a temp of 120.0.
        	temp = Double.valueOf(CommonUtils.To_String(map.get("Zrggsf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zssf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zjtgf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zdzf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zysf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zqgf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zjjf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zjcf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zwxf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zqyjcf"))) +
        			Double.valueOf(CommonUtils.To_String(map.get("Zother")));
        	// Overwrites the Zspfee text set at the start of this branch, so the first row shows
        	// the sum of the other eleven amounts.
        	spfee.setText(CommonUtils.fmtMicrometer(temp));
        	} catch (NumberFormatException e) {
        		// The first row keeps the Zspfee value set above.
        	}
        }
    }
    
    /**
     * Only calls the framework's own start handling.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
