/*
 * Feeds the customer-center index rows: each map supplies an "image" drawable id and a "text"
 * label, which are bound into item_customer_center_index. The list from the constructor is read on
 * every call and must not be null.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

/**
 * 客户中心首页列表数据适配器类.
 */
public class CustomerCenterAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> paramList;

	public CustomerCenterAdapter() {
		super();
	}
	
	public CustomerCenterAdapter(Context context, List<Map<String, Object>> paramList) {
		super();
		this.context = context;
		this.paramList = paramList;
	}

	public int getCount() {
		return paramList.size();
	}

	public Object getItem(int position) {
		return paramList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_center_index, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.customer_index_btn_cell);
		// "image" must hold a value whose toString parses as an int, such as an Integer resource
		// id; a non-numeric value makes parseInt throw NumberFormatException.
		imageView.setBackgroundResource(Integer.parseInt(paramList.get(position).get("image").toString()));
		TextView textview = (TextView) convertView.findViewById(R.id.customer_index_cell_title);
		// "text" must be present, because a missing key gives null and toString then throws.
		textview.setText(paramList.get(position).get("text").toString());	
		// A clickable row view would take the touch itself, so the row is left unclickable and the
		// touch goes to the parent list's item handling.
		convertView.setClickable(false);	
		return convertView;
	}

}
