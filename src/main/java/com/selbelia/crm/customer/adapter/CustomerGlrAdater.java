/*
 * Renders each record map as a generic block of name/value views. The map's entries are written
 * into a JSON-like array string, and ActivityUtil.createViewPage builds the child views from that
 * string inside customerglrLinearlayout. getItem returns null, so callers take row data from the
 * list they passed in.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.ActivityUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 客户保有人信息页面，动态加载股联人数据 .
 */
public class CustomerGlrAdater extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> paramList;

	public CustomerGlrAdater(Context context, List<Map<String, Object>> paramList) {
		this.context = context;
		this.paramList = paramList;
	}

	public CustomerGlrAdater() {
		super();
	}

	@Override
	public int getCount() {
		return paramList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused, and its generated views are cleared before rebuilding.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_view_customer_glr, null);
		}
			Map<String, Object> glrxx = paramList.get(position);
			Iterator<String> glrxxs = glrxx.keySet().iterator();
			// Builds text such as [{name:'a',val:'x'},{name:'b',val:'y'}] for keys a and b. A
			// comma is added before every entry except the first, which is detected by the string
			// still being just "[". Entry order follows the map's key iteration, values pass
			// through addPrefixBlack, and each value must be non-null for toString.
			String tempGlrLister = "[";
			while (glrxxs.hasNext()) {
				if (tempGlrLister.length() != 1) {
					tempGlrLister += ",";
				}
				String key = glrxxs.next();
				tempGlrLister += "{" + "name:'" + key + "',val:'"
						+ ActivityUtil.addPrefixBlack(glrxx.get(key).toString()) + "'}";
			}
			tempGlrLister += "]";
			((ViewGroup) convertView.findViewById(R.id.customerglrLinearlayout)).removeAllViews();
			// The container was emptied just before this call, so views from a recycled row are
			// not stacked with the new ones. A JSONException is only printed, and the row is still
			// returned.
			try {
				ActivityUtil.createViewPage(context, convertView, R.id.customerglrLinearlayout, tempGlrLister);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return convertView;
	}

}
