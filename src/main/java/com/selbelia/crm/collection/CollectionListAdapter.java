/*
 * Binds the converted rows to list items and keeps one row highlighted. getView reuses item views
 * through a ViewHolder, fills the text fields from the row map, formats amounts with fmtMicrometer
 * and numbers rows from 1. setSelectedItem updates the selected array and old, and getView reads
 * these to choose each row's background. The constructor stores the caller's list object itself,
 * so rows added to it show after notifyDataSetChanged or a new setAdapter.
 */
package com.selbelia.crm.collection;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionListAdapter extends BaseAdapter {
	private Context context;

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	public CollectionListAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		selected = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	boolean isSingle = true;
	SparseBooleanArray selected;
	/**
	 * old holds the last highlighted position and is -1 until the first selection.
	 */
	int old = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_collection_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.CustomerDesc = (TextView) convertView
					.findViewById(R.id.customerName);
			viewHolder.contractPrice = (TextView) convertView
					.findViewById(R.id.contractPrice);
			viewHolder.contractRzPrice = (TextView) convertView
					.findViewById(R.id.contractRzPrice);
			viewHolder.Dqdq = (TextView) convertView.findViewById(R.id.Dqdq);
			viewHolder.Waers = (TextView) convertView
					.findViewById(R.id.customerId);
			viewHolder.Dqys = (TextView) convertView.findViewById(R.id.Dqys);
			viewHolder.Dyhk = (TextView) convertView.findViewById(R.id.Dyhk);
			viewHolder.Yqhk = (TextView) convertView.findViewById(R.id.Yqhk);
			viewHolder.numberTv = (TextView) convertView.findViewById(R.id.text_number_colle);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions never stored read false, so only the selected row gets lightgray; every other
		// row is reset to the selector because its view may be a recycled highlighted one.
		if (selected.get(position)) {
			convertView.setBackgroundResource(R.color.lightgray);
		} else {
			convertView
					.setBackgroundResource(R.drawable.selector_listview_item);
		}

		viewHolder.CustomerDesc.setText(CommonUtils.To_String(list.get(position).get(
				"CustomerDesc")));
		viewHolder.contractPrice.setText(CommonUtils.fmtMicrometer(list.get(position).get(
				"ContractAmt")));
		viewHolder.contractRzPrice.setText(CommonUtils.fmtMicrometer(list.get(position)
				.get("ContractAmtRz")));

		viewHolder.Dqdq.setText(CommonUtils.fmtMicrometer(list.get(position).get("Dqdq")));
		viewHolder.Dqys.setText(CommonUtils.fmtMicrometer(list.get(position).get("Dqys")));
		// The holder field named Waers shows the Customer value, in the view whose id is
		// customerId.
		viewHolder.Waers
				.setText(CommonUtils.To_String(list.get(position).get("Customer")));
		viewHolder.Dyhk.setText(CommonUtils.fmtMicrometer(list.get(position).get("Dyhk")));
		viewHolder.Yqhk.setText(CommonUtils.fmtMicrometer(list.get(position).get("Yqhk")));
		
		// Row numbers start at 1, e.g. position 0 shows "1".
		String number = "" + (position + 1);
		viewHolder.numberTv.setText(number);
		return convertView;
	}

	class ViewHolder {
		public TextView CustomerDesc;
		public TextView contractPrice;
		public TextView contractRzPrice;
		public TextView Dqdq;
		public TextView Waers;
		public TextView Dqys;
		public TextView Dyhk;
		public TextView Yqhk;
		public TextView numberTv;
	}

	public void setSelectedItem(int selected) {

		// The first call (old == -1) has no earlier row to clear; later calls unset old before
		// setting the new position, so at most one position is true. E.g. selecting 2 and then 5
		// gives {2:true} and then {2:false, 5:true}.
		isSingle = old != -1;
		if (isSingle) {
			this.selected.put(old, false);
		}

		this.selected.put(selected, true);
		old = selected;

	}
}
