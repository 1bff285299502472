/*
 * Shows a read-only list of fault-part rows in item_fault_parts layouts. Each row is a map holding
 * up to three pairs of location code and description. getView fills all six text views with a
 * colon prefix, then uses the row's mode value to choose which of the three part blocks are
 * visible. No click handling is attached.
 */
package com.selbelia.crm.workorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class FaultDescriptionAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	// 数据来源
	private List<Map<String, Object>> list;

	public FaultDescriptionAdapter(Context context,
			List<Map<String, Object>> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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

	/**
	 * Caches the six text views and three blocks of an inflated row, so reuse skips the lookups.
	 */
	public class ViewHolder {

		/**
		 * 故障件描述
		 */
		private TextView zzzbroklocation1;
		/**
		 * 故障件代码
		 */
		private TextView zzlocationt1;

		private TextView zzzbroklocation2;
		private TextView zzlocationt2;
		private TextView zzzbroklocation3;
		private TextView zzlocationt3;
		private LinearLayout faultparts1layout;
		private LinearLayout faultparts2layout;
		private LinearLayout faultparts3layout;

		int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

	/**
	 * Reuses the cached holder for a recycled view, then sets every text and all three block
	 * visibilities on each call, so no value from an earlier row carries over.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_fault_parts, null);
			holder = new ViewHolder();
			holder.setTag(position);
			holder.faultparts1layout = (LinearLayout) view
					.findViewById(R.id.faultparts1layout);
			holder.faultparts2layout = (LinearLayout) view
					.findViewById(R.id.faultparts2layout);
			holder.faultparts3layout = (LinearLayout) view
					.findViewById(R.id.faultparts3layout);

			holder.zzzbroklocation1 = (TextView) view
					.findViewById(R.id.txtFaultPartsDesc1);
			holder.zzlocationt1 = (TextView) view
					.findViewById(R.id.txtFaultParts1);

			holder.zzzbroklocation2 = (TextView) view
					.findViewById(R.id.txtFaultPartsDesc2);
			holder.zzlocationt2 = (TextView) view
					.findViewById(R.id.txtFaultParts2);

			holder.zzzbroklocation3 = (TextView) view
					.findViewById(R.id.txtFaultPartsDesc3);
			holder.zzlocationt3 = (TextView) view
					.findViewById(R.id.txtFaultParts3);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.setTag(position);
		}
		// 故障件描述
		holder.zzzbroklocation1.setText(":   "
				+ CommonUtils.To_String(list.get(position).get("zzlocationt1")));
		// 故障件代码
		holder.zzlocationt1.setText(":   "
				+ CommonUtils.To_String(list.get(position)
						.get("zzzbroklocation1")));

		holder.zzzbroklocation2.setText(":   "
				+ CommonUtils.To_String(list.get(position).get("zzlocationt2")));
		holder.zzlocationt2.setText(":   "
				+ CommonUtils.To_String(list.get(position)
						.get("zzzbroklocation2")));

		holder.zzzbroklocation3.setText(":   "
				+ CommonUtils.To_String(list.get(position).get("zzlocationt3")));
		// The third code uses the key zzbroklocation3, with two z.
		holder.zzlocationt3.setText(":   "
				+ CommonUtils.To_String(list.get(position)
						.get("zzbroklocation3")));

		// Mode A shows only block 1 and mode B only block 2; any other value shows all three.
		// Every branch sets all three blocks, so a reused row never keeps a hidden block from a
		// previous mode.
		if (CommonUtils.To_String(list.get(position).get("mode")).equals("A")) {
			holder.faultparts2layout.setVisibility(View.GONE);
			holder.faultparts3layout.setVisibility(View.GONE);
			holder.faultparts1layout.setVisibility(View.VISIBLE);
		} else if (CommonUtils.To_String(list.get(position).get("mode"))
				.equals("B")) {
			holder.faultparts1layout.setVisibility(View.GONE);
			holder.faultparts3layout.setVisibility(View.GONE);
			holder.faultparts2layout.setVisibility(View.VISIBLE);
		} else {
			holder.faultparts1layout.setVisibility(View.VISIBLE);
			holder.faultparts3layout.setVisibility(View.VISIBLE);
			holder.faultparts2layout.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
