/*
 * Adapts a caller-owned list of business row maps to swipeable SliderView rows built from
 * item_business_list. getView reuses a recycled SliderView and its ViewHolder, closes any open
 * slide with shrink, and binds the customer, status, description, change date, object id and a
 * 1-based row number. The focus label is filled from Zziffocus only when getVersionType() returns
 * an empty string. Taps on the row's holder view go to IAdapterParent.onBtnClick with the row
 * position.
 */
package com.selbelia.crm.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IAdapterParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.SliderView;

import java.util.List;
import java.util.Map;

public class BusinessListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; it must be non-null, since the constructor logs its size.
	 */
	private List<Map<String, Object>> list;
	private IAdapterParent iParent;

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            该对象中存储列表项的数据
	 */
	public BusinessListAdapter(Context context, List<Map<String, Object>> list, IAdapterParent iParent) {
		this.context = context;
		this.list = list;
		this.iParent = iParent;
		LogTool.d("BusinessListAdapter  " + list.size());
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
		// Row ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast relies on convertView being a SliderView made by this adapter.
		SliderView view = (SliderView) convertView;
		ViewHolder holder = null;
		// 如果不存在就进行加载
		if (null == view) {
			View collectionListItemView = LayoutInflater.from(context).inflate(R.layout.item_business_list, null);
			collectionListItemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view = new SliderView(context, "activity");
			view.setContentView(collectionListItemView);
			// 创建一个载体
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 初始化滑动视图
		view.shrink();
		// 设置列表项数据
		holder.txtCustomerName.setText(CommonUtils.To_String(list.get(position).get("CustomerName")));
		holder.txtBusinessState.setText(CommonUtils.To_String(list.get(position).get("Status")));
		holder.txtBusinessDec.setText(CommonUtils.To_String(list.get(position).get("Description")));
		holder.txtBusinessTime.setText(CommonUtils.To_String(list.get(position).get("Changedate")));
		holder.txtBussinessId.setText(CommonUtils.To_String(list.get(position).get("ObjectId")));
		// The displayed number is the position plus one, so position 0 shows 1.
		holder.textNumber.setText(CommonUtils.To_String(position + 1));
		if ("".equals(SanyCrmApplication.getInstance().getVersionType())) {
			String temp = CommonUtils.To_String(list.get(position).get("Zziffocus"));
			// "1" shows yiguanzhu, "2" shows weiguanzhu and any other value clears the label; when
			// the version type is not empty, txtFocus is not set here at all.
			if ("1".equals(temp)) {
				holder.txtFocus.setText(R.string.yiguanzhu);
			} else if ("2".equals(temp)) {
				holder.txtFocus.setText(R.string.weiguanzhu);
			} else {
				holder.txtFocus.setText("");
			}
		}
		// Set again on each bind so that a recycled row passes its current position.
		holder.collectionHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iParent.onBtnClick(position);
			}
		});
		return view;
	}

	/**
	 * Looks up the row's child views once, when the row is created; the SliderView keeps it as its
	 * tag for reuse.
	 */
	class ViewHolder {
		private TextView txtCustomerName, txtBusinessState, txtBusinessTime;
		private TextView txtBusinessDec, txtBussinessId, txtFocus;
		public ViewGroup collectionHolder;
		private TextView textNumber;

		ViewHolder(View view) {
			this.txtCustomerName = (TextView) view.findViewById(R.id.txtCustomerName);
			this.txtBusinessState = (TextView) view.findViewById(R.id.txtBusinessState);
			this.txtBusinessDec = (TextView) view.findViewById(R.id.txtBusinessDec);
			this.txtBusinessTime = (TextView) view.findViewById(R.id.txtBusinessTime);
			this.txtBussinessId = (TextView) view.findViewById(R.id.txtBussinessId);
			this.txtFocus = (TextView) view.findViewById(R.id.txtFocus);
			collectionHolder = (ViewGroup) view.findViewById(R.id.holder);
			textNumber = (TextView) view.findViewById(R.id.text_number_busi);
		}
	}
}
