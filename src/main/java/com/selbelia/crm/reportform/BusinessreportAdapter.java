/*
 * Adapter that shows a list of maps as report rows, choosing a layout from each map's "type"
 * value. Rows of type "first" show businessDescription and date, "content" rows show content, and
 * "end" rows show businessStatus.
 */
package com.selbelia.crm.reportform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

public class BusinessreportAdapter extends ArrayAdapter<Map> {
    public BusinessreportAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so recycled views are not reused for the three
        // known types; any other type returns convertView unchanged.
        Map map = getItem(position);
        if ("first".equals(map.get("type"))) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reportform_business_detail_title, null);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            // Values are cast to String, so a non-string value throws ClassCastException; a
            // missing key leaves the field empty.
            title.setText((String) map.get("businessDescription"));
            content.setText((String) map.get("date"));

        } else if ("content".equals(map.get("type"))) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reportform_business_detail, null);
            TextView comment = ((TextView) convertView.findViewById(R.id.content));
            comment.setText((String) map.get("content"));
        } else if ("end".equals(map.get("type"))) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reportform_business_detail_end, null);
            TextView title = ((TextView) convertView.findViewById(R.id.title));
            title.setText((String) map.get("businessStatus"));
        }
        return convertView;
    }
}
