/*
 * Backs a checkbox list of service orders for batch dispatch. Each row shows fields read by key
 * from a Map, plus a checkbox whose state comes from the static isSelected map keyed by row
 * position. The constructor resets that map and fills every position with the initial state, and
 * getView reads it on each bind, so checkbox state survives view recycling. Callers read or
 * replace the map through the static accessors. Because the map is static, all instances share it,
 * and constructing a new adapter clears any other's selection.
 */
package com.selbelia.crm.workorder;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//批量派工列表Adapter
public class BatchDispatchAdapter extends ArrayAdapter<Map> {
    private Context mContext;
    /**
     * Points at the holder of the row bound last; getView reassigns it every call, so it keeps no
     * state between calls.
     */
    private BatchDispatchAdapter.ViewHolder holder = null;
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Keyed by list position and shared by every instance of the adapter.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private SparseBooleanArray selected;



    public BatchDispatchAdapter(Context context, int textViewResourceId, List objects, boolean state) {
        super(context, textViewResourceId, objects);


        list = objects;
        // Clearing before initDate drops positions left from an earlier list. E.g. after a 10-row
        // adapter, a new 4-row one leaves only keys 0 to 3.
        isSelected.clear();
        selected = new SparseBooleanArray();

        // 初始化数据
        initDate(state);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater localLayoutInflater = LayoutInflater.from(getContext());
            convertView = localLayoutInflater.inflate(R.layout.item_batch_dispatch_list,null,false);

            holder = new ViewHolder();
            holder.txtBpDsc=convertView.findViewById(R.id.txtBpDsc);
            holder.txtObjectId=convertView.findViewById(R.id.txtObjectId);
            holder.txtRequestdate=convertView.findViewById(R.id.txtRequestdate);
            holder.txtProcessType=convertView.findViewById(R.id.txtProcessType);
            holder.txtStatust_output=convertView.findViewById(R.id.txtStatust_output);
            holder.txtProductId=convertView.findViewById(R.id.txtProductId);
            holder.checkbox=convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {

            // A recycled row reuses the views cached in its tag instead of looking them up again.
            holder = (BatchDispatchAdapter.ViewHolder) convertView.getTag();
        }

        Map item = list.get(position);

        holder.txtBpDsc.setText(CommonUtils.To_String(item.get("BpDsc")));//客户名称
        holder.txtObjectId.setText(CommonUtils.To_String(item.get("ObjectId")));//服务订单号
        holder.txtRequestdate.setText(CommonUtils.To_String(item.get("Requestdate")));//订单创建日期
        holder.txtProcessType.setText(CommonUtils.To_String(item.get("ProcessType")));//订单类型
        holder.txtStatust_output.setText(CommonUtils.To_String(item.get("Statust_output")));//订单状态
        holder.txtProductId.setText(CommonUtils.To_String(item.get("ProductId")));//设备型号


        // Positions missing from the map show unchecked, so a row added after construction
        // defaults to false instead of unboxing null.
        if (getIsSelected().get(position) == null) {
            holder.checkbox.setChecked(false);
        } else {
            holder.checkbox.setChecked(getIsSelected().get(position));
        }

        getItem(position);

        return convertView;
    }


    /**
     * Marks every current position with state, so passing true preselects all rows.
     */
    private void initDate(boolean state) {

        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, state);
        }

    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map shared by all instances; a later constructor then clears the new map.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        BatchDispatchAdapter.isSelected = isSelected;
    }

    public static class ViewHolder {

        public TextView txtBpDsc;//客户名称
        public TextView txtObjectId;//服务订单号
        public TextView txtRequestdate;//订单创建日期
        public TextView txtProcessType;//订单类型
        public TextView txtStatust_output;//订单状态
        public TextView txtProductId;//设备型号
        public CheckBox checkbox;//方块选择
    }
}
