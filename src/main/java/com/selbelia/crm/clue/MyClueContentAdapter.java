/*
 * Binds clue rows, each a map of field values, into the item_my_clue_list_page layout. The
 * constructor stores the rows and a mode flag and loads the CRMC_SOURCE drop-down entries once.
 * getView then fills the same text views from one of two key sets chosen by that flag.
 */
package com.selbelia.crm.clue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class MyClueContentAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;
    // 全局表
    private List<DropData> sourceList;
    // 标示
    private String mActivityFlag;

    public MyClueContentAdapter() {
        super();
    }

    public MyClueContentAdapter(Context context,
                                List<Map<String, Object>> list, String activityFlag) {
        super();
        this.context = context;
        this.list = list;
        this.mActivityFlag  = activityFlag;
        // 获取下拉选数据
        sourceList = CommonUtils.getDataBaseData(context, "strClass", "=",
                "CRMC_SOURCE");

    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor, so changes made to
        // that list show after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
            // Recycled views are reused as they are; each branch rewrites every text it owns, and
            // since the flag is fixed per adapter a recycled row never switches branches.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_my_clue_list_page, null);
            }
        Map<String, Object> map = list.get(position);
        if (!"X".equals(mActivityFlag)) {
            TextView customer_name = (TextView) view.findViewById(R.id.customer_name);
            customer_name.setText(CommonUtils.To_String(map
                    .get("Custnm_output")));

            // A missing CreateDate clears the date view so a recycled row does not keep an older
            // date.
            if (map.get("CreateDate") != null) {
                TextView datetime = (TextView) view.findViewById(R.id.datetime);
                datetime.setText(CommonUtils.To_String(map.get("CreateDate")));
            } else {
                ((TextView) view.findViewById(R.id.datetime)).setText("");
            }
            TextView clue_source = (TextView) view.findViewById(R.id.clue_source);
            // The source is shown as the drop-down text matching the raw code, not as the code
            // itself.
            clue_source.setText(CommonUtils.getDropValue(
                    CommonUtils.To_String(map.get("Source_output")), sourceList));

            TextView status = (TextView) view.findViewById(R.id.status);
            status.setText(CommonUtils.To_String(map.get("Status_output")));

            TextView ygcp = (TextView) view.findViewById(R.id.ygcp);
            ygcp.setText(CommonUtils.To_String(map
                    .get("ProductDesc")));

            TextView clueId = (TextView) view.findViewById(R.id.clueId);
            clueId.setText(CommonUtils.To_String(map
                    .get("ObjectId")));

            TextView text_number_tv = (TextView) view
                    .findViewById(R.id.text_number_tv);
            text_number_tv
                    .setText(CommonUtils.To_String(map.get("numberStr")));
        } else {
            TextView customer_name = (TextView) view.findViewById(R.id.customer_name);
            customer_name.setText(CommonUtils.To_String(map
                    .get("Custnm")));

            // In this mode the date goes through ChangeDate instead of plain To_String, and a
            // missing Createdate again clears the view.
            if (map.get("Createdate") != null) {
                TextView datetime = (TextView) view.findViewById(R.id.datetime);
                datetime.setText(CommonUtils.ChangeDate(map.get("Createdate")));
            } else {
                ((TextView) view.findViewById(R.id.datetime)).setText("");
            }
            TextView clue_source = (TextView) view.findViewById(R.id.clue_source);
            clue_source.setText(CommonUtils.To_String(map
                    .get("SourceTxt")));

            TextView status = (TextView) view.findViewById(R.id.status);
            status.setText(CommonUtils.To_String(map
                    .get("StatusDesc")));

            TextView ygcp = (TextView) view.findViewById(R.id.ygcp);
            ygcp.setText(":  "
                    + CommonUtils.To_String(map.get("Description")));

            TextView text_number_tv = (TextView) view
                    .findViewById(R.id.text_number_tv);
            text_number_tv
                    .setText(CommonUtils.To_String(map.get("numberStr")));

            TextView cluedescription = (TextView) view
                    .findViewById(R.id.cluedescription);
            cluedescription
                    .setText(R.string.xiansuomiaoshu);

            // The cluelinerlayout group is hidden in this mode only; the other branch leaves its
            // visibility as inflated.
            LinearLayout linerlayout = (LinearLayout) view.findViewById(R.id.cluelinerlayout);
            linerlayout.setVisibility(View.GONE);
        }
        return view;
    }

}
