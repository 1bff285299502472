/*
 * Shows each contact of a customer in an item_customer_contacts row, with an icon that dials the
 * displayed number. SanyCrmApplication.isInternal() picks which of two detail sections is visible:
 * the internal one shows the key-contact and decision-maker values, and the other shows email,
 * fixed number, sex and nationality. In the second section a job line is added when flag is "2";
 * its text is looked up from local drop-down data. A null list counts as zero rows.
 */
package com.selbelia.crm.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看客户保有人信息,动态加载股联人数据 .
 */
public class CustomerContactsAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Mode string from the caller; only the value "2" is tested, and it must be non-null whenever
	 * the non-internal branch runs.
	 */
	private String flag;

	public CustomerContactsAdapter(Context context,List<Map<String, Object>> data,String flag) {
		this.context = context;
		this.data = data;
		this.flag = flag;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return data == null ? 0 : data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated; every row, a recycled convertView included, is bound below
		// to its own contact.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_contacts, null);
		}
		// A fresh holder is created on each call and is never stored as the view's tag; it only
		// lets the click listener below reach the phone view.
		final ViewHolder holder = new ViewHolder();
		Map<String, Object> contactsDetail = data.get(position);
		LinearLayout internalLayout = (LinearLayout)convertView.findViewById(R.id.isInternal);
		LinearLayout internationLayout = (LinearLayout)convertView.findViewById(R.id.isInternation);
		TextView item_name = (TextView)convertView.findViewById(R.id.item_name);
		item_name.setText(CommonUtils.To_String(contactsDetail.get("PartnerName")));
		holder.phoneText = (TextView)convertView.findViewById(R.id.item_phone_number);
		holder.phoneText.setText(CommonUtils.To_String(contactsDetail.get("MobNumber")));
		holder.contactTelImage = (ImageView)convertView.findViewById(R.id.contactTelImage);
		// A new listener is set on every bind and replaces the one a recycled row carried, so a
		// tap always acts on the current row.
		holder.contactTelImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 直接拨打联系人电话
				String tel = CommonUtils.To_String(holder.phoneText.getText()).trim();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
				context.startActivity(intent);
			}
		});
		// This empty list is replaced only when the job row is filled.
		List<DropData> dropDataList = new ArrayList<DropData>();
		// Both sections get their visibility set on every bind, so a recycled view never keeps the
		// section that belonged to the other mode.
		boolean is_in = SanyCrmApplication.isInternal();
		if(is_in){
			internalLayout.setVisibility(View.VISIBLE);
			internationLayout.setVisibility(View.GONE);
			TextView item_is_main_contact = (TextView)convertView.findViewById(R.id.item_is_main_contact);
			item_is_main_contact.setText(CommonUtils.To_String(contactsDetail.get("Keycontact")));
			TextView item_is_decision_maker = (TextView)convertView.findViewById(R.id.item_is_decision_maker);
			item_is_decision_maker.setText(CommonUtils.To_String(contactsDetail.get("Keydecismaker")));
		}else{
			internalLayout.setVisibility(View.GONE);
			internationLayout.setVisibility(View.VISIBLE);
			TextView item_email = (TextView)convertView.findViewById(R.id.item_email);
			item_email.setText(CommonUtils.To_String(contactsDetail.get("SmtpAddr")));
			TextView item_fixed_number = (TextView)convertView.findViewById(R.id.item_fixed_number);
			item_fixed_number.setText(CommonUtils.To_String(contactsDetail.get("TelNumber")));
			TextView item_sex = (TextView)convertView.findViewById(R.id.item_sex);
			item_sex.setText(CommonUtils.To_String(contactsDetail.get("Sex")));
			TextView item_nationality = (TextView)convertView.findViewById(R.id.item_nationality);
			item_nationality.setText(CommonUtils.To_String(contactsDetail.get("Nationality")));
			// The job row is made visible only here; otherwise its visibility is whatever the
			// layout or an earlier bind left.
			if(flag.equals("2")){
				LinearLayout item_job_layout = (LinearLayout)convertView.findViewById(R.id.item_job_layout);
				item_job_layout.setVisibility(View.VISIBLE);
				// Entries whose strClass equals BU_JOBGR are read from the local database on each
				// such bind, and getDropValue maps the contact's Position code to its display text
				// using those entries.
				dropDataList = CommonUtils.getDataBaseData(context,"strClass", "=", "BU_JOBGR");
				String item_job_value = CommonUtils.getDropValue( CommonUtils.To_String(contactsDetail.get("Position")), dropDataList);
				TextView item_job = (TextView)convertView.findViewById(R.id.item_job);
				item_job.setText(item_job_value);
			}
		}
		return convertView;
	}

	/**
	 * Holds the two views that the dial listener needs.
	 */
	class ViewHolder{
		private TextView phoneText;
		private ImageView contactTelImage;
	}
}
