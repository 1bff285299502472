/*
 * Binds editable purchase product rows on top of SimpleAdapter, which fills the views named by to
 * from the map keys in from. Quantity, unit price, delivery date and spec fields write back into
 * their row's map as the user types, and every non-empty edit recomputes a gross value stored
 * under from[5]. The row position lives in the ViewHolder tag and is refreshed on each bind, so
 * listeners attached once to a recycled row write into the map of the row now shown. Long clicks
 * go to the hosting IBusinessItemParent, and the incoterms and currency fields open
 * ArrayDictActivity for a result.
 */
package com.selbelia.crm.purchase;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseCreateProductInfoAdapter extends SimpleAdapter {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private int[] to;
	/**
	 * Read at indexes 1, 2, 3, 5 and 7, so it must hold at least eight keys.
	 */
	private String[] from;
	private IBusinessItemParent listParent;

	public PurchaseCreateProductInfoAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		list = data;
		this.from = from;
		this.to = to;
		this.context = context;

		// The context must implement IBusinessItemParent, or construction fails with a
		// ClassCastException.
		listParent = (IBusinessItemParent) context;
	
	}

	@Override

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// SimpleAdapter inflates the row here. The watchers and focus listeners below are
			// attached only on this path, so each field gets exactly one of each.
			convertView = super.getView(position, convertView, parent);
			holder = new ViewHolder();
			holder.setTag(position);
			holder.editProductDesc = (EditText) convertView.findViewById(R.id.editProductDesc);
			holder.editQuantity = (EditText) convertView.findViewById(R.id.editQuantity);
			holder.editUnitPrice =  (EditText) convertView.findViewById(R.id.editUnitPrice);
			holder.editDeliverDate = (EditText) convertView.findViewById(R.id.editDeliverDate);
			holder.editProSpeReq= (EditText) convertView.findViewById(R.id.editProSpeReq);
			holder.txtGrossValue = (TextView) convertView.findViewById(R.id.txtGrossValue);
			
			holder.layoutIncoterms = (LinearLayout) convertView.findViewById(R.id.layoutIncoterms);
			holder.layoutWaers = (LinearLayout) convertView.findViewById(R.id.layoutWaers);
			holder.layoutProductList = (LinearLayout) convertView.findViewById(R.id.layoutProductList);
			holder.txtIncoterms = (TextView) convertView.findViewById(R.id.txtIncoterms);
			holder.txtWaers = (TextView) convertView.findViewById(R.id.txtWaers);
			
		
			holder.editProductDesc.setText(CommonUtils.To_String(list.get(position).get("ProductDesc")));
			// effectively final copy for the local listener classes below
			final ViewHolder rowHolder = holder;
			class MyTextWatcher implements TextWatcher{
				private String title;
				public MyTextWatcher(String title) {
					super();
					this.title = title;
				}

				@Override
				public void afterTextChanged(Editable s) {	
					// Empty text is ignored, so clearing a field leaves its last value in the map.
					if (!"".equals(CommonUtils.To_String(s))) {
						// The position is read from the holder when the event fires, not captured
						// at creation, because the row may since have been rebound to another
						// position.
						int position = Integer.valueOf(rowHolder.getTag());
							LogTool.d("dddd  "+title+"  position "+position+"  ,  "+from[3]);
						// The live Editable of the matching field is stored under its key.
						if (title.equals(from[1])) {
							list.get(position).put(title, rowHolder.editQuantity.getText());
					
						} else if (title.equals(from[2])) {
							list.get(position).put(title, rowHolder.editUnitPrice.getText());
						} else if (title.equals(from[3])) {
							list.get(position).put(title, rowHolder.editDeliverDate.getText());
						}else if (title.equals(from[7])) {
							list.get(position).put(title, rowHolder.editProSpeReq.getText());
						}
						// Gross is quantity times unit price with thousands commas stripped:
						// "1,200" and "3.5" give 1200 * 3.5 = 4200.0, formatted by fmtMicrometer
						// for both the label and from[5]. If either value is missing or not a
						// number, parsing throws and the previous gross stays.
						try{
							String editUnitPrice = CommonUtils.To_String(list.get(position).get(from[2])).replace(",", "");	
							Double gross = Double.valueOf(CommonUtils.To_String(list.get(position).get(from[1])).replace(",", "")) * Double.valueOf(editUnitPrice);
							rowHolder.txtGrossValue.setText(CommonUtils.fmtMicrometer(gross));
							list.get(position).put(from[5], CommonUtils.fmtMicrometer(gross));
						}catch(Exception e){
							e.printStackTrace();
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
			
			holder.editQuantity.addTextChangedListener(new MyTextWatcher(from[1]));
			holder.editUnitPrice.addTextChangedListener(new MyTextWatcher(from[2]));
			holder.editDeliverDate.addTextChangedListener(new MyTextWatcher(from[3]));
			holder.editProSpeReq.addTextChangedListener(new MyTextWatcher(from[7]));
			
			class MyOnFocusChange implements View.OnFocusChangeListener {

				private String targetTitle;

				public MyOnFocusChange(String targetTitle) {
					this.targetTitle = targetTitle;

				}

				@Override
				public void onFocusChange(View arg0, boolean hasFocus) {

					if (targetTitle.equals(from[1])) {

						LogTool.d("onFocusChange  hasFocus  "+hasFocus);

						// On leaving the field, the quantity is reformatted with fmtMicrometerInt
						// after its commas are removed. That setText fires the watcher again,
						// which strips the commas before parsing.
						if (!hasFocus) {

							String editQuantity = CommonUtils.To_String(rowHolder.editQuantity.getText()).replace(",", "");

							rowHolder.editQuantity.setText(CommonUtils.fmtMicrometerInt(editQuantity));
						}

					}

				
					
					if (targetTitle.equals(from[2])) {
						if (!hasFocus) {
						String	editUnitPrice = CommonUtils.To_String(rowHolder.editUnitPrice.getText()).replace(",", "");
							rowHolder.editUnitPrice.setText(CommonUtils.fmtMicrometer(editUnitPrice));
						}
					}

				}

			};
			holder.editQuantity.setOnFocusChangeListener(new MyOnFocusChange(from[1]));
			holder.editUnitPrice.setOnFocusChangeListener(new MyOnFocusChange(from[2]));

		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row gets its new position so the existing watchers target the right map.
			holder.setTag(position);

		}
	
		// These listeners capture the position by value, so they are recreated on every bind
		// rather than reused.
		holder.layoutProductList.setOnLongClickListener(new OnLongClickDelListener(position));
		
		holder.layoutIncoterms.setOnClickListener(new OnDropClick(position));
		holder.layoutWaers.setOnClickListener(new OnDropClick(position));
		
		// This second SimpleAdapter pass reuses convertView and binds the from values into the to
		// views for this position.
		return super.getView(position, convertView, parent);
	}

	class ViewHolder {
		/**
		 * Position of the row this holder currently shows.
		 */
		private int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
		private EditText editProductDesc, editQuantity, editUnitPrice, editDeliverDate, editProSpeReq;
		private TextView txtGrossValue, txtIncoterms, txtWaers;
		private LinearLayout layoutIncoterms, layoutWaers, layoutProductList;
	}
	
	//长按删除产品列表
	class OnLongClickDelListener implements View.OnLongClickListener{

		private int pos;
		public OnLongClickDelListener(int pos) {
			super();
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View view) {

			listParent.onProductItemLongClick(pos);
			
			// Returning true consumes the long click, so no ordinary click follows.
			return true;
		}	
	}
		
	
	
	
	class OnDropClick implements View.OnClickListener{

		private int pos;
		
		public OnDropClick(int pos) {
			super();
			this.pos = pos;
		}

		@Override
		public void onClick(View view) {

			Intent intent;
			
			// Both cases start ArrayDictActivity with the row position and a dictionary type.
			// Request code 2 is used for trade_term and 3 for item_currency, which keeps the two
			// requests distinct. The context must be a PurchaseCreateActivity for these casts.
			switch (view.getId()) {

			case R.id.layoutIncoterms:	
				intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "trade_term");
				intent.putExtra("title", R.string.maoyishuyu);
				((PurchaseCreateActivity)context).startActivityForResult(intent, 2);
				break;
			case R.id.layoutWaers:
				intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "item_currency");
				intent.putExtra("title", R.string.bizhong);
				((PurchaseCreateActivity)context).startActivityForResult(intent, 3);

				break;
			}
		}
		
	}
	
	
	
}
