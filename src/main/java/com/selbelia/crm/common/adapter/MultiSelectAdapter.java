package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a multiple choice: a check box with the row's "content", ticked as the selection map says.
 */
public class MultiSelectAdapter extends BaseAdapter {
    private static HashMap<Integer, Boolean> isSelected;
    private final Context context;
    private final List<Map<String, Object>> list;

    public MultiSelectAdapter(Context context, int resource, List<Map<String, Object>> list, HashMap<Integer, Boolean> selected) {
        this.context = context;
        this.list = list;
        isSelected = selected;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.checkbox = new CheckBox(context);
            holder.checkbox.setClickable(false);
            holder.checkbox.setFocusable(false);
            convertView = holder.checkbox;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkbox.setText(CommonUtils.To_String(list.get(position).get("content")));
        holder.checkbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox checkbox;
    }
}
