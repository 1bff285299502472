/*
 * Builds list rows from maps holding "title", "content" and "type", and picks a row layout by
 * type. "group" rows show only a title, or use a layout without one when the title is empty. "nav"
 * rows open EquipmentServiceHistoryActivity, and "gs" rows have a map button that opens
 * RoutePlanDemo, both without extras. "ed" rows and rows of any other type show title and content;
 * for other types the layout depends on whether the previous row is a group. Each getView call
 * inflates a new view and does not reuse convertView.
 */
package com.selbelia.crm.equipment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.map.RoutePlanDemo;

import java.util.List;
import java.util.Map;

public class EquipmentInfoAdapter extends ArrayAdapter<Map> {

    private RelativeLayout layout;
    /**
     * Context used to start the activities from the nav and gs rows.
     */
    private Context mContext;

    public EquipmentInfoAdapter(Context context, int textViewResourceId,
                             List objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        TextView tv_title = null;
        TextView tv_content = null;

        // Item values are cast to String, so title, content and type must each be a String or
        // absent.
        final Map map = getItem(position);
        final String title = (String) map.get("title");
        String content = (String) map.get("content");
        String flag = (String) map.get("type");
        boolean b = "group".equals(flag);
        if (b) {
            // An empty title selects a layout without a title view, so tv_title stays null and no
            // text is set.
            if("".equals(title)){
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_contract_detail3, null);
            }else{
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_contract_detail1, null);
                tv_title = (TextView) view.findViewById(R.id.title);
            }
        } else if("nav".equals(flag)){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_equipment_detail1, null);
            tv_title = (TextView) view.findViewById(R.id.title);
            RelativeLayout navLayout = (RelativeLayout) view.findViewById(R.id.layout);
            // The whole row opens the history page, with no deviceNo extra.
            navLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, EquipmentServiceHistoryActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }else if("gs".equals(flag)){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_equipment_detail2, null);
            tv_title = (TextView) view.findViewById(R.id.title);
            tv_content = (TextView) view.findViewById(R.id.content);
            content = (String) map.get("content");
            ImageButton btn_map = (ImageButton) view.findViewById(R.id.btn_map);
            btn_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, RoutePlanDemo.class);
                    mContext.startActivity(intent);
                }
            });
        }else if("ed".equals(flag)){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_equipment_detail3, null);
            tv_title = (TextView) view.findViewById(R.id.title);
            tv_content = (TextView) view.findViewById(R.id.content);
            content = (String) map.get("content");
        }
        else{
            // A plain row right after a group row uses item_common_table_three, and other plain
            // rows, including the one at position 0, use item_contract_detail2. For example, types
            // group, null, null give table_three at position 1 and detail2 at position 2.
            if(position > 0) {
                Map<String, Object> previMap = getItem(position -1);
                String previFlag = (String) previMap.get("type");
                boolean isPriviGroup = "group".equals(previFlag);
                if(isPriviGroup){
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_table_three, null);
                }
                else{
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_contract_detail2, null);
                }
            }else
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_contract_detail2, null);

            tv_content = (TextView) view.findViewById(R.id.content);
            content = (String) map.get("content");
            tv_title = (TextView) view.findViewById(R.id.title);
        }

        // The null checks cover layouts without a title or content view, such as the untitled
        // group row and the nav row.
        if(tv_title!=null)
            tv_title.setText(title);
        if(tv_content!=null)
            tv_content.setText(content);
        return view;
    }
}
