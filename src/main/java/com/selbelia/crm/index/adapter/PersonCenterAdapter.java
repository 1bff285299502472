/*
 * Supplies rows for a list or grid view from a list of maps. Each row shows the map's "head" value
 * as an image background resource and its "content" value as text, both converted through
 * CommonUtils. New views are inflated only when no recycled view is given, and their child views
 * are cached in a ViewHolder kept as the view's tag.
 */
package com.selbelia.crm.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterAdapter extends BaseAdapter{

    private Context context;

    /**
     * Holds only the holder from the most recent getView call and is overwritten on every call.
     */
    public ViewHolder holder;
    List<Map<String,Object>> list = new ArrayList<>();

    public PersonCenterAdapter(Context context, List<Map<String,Object>> list) {
        this.context = context;
        // The caller's list replaces the initial empty one and is kept, not copied, so changes to
        // it appear after notifyDataSetChanged.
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
        if(null == convertView){
            convertView = View.inflate(context, R.layout.item_index_person_center, null);
            holder = new ViewHolder();
            // Records the position this view currently shows; the reuse branch refreshes it,
            // because a recycled view may now show a different row.
            holder.setTag(position);
            holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layoutItem);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_img_under);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
            holder.setTag(position);
        }
        // "head" must hold a value that To_Int turns into a drawable resource id, since
        // setBackgroundResource needs a resource id.
        holder.imgHead.setBackgroundResource(CommonUtils.To_Int(list.get(position).get("head")));
        holder.txtContent.setText(CommonUtils.To_String(list.get(position).get("content")));
        return convertView;

    }

    class ViewHolder{
        private LinearLayout layoutItem;
        private ImageView imgHead;
        private TextView txtContent;
        private int tag;
        public int getTag() {
            return tag;
        }
        public void setTag(int tag) {
            this.tag = tag;
        }
    }

}
