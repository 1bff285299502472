/*
 * Binds a list of Module entries to cells that each show an icon, a name and an unread-count
 * badge. Recycled cells are reused through a ViewHolder kept in the view's tag.
 */
package com.selbelia.crm.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页中的图标适配器类
 *
 */
public class IndexAdapter extends BaseAdapter {

	private ViewHolder holder;
	private List<Module> list = new ArrayList<Module>();
	private Context context;
	
	public IndexAdapter(Context context, List<Module> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when there is nothing to recycle; otherwise the holder
		// stored in the tag supplies the three views without another lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_app_index, null, false);
			holder = new ViewHolder();
			holder.imageIcon = (ImageView)convertView.findViewById(R.id.customer_index_btn_cell);
			holder.content = (TextView) convertView.findViewById(R.id.customer_index_cell_title);
			holder.msgNum = (TextView) convertView.findViewById(R.id.cellNum);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getiIcon supplies a drawable resource id, which becomes the cell background.
		holder.imageIcon.setBackgroundResource(list.get(position).getiIcon());
		holder.content.setText(list.get(position).getIconName());

		int iMsgCount = list.get(position).getiMsgCount();
		// Counts are capped at "99+": 5 shows "5", 99 shows "99", and 100 or 250 show "99+". Both
		// branches set the badge visibility because a recycled cell may still show the badge of an
		// earlier position.
		if(iMsgCount > 0){
			String sMsgCount = String.valueOf(iMsgCount);
			if(iMsgCount >= 100){
				sMsgCount = "99+";
			}
			holder.msgNum.setText(sMsgCount);
			holder.msgNum.setVisibility(View.VISIBLE);
		}else{
			//没有消息条数默认不显示
			holder.msgNum.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		private ImageView imageIcon;
		private TextView content;
		private TextView msgNum;
	}

}
