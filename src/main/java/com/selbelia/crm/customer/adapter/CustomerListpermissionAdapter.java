/*
 * Shows a read-only list of customer rows, each a map read by the keys BpCategory, BpNumber,
 * AccountName, Phone and address. Each map becomes one item_customer_list_detail row. getCount
 * treats a null list as empty. getView reuses a recycled row when one is passed in and inflates a
 * new one otherwise, then overwrites every field it shows, so nothing from the row's previous
 * position stays visible.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

public class CustomerListpermissionAdapter extends BaseAdapter {

    private List<Map<String, Object>> paramList;

    private Context context;

    private LayoutInflater inflater;

    /**
     * Leaves the list, context and inflater null, so getCount reports zero rows.
     */
    public CustomerListpermissionAdapter() {

    }

    public CustomerListpermissionAdapter(Context context, List<Map<String, Object>> paramList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.paramList = paramList;
    }

    @Override
    public int getCount() {
        if (paramList == null) return 0;
        return paramList.size();
    }

    @Override
    public Object getItem(int position) {
        return paramList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (paramList == null) return null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_customer_list_detail, null);
        }
        // Category "1" selects the customer_u71 background. Any other value, for example "2",
        // selects customer_u75.
        if ("1".equals(paramList.get(position).get("BpCategory").toString())) {
            TextView iv = (TextView) convertView.findViewById(R.id.customer_icon);
            iv.setBackgroundResource(R.drawable.customer_u71);
        } else {
            TextView iv = (TextView) convertView.findViewById(R.id.customer_icon);
            iv.setBackgroundResource(R.drawable.customer_u75);
        }
        TextView code = (TextView) convertView.findViewById(R.id.customer_code);
        // The code view is made visible on each bind, whatever the layout declares.
        code.setVisibility(View.VISIBLE);
        code.setText(paramList.get(position).get("BpNumber").toString());
        TextView name = (TextView) convertView.findViewById(R.id.customer_name);
        name.setText(paramList.get(position).get("AccountName").toString());
        TextView phone = (TextView) convertView.findViewById(R.id.mobile);
        phone.setText(paramList.get(position).get("Phone").toString());
        TextView address = (TextView) convertView.findViewById(R.id.customer_address);
        // A missing address shows as empty text instead of failing on toString.
        address.setText(paramList.get(position).get("address") == null ? "" : paramList
                .get(position).get("address").toString());
        TextView star = (TextView) convertView.findViewById(R.id.customer_star);
        // 设置星级为不可见
        star.setVisibility(View.GONE);
        return convertView;
    }
}
