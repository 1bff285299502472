package com.selbelia.crm.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.index.bean.MenuService;

import java.util.ArrayList;
import java.util.List;

public class NewIndexAdapter extends BaseAdapter {

	private Context context;
	private List<MenuService> list = new ArrayList<>();

	private ViewHolder holder;

	public NewIndexAdapter(Context context,List<MenuService> list) {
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
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_index_person_center, null, false);
			holder = new ViewHolder();
			holder.imgIndexIcon = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtIndexTitle = (TextView) convertView.findViewById(R.id.txt_img_under);

			holder.rl_img_tip = convertView.findViewById(R.id.rl_img_tip);
			holder.tv_tip_txt = convertView.findViewById(R.id.tv_tip_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!TextUtils.isEmpty(list.get(position).getTitle())) {
			holder.txtIndexTitle.setText(list.get(position).getTitle().replace("管理", ""));
		}
		holder.imgIndexIcon.setBackgroundResource( CommonUtils.getResId(context.getApplicationContext(),"drawable", list.get(position).getResId()));

		int sum = list.get(position).getMessagecount();
		if(sum >0){
			if(sum > 99){
				sum = 99;
			}
			holder.rl_img_tip.setVisibility(View.VISIBLE);
			holder.tv_tip_txt.setText(""+sum);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgIndexIcon;
		private TextView txtIndexTitle;

		private RelativeLayout rl_img_tip;
		private TextView  tv_tip_txt;
	}
}
