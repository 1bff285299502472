/*
 * Supplies the option rows of a popup list from a list of maps, turning each map's "index" value
 * into a label string.
 */
package com.selbelia.crm.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

/**
 * 新建选项popwindow适配
 */
public class PopwindowAdapter extends BaseAdapter
{

    /* 选项列表 */
	private List<Map<String, Object>> list;
	
	/* 上下文环境 */
	private Context context;
	
	/* holder */
	private ViewHolder holder;

	/**
	 * This constructor leaves list and context unset, but getCount and getView need the values
	 * that the two-argument constructor sets.
	 */
	public PopwindowAdapter()
    {
    }
	
	public PopwindowAdapter(Context context, List<Map<String, Object>> list)
	{
	  this.list = list;
	  this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		 // A new view is inflated on every call, and convertView is not reused. Index "0" and "1"
		 // pick the two labels, and any other value leaves the layout's default text. Every map
		 // must contain "index", because equals is called on its value.
		 convertView = LayoutInflater.from(context).inflate(R.layout.spiner_item_layout, null);
		 
		 holder = new ViewHolder();
	     holder.title = (TextView)convertView.findViewById(R.id.textView);
	     
	     if(list.get(position).get("index").equals("0"))
	     {
	    	 holder.title.setText(R.string.chuangjianbaifang);
	     }
	     else if(list.get(position).get("index").equals("1"))
	     {
	    	 holder.title.setText(R.string.chuangjianrishi);
	     }
	     
	     return convertView;
	}
	
    class ViewHolder
    {
    	TextView title;
    }
}
