/*
 * Shows a claim's cost breakdown in twelve text rows, using a map of values handed to the
 * constructor. onCreateView inflates the layout, and onActivityCreated then calls initView, which
 * needs getView() to be set and so must run after onCreateView. Each row shows one map entry
 * formatted by CommonUtils.fmtMicrometer. When all eleven other values parse, the first row is
 * replaced by their sum.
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
 * 索赔费用fragment
 *
 */
public class ClaimCostFragment extends Fragment {
    private Context context;
    private Map<String, Object> map = new HashMap<String, Object>();
    private TextView spfee;
    private TextView rggsf;
    private TextView jtgf;
    private TextView dzf;
    private TextView ysf;
    private TextView jjf;
    private TextView jcf;
    private TextView ssf;
    private TextView wxf;
    private TextView qgf;
    private TextView qyjcf;
    private TextView other;

    /**
     * The map is kept as passed and read only when the view is built, so it must hold its values
     * by then.
     */
    public ClaimCostFragment(Context context, Map<String, Object> map) {
        this.context = context;
        this.map = map;
    }

    private void initView() {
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
        // With a null map every row keeps the layout's own text.
        if (map != null) {
            Double amount = 0.0;
            spfee.setText(CommonUtils.fmtMicrometer(map.get("Zspfee")));
            rggsf.setText(CommonUtils.fmtMicrometer(map.get("Zrggsf")));
            ssf.setText(CommonUtils.fmtMicrometer(map.get("Zssf")));
            jtgf.setText(CommonUtils.fmtMicrometer(map.get("Zjtgf")));
            dzf.setText(CommonUtils.fmtMicrometer(map.get("Zdzf")));
            ysf.setText(CommonUtils.fmtMicrometer(map.get("Zysf")));
            qgf.setText(CommonUtils.fmtMicrometer(map.get("Zqgf")));
            jjf.setText(CommonUtils.fmtMicrometer(map.get("Zjjf")));
            jcf.setText(CommonUtils.fmtMicrometer(map.get("Zjcf")));
            wxf.setText(CommonUtils.fmtMicrometer(map.get("Zwxf")));
            qyjcf.setText(CommonUtils.fmtMicrometer(map.get("Zqyjcf")));
            other.setText(CommonUtils.fmtMicrometer(map.get("Zother")));
            try {
            // Each of the eleven parts goes through To_String and then Double.valueOf, and Zspfee
            // itself is not added. For example, Zrggsf "120.5", Zssf "80" and the other nine "0"
            // give 200.5, which replaces the Zspfee text in the first row.
            amount = Double.valueOf(CommonUtils.To_String(map.get("Zrggsf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zssf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zjtgf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zdzf")))
                    + Double.valueOf(CommonUtils.To_String(map.get("Zysf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zqgf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zjjf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zjcf")))
                    + Double.valueOf(CommonUtils.To_String(map.get("Zwxf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zqyjcf"))) + Double.valueOf(CommonUtils.To_String(map.get("Zother")));
            spfee.setText(CommonUtils.fmtMicrometer(amount));
            } catch (NumberFormatException e) {
                // The first row keeps the Zspfee value set above.
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before context is reassigned, since initView reads only the view and the map.
        initView();
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_claim_cost, container, false);
    }


    public void onStart() {
        super.onStart();
    }

}
