package com.selbelia.crm.stockup;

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

/**
 * The logistics photos of a stock-up batch, one tile each with the attachment's name.
 */
public class PictureViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, Object>> list;

    public PictureViewAdapter(Context context, List<Map<String, Object>> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtName)).setText(CommonUtils.To_String(list.get(position).get("ZzattachName")));
        return convertView;
    }
}
