/*
 * Feeds a ListView from a list of maps, one row per map, showing each map's "checktime" and
 * "checkresult" values and giving a row whose result reports a failure a different background. The
 * adapter keeps the caller's list itself, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package com.selbelia.crm.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 展示网络检测结果的适配器类
 */
public class CheckNetworkAdapter extends BaseAdapter {

	private ViewHolder holder;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;

	public CheckNetworkAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so a failure
		// background can never carry over to a row that did not fail.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_checknetwork_list, null, false);
		holder = new ViewHolder();

		holder.time = (TextView) convertView.findViewById(R.id.checknetworktime);
		holder.result = (TextView) convertView.findViewById(R.id.checknetworkresult);
		holder.linerlayout = (LinearLayout)convertView.findViewById(R.id.linerlayout);

		convertView.setTag(holder);

		// Each map must hold both keys, since their values are read with toString.
		holder.time.setText(list.get(position).get("checktime").toString());
		holder.result.setText(list.get(position).get("checkresult").toString());
		// Matching is by substring in either language, so a result such as "connect failed" gets
		// the button background.
		if(list.get(position).get("checkresult").toString().contains("failed")||list.get(position).get("checkresult").toString().contains("失败")){
			holder.linerlayout.setBackgroundResource(R.drawable.button);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView time;
		private TextView result;
		private LinearLayout linerlayout;

	}

}
