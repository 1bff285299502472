/*
 * Lists financing records in item_customer_financing_info rows: a 1-based row number, contract,
 * status, limit date, loan date and institution. The loan date arrives as a GregorianCalendar and
 * is formatted by hand as year-month-day.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 财务养信息页面列表展示数据适配器 .
 */
public class CustomerFinanceAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;

	public CustomerFinanceAdapter() {
		super();
	}

	public CustomerFinanceAdapter(Context context, List<Map<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_financing_info, null);
		}
		Map<String, Object> financiInfo = data.get(position);
		// The holder is built fresh on each bind and is not set as the view's tag, so all six
		// views are looked up again for every row.
		ViewHolder holder = new ViewHolder();
		holder.setTag(position);
		holder.info_position = (TextView) convertView.findViewById(R.id.info_position);
		holder.info_number = (TextView) convertView.findViewById(R.id.info_number);
		holder.info_status = (TextView) convertView.findViewById(R.id.info_status);
		holder.info_period = (TextView) convertView.findViewById(R.id.info_period);
		holder.info_loan_time = (TextView) convertView.findViewById(R.id.info_loan_time);
		holder.info_institution = (TextView) convertView.findViewById(R.id.info_institution);

		// The displayed number is the position plus one; for example, position 0 shows "1".
		holder.info_position.setText(CommonUtils.To_String(position + 1));
		// Contract and Descr30 go through toString directly and must be non-null, unlike the other
		// fields, which pass through To_String.
		holder.info_number.setText(financiInfo.get("Contract").toString());// 单据编号
		holder.info_status.setText(financiInfo.get("Descr30").toString());
		holder.info_period.setText(CommonUtils.To_String(financiInfo.get("Limitdate")));
		if(financiInfo.get("Fkdate")!=null){
			// Fkdate must be a GregorianCalendar when present. Calendar.MONTH counts from 0, hence
			// the +1: the fifth day of the first month of year Y gives "Y-1-5", with no zero
			// padding.
			GregorianCalendar g = (GregorianCalendar) financiInfo.get("Fkdate");
			holder.info_loan_time.setText(g.get(Calendar.YEAR) + "-" + (g.get(Calendar.MONTH)+1) + "-" +g.get(Calendar.DAY_OF_MONTH));
		} else {
			// Cleared explicitly so that a recycled view does not keep the previous row's loan
			// date.
			holder.info_loan_time.setText("");
		}
		holder.info_institution.setText(CommonUtils.To_String(financiInfo.get("RzorgDec")));
		return convertView;
	}

	/**
	 * Groups the row's six text views with an int tag that receives the row position.
	 */
	public class ViewHolder {
		TextView info_position;
		TextView info_number;
		TextView info_status;
		TextView info_period;
		TextView info_loan_time;
		TextView info_institution;

		int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}
}
