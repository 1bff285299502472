/*
 * Shows message rows from maps, using its own layout and a ViewHolder for each view, with title,
 * push date, content and a status text. The push date string is parsed into a Date and shown as
 * year-month-day. The "status" value chooses the text colour of all four fields.
 */
package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageCenterAdapter extends SimpleAdapter 
{

	// 上下文环境
	private Context context;

	// Holder
	private ViewHolder holder;

	public MessageCenterAdapter(Context context,
			List<? extends Map<String, ?>> data)
	{
		// Resource 0 and null from/to are passed because getView below inflates and fills the rows
		// itself, so SimpleAdapter's own binding is not used.
		super(context, data, 0, null, null);

		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msg_center, null, false);
			holder = new ViewHolder();

			holder.txtMsgTitle = (TextView) convertView
					.findViewById(R.id.txtMsgTitle);
			holder.txtMsgTime = (TextView) convertView
					.findViewById(R.id.txtMsgTime);
			holder.txtMsgDesc = (TextView) convertView
					.findViewById(R.id.txtMsgDesc);
			holder.txtMsgStatus = (TextView) convertView
					.findViewById(R.id.txtMsgStatus);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Map map = (Map) getItem(position);
		// 将日期格式化
		Date date = new Date(map.get("push_date").toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strTime = sdf.format(date);
        
        String strStatus = (String)map.get("status");
        
		holder.txtMsgTitle.setText(CommonUtils.To_String(map.get("title")));
		holder.txtMsgTime.setText(strTime);
		holder.txtMsgDesc.setText(CommonUtils.To_String(map.get("content")));
		// The status label is read from the "statust" key, while the colour below is chosen from
		// the "status" key.
		holder.txtMsgStatus.setText(CommonUtils.To_String(map.get("statust")));
		
		// 根据消息状态显示不同色
		if("N".equals(strStatus))
		{
			holder.txtMsgTitle.setTextColor(context.getResources().getColor(R.color.black));
			holder.txtMsgTime.setTextColor(context.getResources().getColor(R.color.black));
			holder.txtMsgDesc.setTextColor(context.getResources().getColor(R.color.black));
			holder.txtMsgStatus.setTextColor(context.getResources().getColor(R.color.black));
		}else
		{
			holder.txtMsgTitle.setTextColor(context.getResources().getColor(R.color.oldlace));
			holder.txtMsgTime.setTextColor(context.getResources().getColor(R.color.oldlace));
			holder.txtMsgDesc.setTextColor(context.getResources().getColor(R.color.oldlace));
			holder.txtMsgStatus.setTextColor(context.getResources().getColor(R.color.oldlace));
		}

		return convertView;
	}

	// 内部类
	class ViewHolder
	{
		private TextView txtMsgTitle;

		private TextView txtMsgTime;

		private TextView txtMsgDesc;
		
		private TextView txtMsgStatus;

	}
}
