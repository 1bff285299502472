/*
 * Shows a list of row maps in the item_decom_list layout, one row per item with a checkbox,
 * through an ArrayAdapter over the passed list. Each row's fields are read by fixed keys and
 * turned into text through CommonUtils. The checked state comes from a static position-to-Boolean
 * map that the constructor replaces and fills with false for every position. Because that map is
 * static, other code can read or swap the selection through getIsSelected and setIsSelected, and
 * getView reads it each time a row is bound.
 */
package com.selbelia.crm.decom;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecomListAdapter extends ArrayAdapter<Map> {
    private Context mContext;
    private ViewHolder holder = null;
    private List lists = new ArrayList();
    private IListHadCheckboxParent parent;
    /**
     * Keyed by list position and shared by every instance, so building a new adapter resets the
     * selection that all of them see.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private SparseBooleanArray selected;

    /**
     * objects is both the ArrayAdapter's data and lists, so initDate sizes the selection map from
     * it; with an empty list the map stays empty.
     */
    public DecomListAdapter(Context context, int resource, List objects, IListHadCheckboxParent parent) {
        super(context, resource, objects);
        this.parent = parent;
        lists = objects;
        selected = new SparseBooleanArray();
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            convertView = inflater.inflate(R.layout.item_decom_list, null, false);
            holder = new ViewHolder();
            holder.CutName = ((TextView) convertView.findViewById(R.id.customerName));
            holder.DecomId = (TextView) convertView.findViewById(R.id.decomId);
            holder.ContractId = ((TextView) convertView.findViewById(R.id.contractId));
            holder.ContractItem = ((TextView) convertView.findViewById(R.id.contractRow));
            holder.ContractRz = ((TextView) convertView.findViewById(R.id.FinancingId));
            holder.SchNo = ((TextView) convertView.findViewById(R.id.paymentPlan));
            holder.ProductName = ((TextView) convertView.findViewById(R.id.productName));
            holder.Wadat = ((TextView) convertView.findViewById(R.id.deliveryTime));
            holder.Category = ((TextView) convertView.findViewById(R.id.moneyCategory));
            holder.Openamount = ((TextView) convertView.findViewById(R.id.arrearsAmount));
            holder.Amount = ((TextView) convertView.findViewById(R.id.thisPayment));
            holder.Estat = ((TextView) convertView.findViewById(R.id.status));
            holder.txtEquipmentno = (TextView) convertView.findViewById(R.id.txtEquipmentno);
            holder.txtRetway = (TextView) convertView.findViewById(R.id.txtRetway);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Some keys differ from the view names: DecomId shows Decom and Estat shows Estxt.
        final Map map = getItem(position);
        holder.CutName.setText(CommonUtils.To_String(map.get("CutName")));
        holder.DecomId.setText(CommonUtils.To_String(map.get("Decom")));
        holder.ContractId.setText(CommonUtils.To_String(map.get("ContractId")));
        holder.ContractItem.setText(CommonUtils.To_String(map.get("ContractItem")));
        holder.SchNo.setText(CommonUtils.To_String(map.get("SchNo")));
        holder.ContractRz.setText(CommonUtils.To_String(map.get("ContractRz")));
        holder.ProductName.setText(CommonUtils.To_String(map.get("ProductName")));
        holder.Wadat.setText(CommonUtils.To_String(map.get("Wadat")));
        holder.Category.setText(CommonUtils.To_String(map.get("Category")));
        holder.Openamount.setText(CommonUtils.fmtMicrometer(map.get("Openamount")));
        holder.Amount.setText(CommonUtils.fmtMicrometer(map.get("Amount")));
        holder.Estat.setText(CommonUtils.To_String(map.get("Estxt")));
        holder.txtEquipmentno.setText(CommonUtils.To_String(map.get("Equipmentno")));
        holder.txtRetway.setText(CommonUtils.To_String(map.get("Retway")));
        LogTool.d("###x  " + getIsSelected().get(position) + "    " + position);
        // The map's Boolean is unboxed here, so each shown position needs an entry; the
        // constructor puts one for each index from 0 to size minus one, e.g. 0, 1 and 2 for three
        // items.
        holder.checkbox.setChecked(getIsSelected().get(position));

        getItem(position);
        return convertView;
    }

    private void initDate() {
        for (int i = 0; i < lists.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map for all adapters; the next getView reads the new map, which needs an
     * entry for each displayed position.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        DecomListAdapter.isSelected = isSelected;
    }
}
