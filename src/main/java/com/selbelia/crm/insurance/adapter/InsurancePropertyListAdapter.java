/*
 * Binds editable insurance property rows and routes taps, long presses and amount edits back to
 * the hosting screen. Tapping a row's two areas opens a picker through the host's
 * startActivityForResult, passing the row position. A long press on a row whose "guid" is empty
 * flags the following row and tells the host. The amount field writes its text into the row map
 * under the key from[3]. Status "JL08" or "JL10" disables the field and attaches none of these
 * listeners. The context must be both an IBusinessItemParent and an InsurancePropertyActivity.
 */
package com.selbelia.crm.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.insurance.InsurancePropertyActivity;
import com.selbelia.crm.insurance.InsuranceTypeListActivity;

import java.util.List;
import java.util.Map;

public class InsurancePropertyListAdapter extends SimpleAdapter {

	private String[] from;
	private int[] to;
	private List<Map<String, Object>> list;
	private Context context;
	private String splitstring;
	private IBusinessItemParent listParent;
	private String Status;

	public InsurancePropertyListAdapter(Context context,
			List<Map<String, Object>> list, int resource, String[] from,
			int[] to, String splitstring,String Status) {
		super(context, list, resource, from, to);
		this.context = context;
		this.list = list;
		this.from = from;
		this.to = to;
		this.Status = Status;
		this.splitstring = splitstring;
		// The constructor casts the context, so a context that does not implement
		// IBusinessItemParent fails here with ClassCastException.
		listParent = (IBusinessItemParent) context;
	}

	class OnDropClick implements View.OnClickListener {
		private int pos;

		public OnDropClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			int viewId = v.getId();
			switch (viewId) {
			// Opens the loss-detail dictionary with request code 1020; the "position" extra
			// identifies which row the result belongs to.
			case R.id.layoutssmx:// 损失明细
				Log.i("ggggggg", pos + "iiiii");
				intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("type", "insurance_lossdetalis");
				intent.putExtra("title", R.string.sunshimingxi);
				intent.putExtra("position", pos);
				((InsurancePropertyActivity) context).startActivityForResult(
						intent, 1020);
				break;
			// Opens the insurance type list with request code 1019, passing the constructor's
			// splitstring as the "type" extra.
			case R.id.layoutxbmc:
				intent = new Intent();
				intent.setClass(context, InsuranceTypeListActivity.class);
				intent.putExtra("type", splitstring);
				intent.putExtra("position", pos);
				((InsurancePropertyActivity) context).startActivityForResult(
						intent, 1019);
				break;

			default:
				break;
			}
		}
	}

	class OnLongClickDelListener implements View.OnLongClickListener {
		private int pos;

		public OnLongClickDelListener(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			// Only rows with an empty "guid" react. The following row, if any, gets mode "D"
			// before the host is told. Example: a long press on row 2 of 4 flags row 3, while a
			// press on the last row flags nothing. The press is always consumed.
			if ("".equals(list.get(pos).get("guid"))) {
				if (pos + 1 < list.size()) {
					list.get(pos + 1).put("mode", "D");
				}
				listParent.onProductItemLongClick(pos);
			}

			return true;
		}
	}

	class ViewHolder {
		private LinearLayout layoutxbmc;
		private LinearLayout layoutssmx;
		private LinearLayout layoutinsuranceInfoList;
		private EditText editsbgsje;

		private int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = super.getView(position, convertView, parent);
			holder = new ViewHolder();
			holder.setTag(position);

			holder.layoutinsuranceInfoList = (LinearLayout) convertView
					.findViewById(R.id.layoutCompetingInfoList);
			holder.layoutxbmc = (LinearLayout) convertView
					.findViewById(R.id.layoutxbmc);
			holder.layoutssmx = (LinearLayout) convertView
					.findViewById(R.id.layoutssmx);
			holder.editsbgsje = (EditText) convertView
					.findViewById(R.id.sbgsje);
			// Listeners are attached only when the row is first inflated. They read the position
			// from holder.getTag(), so they follow the row as it is rebound to other positions.
			if (Status.equals("JL08")||Status.equals("JL10")) {
				holder.editsbgsje.setEnabled(false);
			}else{
			
			class MyOnFocusChange implements View.OnFocusChangeListener {
				private String targetTitle;

				public MyOnFocusChange(String targetTitle) {
					this.targetTitle = targetTitle;
				}

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Edits are skipped when the stored position is past the list's end or the
					// row's mode is "D".
					int index = holder.getTag();
					if (index < list.size()) {
						if (!"D".equals(list.get(index).get("mode"))) {
							Log.i("77777777777", list.get(index).get("mode") + "iiiii");
							// When the amount field loses focus, thousands separators are removed
							// and the text is set back, for example "1,200" becomes "1200". The
							// setText triggers the text watcher below, which stores the cleaned
							// value. modifyStatus is then called with the row index.
							if (targetTitle.equals(from[3])) {
								if (hasFocus == false) {
									String disText = CommonUtils
											.To_String(holder.editsbgsje
													.getText());
									disText = disText.replace(",", "");
									holder.editsbgsje.setText(disText);
									modifyStatus(index);
								}
							}
						}
					}
				}
			}

			 holder.editsbgsje.setOnFocusChangeListener(new MyOnFocusChange(from[3]));

			class MyTextWatcher implements TextWatcher {
				private String title;

				public MyTextWatcher(String title) {
					this.title = title;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Empty text is ignored, so clearing the field never overwrites the stored
					// amount; rows whose mode is "I" are also left untouched.
					if (!"".equals(CommonUtils.To_String(s))) {
						int index = holder.getTag();
						if (index < list.size()) {
							if (!"I".equals(list.get(index).get("mode"))) {

								if (title.equals(from[3])) {
									list.get(index).put(
											title,
											CommonUtils
													.To_String(holder.editsbgsje
															.getText()));
								}
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			}

			 holder.editsbgsje.addTextChangedListener(new MyTextWatcher(from[3]));
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.setTag(position);
		}
		// Click and long-click listeners are recreated on every bind with the current position,
		// which keeps recycled rows from acting on a stale row.
		if (Status.equals("JL08")||Status.equals("JL10")) {
		}else {
			holder.layoutxbmc.setOnClickListener(new OnDropClick(position));
			holder.layoutssmx.setOnClickListener(new OnDropClick(
					position));
			holder.layoutinsuranceInfoList
					.setOnLongClickListener(new OnLongClickDelListener(
							position));
			
		}
		
		
		return super.getView(position, convertView, parent);
	}

	/**
	 * Has no body in this class; the focus listener calls it after stripping commas from an
	 * amount.
	 */
	public void modifyStatus(int index) {
	}
}
