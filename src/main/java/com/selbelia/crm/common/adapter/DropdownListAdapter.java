package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * Rows of a drop-down list: each shows its "value".
 */
public class DropdownListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> list;

    public DropdownListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(32, 32, 32, 32);
        view.setText(CommonUtils.To_String(list.get(position).get("value")));
        return view;
    }
}
