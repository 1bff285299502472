/*
 * Fills editable rows from a list of maps, copying four keyed values into the four EditText fields
 * of item_customer_person_edit_customer_glr. Data flows one way only, from the maps into the
 * fields; nothing here reads edited text back into the list.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

/**
 * 客户保有人编辑，动态加载股联人数据视图 .
 */
public class CustomerContactAdapter extends BaseAdapter {
	private List<Map<String, Object>> glrList;
	private Context context;

	public CustomerContactAdapter() {
		super();
	}

	public CustomerContactAdapter(Context context,
			List<Map<String, Object>> glrList) {
		super();
		this.context = context;
		this.glrList = glrList;
	}

	public int getCount() {
		return glrList.size();
	}

	public Object getItem(int position) {
		return glrList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled row is reused without inflating, and all four fields are overwritten
			// below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_customer_person_edit_customer_glr, null);
		}
		// The keys glrxm, glrsjhm, sfzylxr and sfgjjcr must all be present with non-null values,
		// because each one is converted with toString directly.
		Map<String,Object> customerContactDetail = glrList.get(position);
		EditText glrxmxmtext = (EditText)convertView.findViewById(R.id.glrxm);
		glrxmxmtext.setText(customerContactDetail.get("glrxm").toString());
		EditText glrsjhmtext = (EditText)convertView.findViewById(R.id.glrsjhm);
		glrsjhmtext.setText(customerContactDetail.get("glrsjhm").toString());
		EditText Sfzylxrtext = (EditText)convertView.findViewById(R.id.sfzylxr);
		Sfzylxrtext.setText(customerContactDetail.get("sfzylxr").toString());
		EditText customerContactDetailtext = (EditText)convertView.findViewById(R.id.sfgjjcr);
		customerContactDetailtext.setText(customerContactDetail.get("sfgjjcr").toString());
		return convertView;
	}

}
