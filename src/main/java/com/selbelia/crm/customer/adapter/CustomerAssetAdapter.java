/*
 * Binds asset records, one map per row, into item_customer_asset rows that show the asset name,
 * price and pledge values. getCount and getView read the list given to the two-argument
 * constructor directly, so that constructor must be used before the adapter is attached to a list
 * view.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class CustomerAssetAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> paramList;

	public CustomerAssetAdapter() {
		super();
	}

	public CustomerAssetAdapter(Context context, List<Map<String, Object>> paramList) {
		super();
		this.context = context;
		this.paramList = paramList;
	}

	@Override
	public int getCount() {
		return paramList.size();
	}

	@Override
	public Object getItem(int position) {
		return paramList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView is reused as is, and all three text fields are rewritten
			// below, so no text from an earlier row stays visible.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_asset, null);
		}
		TextView assetname = (TextView) convertView.findViewById(R.id.customer_asset_name_value);
		assetname.setText(CommonUtils.To_String(paramList.get(position).get(
				"AssetsNm")));
		TextView assetprice = (TextView) convertView.findViewById(R.id.customer_asset_price_value);
		// AssPrice is first turned into a string by To_String, and fmtMicrometer then formats that
		// string for display.
		assetprice.setText(CommonUtils.fmtMicrometer(CommonUtils.To_String(paramList.get(position).get("AssPrice"))));
		TextView assetpledge = (TextView) convertView.findViewById(R.id.customer_asset_is_pledge_value);
		assetpledge.setText(CommonUtils.To_String(paramList.get(position).get("IfPledge")));
		return convertView;
	}

}
