/*
 * Binds each list row from a list of maps through SimpleAdapter's from/to mapping, then also sets
 * the row's ImageView (R.id.imageView) to the drawable resource id stored under the row map's
 * "icon" key, converted by CommonUtils.To_Int.
 */
package com.selbelia.crm.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.map.Text;
import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class MapItemSimpleAdapter extends SimpleAdapter {

    /**
     * Same list that is handed to the superclass, so a position indexes the same row map here as
     * in SimpleAdapter's own binding.
     */
    private List<Map<String, Object>> mdata;


    public MapItemSimpleAdapter(Context context, List<Map<String, Object>> data,
                                int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.mdata = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated here when no recycled view is available.
        if (convertView == null) {
            convertView = super.getView(position, convertView, parent);
            ViewHolder holder = new ViewHolder();
            holder.setTag(position);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            int id = CommonUtils.To_Int(mdata.get(position).get("icon"));
            holder.icon.setImageResource(id);
        }
        // Runs on every call, for fresh and recycled views alike, so the mapped fields always
        // match the current position; the icon is then set again because a recycled ImageView
        // still shows the previous row's image.
        convertView = super.getView(position, convertView, parent);
        ((ImageView) convertView.findViewById(R.id.imageView))
                .setImageResource(CommonUtils.To_Int(mdata.get(position).get("icon")));
        return convertView;
    }

    /**
     * Holds a row's icon view and its position; getView fills in only the icon and tag.
     */
    public class ViewHolder {
        ImageView icon;
        Text title;
        int tag;

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }

}
