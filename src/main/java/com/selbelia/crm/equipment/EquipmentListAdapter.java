/*
 * Array adapter that binds equipment maps to item_device_list rows, each showing Description,
 * BpName and BpAdrc with a star button. The star state lives only in the button's view tag: a
 * click flips it between "0" and "1" and swaps the icon, and nothing is saved.
 */
package com.selbelia.crm.equipment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

public class EquipmentListAdapter extends ArrayAdapter<Map> {

	/**
	 * Last holder bound; getView reassigns it on every call, so it carries no state between rows.
	 */
	private ViewHolder viewHolder = null;
	class ViewHolder {
        
		TextView Description;
		
		TextView BpName;
		
		TextView BpAdrc;
		
		ImageButton imageView;
    }
    
    public EquipmentListAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
       // Recycled views keep their holder in the tag, so findViewById runs only when a row is
       // first inflated.
       if (convertView == null){
       	convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_list, null);
       	viewHolder = new ViewHolder();
       	viewHolder.Description = (TextView) convertView.findViewById(R.id.name);
       	viewHolder.BpName = (TextView) convertView.findViewById(R.id.customerName);
       	viewHolder.BpAdrc = (TextView) convertView.findViewById(R.id.customerAddress);
       	viewHolder.imageView = (ImageButton)convertView.findViewById(R.id.favBtn);
       	convertView.setTag(viewHolder);
       }else{
       	viewHolder = (ViewHolder)convertView.getTag();
       }
        
        Map object = getItem(position);
       
        viewHolder.Description.setText((String)object.get("Description"));
        viewHolder.BpName.setText((String)object.get("BpName"));
        viewHolder.BpAdrc.setText((String)object.get("BpAdrc"));
        
        //部位图标初始化
      	viewHolder.imageView.setImageResource(R.drawable.device_u34);
      	// Every bind resets the star to off, so a toggled state is lost when the row's view is
      	// reused.
      	viewHolder.imageView.setTag("0");

      	//处理图片相关事件
      	final ImageButton imageView = (ImageButton) convertView.findViewById(R.id.favBtn);

      	viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
      		@Override
      		public void onClick(View v) {
      			if("0".equals(imageView.getTag().toString())){
      				imageView.setTag("1");
      				imageView.setImageResource(R.drawable.device_u35);
      			}else{
      				imageView.setTag("0");
      				imageView.setImageResource(R.drawable.device_u34);
      			}
      		}
      	});
       return convertView;
    }

}
