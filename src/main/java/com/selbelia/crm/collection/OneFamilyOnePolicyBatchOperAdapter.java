/*
 * Binds each policy row map to a list item layout and sets its checkbox from a class-wide
 * isSelected map keyed by position. The map is static, so the activity reads and writes it through
 * getIsSelected without holding the adapter, and each new adapter replaces it.
 */
package com.selbelia.crm.collection;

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

public class OneFamilyOnePolicyBatchOperAdapter extends ArrayAdapter<Map> {
	/**
	 * Set to the inflated or recycled view's holder on each getView call; only that call uses it.
	 */
	private ViewHolder holder = null;
	private List lists = new ArrayList();
	private IListHadCheckboxParent parent;
	private SparseBooleanArray selected;
	/**
	 * Position-to-checked state shared by all instances; each constructor replaces it, so it
	 * reflects only the newest adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * lists is passed to ArrayAdapter as the caller's own list, so later changes to it show up
	 * here.
	 */
	public OneFamilyOnePolicyBatchOperAdapter(Context context, int textViewResourceId, List lists, IListHadCheckboxParent parent) {
		super(context, textViewResourceId, lists);
		this.parent = parent;
		this.lists = lists;
		selected = new SparseBooleanArray();
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}
	
	/**
	 * Fills isSelected with false for positions 0 to size - 1; callers wanting other states must
	 * set them after construction.
	 */
	private void initDate() {
		for (int i = 0; i < lists.size(); i++) {
			getIsSelected().put(i, false);
		}

	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		OneFamilyOnePolicyBatchOperAdapter.isSelected = isSelected;
	}	
	
	/**
	 * Reuses convertView when given; only when none is passed is a new view inflated, with its
	 * holder stored as the tag for reuse.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_one_family_one_policy_list, null, false);

			holder = new ViewHolder();
			holder.txtYears = (TextView)convertView.findViewById(R.id.txtYears);
			holder.txtStrategyId = (TextView)convertView.findViewById(R.id.txtStrategyId);
			holder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);
			holder.txtActualPurchaser = (TextView)convertView.findViewById(R.id.txtActualPurchaser);
			holder.txtCustomerRiskType = (TextView)convertView.findViewById(R.id.txtCustomerRiskType);
			holder.txtTotalAmount = (TextView)convertView.findViewById(R.id.txtTotalAmount);
			holder.txtTotalAverdueAmount = (TextView)convertView.findViewById(R.id.txtTotalAverdueAmount);
			
			holder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
			holder.checkbox.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}



		// Text comes straight from the row keys; ZCLZT and ZFXLX hold whatever display value the
		// activity wrote.
		Map data = getItem(position);
		holder.txtYears.setText(CommonUtils.To_String(data.get("SSMONTH")));
		holder.txtStrategyId.setText(CommonUtils.To_String(data.get("ZCLBH")));
		holder.txtStatus.setText(CommonUtils.To_String(data.get("ZCLZT")));
		holder.txtActualPurchaser.setText(CommonUtils.To_String(data.get("SJGMR_T")));
		holder.txtCustomerRiskType.setText(CommonUtils.To_String(data.get("ZFXLX")));
		holder.txtTotalAmount.setText(CommonUtils.To_String(data.get("ZZWHKZE")));
		holder.txtTotalAverdueAmount.setText(CommonUtils.To_String(data.get("ZYQJE")));
		LogTool.d("###x  " + getIsSelected().get(position) + "    " + position);
		// setChecked unboxes the stored Boolean, so each displayed position needs an entry in
		// isSelected; a missing one would throw NullPointerException.
		holder.checkbox.setChecked(getIsSelected().get(position));
		getItem(position);

		return convertView;
	}

}
