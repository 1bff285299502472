/*
 * Binds each trade-in item map in the list to a row of editable fields and writes the user's edits
 * back into the same map, so the list itself holds the form state. getView fills the fields from
 * the map keys. Text watchers then copy non-empty edits back under the same keys and may mark the
 * row's tradeMode. The row position lives in the ViewHolder tag, which the watchers read at edit
 * time, so a recycled view writes to the row it currently shows. Long-pressing a row and tapping
 * its unit area pass the position to the hosting context, which must implement IBusinessItemParent
 * and be an IntentOrderCreateTradeInActivity.
 */
package com.selbelia.crm.intentorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.view.SpinnerChoiceActivity;
import com.selbelia.crm.intentorder.IntentOrderCreateTradeInActivity;

import java.util.List;
import java.util.Map;

public class IntentOrderCreateTradeInAdapter extends BaseAdapter{
	private IBusinessItemParent listParent;
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * The context doubles as the callback target: it is cast to IBusinessItemParent here, so
	 * constructing with any other context throws ClassCastException. The list is kept by
	 * reference, and edits made in rows change its maps directly.
	 */
	public IntentOrderCreateTradeInAdapter(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.listParent = (IBusinessItemParent) context;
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
		// Ids are just positions, so they shift when items before them are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Remembered before convertView is replaced, because watchers must be attached only to
		// newly inflated views; attaching them on every bind would stack duplicate watchers on a
		// reused EditText.
		boolean freshView = convertView == null;
		if (convertView == null) {
			// 加载布局文件，获得convertView
			convertView = View.inflate(context, R.layout.item_intent_order_trade_info, null);
			holder = new ViewHolder();
			holder.setTag(position);
			// 获取item中的控件
			holder.layoutProductList = (LinearLayout) convertView.findViewById(R.id.layoutProductList);
			holder.layoutUnit = (LinearLayout) convertView.findViewById(R.id.layoutUnit);
			holder.layoutProductModelUnit = (LinearLayout) convertView.findViewById(R.id.layoutProductModelUnit);
			holder.txtProductBrand = (TextView) convertView.findViewById(R.id.txtProductBrand);
			holder.editProductName = (EditText) convertView.findViewById(R.id.editProductName);
			holder.editProductModel = (EditText) convertView.findViewById(R.id.editProductModel);
			holder.editEquipmentNum = (EditText) convertView.findViewById(R.id.editEquipmentNum);
			holder.editQuantity = (EditText) convertView.findViewById(R.id.editQuantity);
			holder.txtUnit = (TextView) convertView.findViewById(R.id.txtUnit);
			holder.editProductModelNum = (EditText) convertView.findViewById(R.id.editProductModelNum);
			holder.txtProductModelUnit = (TextView) convertView.findViewById(R.id.txtProductModelUnit);
			holder.editEvaluationPrice = (EditText) convertView.findViewById(R.id.editEvaluationPrice);
			holder.editRecoveryPrice = (EditText) convertView.findViewById(R.id.editRecoveryPrice);
			holder.editMortgageDownPayments = (EditText) convertView.findViewById(R.id.editMortgageDownPayments);
			holder.editRemarks = (EditText) convertView.findViewById(R.id.editRemarks);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag must be updated before the setText calls below: setText fires the watchers
			// already attached, and they read the tag to pick the map to write into.
			holder.setTag(position);
		}
		
		// A new listener is created on each bind so the long press reports the position shown now,
		// not the one from inflation.
		holder.layoutProductList.setOnLongClickListener(new OnLongClickDelListener(position));
		
		//单位
		holder.layoutProductModelUnit.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Opens the shared choice screen for the ZD_UNIT class with request code 1001; the
				// position extra lets the activity's result handling know which row's unit to
				// fill. The cast below requires the context to be an
				// IntentOrderCreateTradeInActivity.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("strClass", "ZD_UNIT");
				bundle.putString("strTitle", context.getString(R.string.danwei));
				LogTool.d("position " + position);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				intent.setClass(context, SpinnerChoiceActivity.class);
				((IntentOrderCreateTradeInActivity) context).startActivityForResult(intent, 1001);
			}
		});
		
		// Each key read here must match the key its watcher writes, or edits land under a
		// different entry than the one displayed.
		holder.editProductName.setText(CommonUtils.To_String(list.get(position).get("zzzygprodname")));
		holder.editProductModel.setText(CommonUtils.To_String(list.get(position).get("zzzcpxh")));
		holder.editEquipmentNum.setText(CommonUtils.To_String(list.get(position).get("zzoriequipmentno")));
		holder.editQuantity.setText(CommonUtils.To_String(list.get(position).get("zzzquantity")));
		holder.txtUnit.setText(CommonUtils.To_String(list.get(position).get("zzfld0000wj")));
		holder.editProductModelNum.setText(CommonUtils.To_String(list.get(position).get("zzdwnum")));
		holder.txtProductModelUnit.setText(CommonUtils.To_String(list.get(position).get("zzfld0001rqDesc")));
		holder.editEvaluationPrice.setText(CommonUtils.To_String(list.get(position).get("zzoldmevaluate")));
		holder.editRecoveryPrice.setText(CommonUtils.To_String(list.get(position).get("zzrecycleprice")));
		holder.editMortgageDownPayments.setText(CommonUtils.To_String(list.get(position).get("zzresistamount")));
		holder.editRemarks.setText(CommonUtils.To_String(list.get(position).get("zzremark")));
		
		// Each watcher is tied to one map key through title and to the holder rather than to a
		// position, so after reuse it writes to whatever row the holder's tag names.
		class MyTextWatcher implements TextWatcher {
			private String title;

			public MyTextWatcher(String title) {
				this.title = title;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				int position = holder.getTag();
				// start is the offset where the edit begins. setText from binding replaces the
				// whole text from offset 0, so it never marks the row. Typing after existing text,
				// for example appending to "12" with start 2, sets tradeMode to "B" unless the row
				// is already "A". An edit at offset 0 leaves the mode unchanged.
				if(start>0&&!"A".equals(CommonUtils.To_String(list.get(position).get("tradeMode")))){
					list.get(position).put("tradeMode", "B");
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, so clearing a field leaves the previous value in the map.
				if (s != null && !"".equals(s.toString())) {
					int position = holder.getTag();
					if (title.equals("zzzygprodname")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editProductName.getText()));
					} else if (title.equals("zzzcpxh")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editProductModel.getText()));
					} else if (title.equals("zzoriequipmentno")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editEquipmentNum.getText()));
					} else if (title.equals("zzzquantity")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editQuantity.getText()));
					} else if (title.equals("zzfld0000wj")) {
						list.get(position).put(title, CommonUtils.To_String(holder.txtUnit.getText()));
					} else if (title.equals("zzdwnum")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editProductModelNum.getText()));
					} else if (title.equals("zzfld0001rqDesc")) {
						list.get(position).put(title, CommonUtils.To_String(holder.txtProductModelUnit.getText()));
					} else if (title.equals("zzoldmevaluate")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editEvaluationPrice.getText()));
					} else if (title.equals("zzrecycleprice")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editRecoveryPrice.getText()));
					} else if (title.equals("zzresistamount")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editMortgageDownPayments.getText()));
					} else if (title.equals("zzremark")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editRemarks.getText()));
					} 
					
				} 
			}
		}
		
		// A reused view already carries its watchers, which follow the holder tag.
		if (!freshView) {
			return convertView;
		}
		// 监听键盘输入方法
		holder.editProductName.addTextChangedListener(new MyTextWatcher("zzzygprodname"));
		holder.editProductModel.addTextChangedListener(new MyTextWatcher("zzzcpxh"));
		holder.editEquipmentNum.addTextChangedListener(new MyTextWatcher("zzoriequipmentno"));
		holder.editQuantity.addTextChangedListener(new MyTextWatcher("zzzquantity"));
		holder.txtUnit.addTextChangedListener(new MyTextWatcher("zzfld0000wj"));
		holder.editProductModelNum.addTextChangedListener(new MyTextWatcher("zzdwnum"));
		holder.txtProductModelUnit.addTextChangedListener(new MyTextWatcher("zzfld0001rqDesc"));
		holder.editEvaluationPrice.addTextChangedListener(new MyTextWatcher("zzoldmevaluate"));
		holder.editRecoveryPrice.addTextChangedListener(new MyTextWatcher("zzrecycleprice"));
		holder.editMortgageDownPayments.addTextChangedListener(new MyTextWatcher("zzresistamount"));
		holder.editRemarks.addTextChangedListener(new MyTextWatcher("zzremark"));
		return convertView;
	}
	
	/**
	 * 长按删除
	 */
	class OnLongClickDelListener implements View.OnLongClickListener{

		/**
		 * Position captured when getView bound the row.
		 */
		private int pos;
		public OnLongClickDelListener(int position) {
			this.pos =  position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Removal itself is left to the parent; returning true consumes the long press.
			listParent.onProductItemLongClick(pos);
			return true;
		}
	}
	
	/**
	 * Stored as the row view's tag; tag holds the list position the row currently shows and is
	 * rewritten on every bind.
	 */
	public class ViewHolder {
		int tag;
		public int getTag() {
			return tag;
		}
		public void setTag(int tag) {
			this.tag = tag;
		}
		private LinearLayout layoutProductList;
		private LinearLayout layoutUnit;
		private LinearLayout layoutProductModelUnit;
		private TextView txtProductBrand;
		private EditText editProductName;
		private EditText editProductModel;
		private EditText editEquipmentNum;
		private EditText editQuantity;
		private TextView txtUnit;
		private EditText editProductModelNum;
		private TextView txtProductModelUnit;
		private EditText editEvaluationPrice;
		private EditText editRecoveryPrice;
		private EditText editMortgageDownPayments;
		private EditText editRemarks;
	}
	
	/**
	 * Writes one string to private preferences, using the intent_create file while the activity's
	 * static strhandlerFlag is "create" and intent_info otherwise; commit writes synchronously.
	 */
	private void putSharedData(String key, String value) {
		SharedPreferences config = null;
		if ("create".equals(IntentOrderCreateTradeInActivity.strhandlerFlag)) {
			config = context.getSharedPreferences("intent_create", Activity.MODE_PRIVATE);
		} else {
			config = context.getSharedPreferences("intent_info", Activity.MODE_PRIVATE);
		}
		Editor editor = config.edit();
		editor.putString(key, value).commit();
	}
}
