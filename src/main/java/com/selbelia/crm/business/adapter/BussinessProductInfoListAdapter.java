/*
 * Binds product rows of a business record into a list and writes edits of count, price,
 * preferential policy and configuration back into the same maps the adapter shows. Each row view
 * gets its watchers and focus listeners once, and a ViewHolder whose tag holds the row now shown,
 * so reused views write into the right map. Edits mark the row's "Flag_item" as "U" through
 * modifyStatus. Taps on the product name or pay method open a picker activity for a result, and
 * long presses go to the hosting IBusinessItemParent. The context must implement
 * IBusinessItemParent and, for the pickers, be a BussinessInfoActivity; the from array needs at
 * least seven entries.
 */
package com.selbelia.crm.business.adapter;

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
import com.selbelia.crm.business.BusinessProductListActivity;
import com.selbelia.crm.business.BussinessInfoActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class BussinessProductInfoListAdapter extends SimpleAdapter{
	/**
	 * Same list object handed to SimpleAdapter, so values written here show on the next bind.
	 */
	private List<Map<String, Object>> list;
    private String[] from;
    private int[] to;
    private Context context;
    private IBusinessItemParent listParent;
    
    public BussinessProductInfoListAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.list = data;
        this.from = from;
        this.to = to;
        // Throws ClassCastException at construction if the context does not implement
        // IBusinessItemParent.
        listParent = (IBusinessItemParent)context;
	}
	
	/**
	 * Forwards a long press with its captured row to the parent and consumes the event by
	 * returning true.
	 */
	class OnLongClickDelListener implements View.OnLongClickListener{

		private int pos;
		public OnLongClickDelListener(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			listParent.onProductItemLongClick(pos);

			return true;
		}
		
	}	
	/**
	 * Chooses the picker by clicked view id; the row goes out as the "position" extra and the
	 * request code tells the result apart.
	 */
	class OnDropClick implements View.OnClickListener{
		private int pos;
		public OnDropClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch(viewId){
				case R.id.layoutEditProductName:{//产品
					Intent intent = new Intent();
					intent.setClass(context, BusinessProductListActivity.class);
					intent.putExtra("position", pos);
					intent.putExtra("SalesOrg", "");
					((BussinessInfoActivity)context).startActivityForResult(intent, CommonConstant.BUSSINESS_PRODUCT_NAME);	
					break;
				}case R.id.layoutPayMethod:{//付款方式
					Intent intent = new Intent();
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("position", pos);
					intent.putExtra("type", "payment_mode");
					intent.putExtra("title", R.string.fukuanfangshi);
					((BussinessInfoActivity)context).startActivityForResult(intent, CommonConstant.BUSSINESS_PAY_METHOD);	
					break;
				}
			}
		}
	}
	/**
	 * On first inflation it builds the holder and attaches listeners; on reuse it only updates the
	 * holder's row, then rebinds data and per-row click listeners.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			// With a null convertView SimpleAdapter inflates the resource layout and binds the row
			// once.
			convertView = super.getView(position, convertView, parent);
			holder = new ViewHolder();
			// The watchers below are made once per view, so they read the row from here rather
			// than capturing position.
			holder.setTag(position);
			holder.layoutProductList = (LinearLayout) convertView.findViewById(R.id.layoutProductList);
			holder.layoutEditProductName = (LinearLayout) convertView.findViewById(R.id.layoutEditProductName);
			holder.layoutPayMethod = (LinearLayout) convertView.findViewById(R.id.layoutPayMethod);
			holder.txtEditProductName = (TextView) convertView.findViewById(R.id.txtEditProductName);
			holder.txtNumberInt = (TextView) convertView.findViewById(R.id.txtNumberInt);		
			holder.editCount = (EditText) convertView.findViewById(R.id.editCount);
			holder.editPrice = (EditText) convertView.findViewById(R.id.editPrice);
			holder.txtEditPayMethod = (TextView) convertView.findViewById(R.id.txtEditPayMethod);
			holder.editPreferentialPolicy = (EditText) convertView.findViewById(R.id.editPreferentialPolicy);
			holder.editConfig = (EditText) convertView.findViewById(R.id.editConfig);
			
			// The title is the from key of the field it watches and decides which map entry is
			// written.
			class MyTextWatcher implements TextWatcher{

				private String title;
				public MyTextWatcher(String title) {
					this.title = title;
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// setText replaces from index 0, so rebinding or reformatting does not flag
					// the row; only edits starting after the first character count here.
					if(start>0){
						if(title.equals(from[2])||
								title.equals(from[3])||
								title.equals(from[5])||
								title.equals(from[6])){
							int curPos = holder.getTag();	
							modifyStatus(curPos);
						}
					}					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// An emptied count or price field is not written back, so the map keeps its previous value.
					if(!"".equals(CommonUtils.To_String(s))||
							title.equals(from[5])||
							title.equals(from[6])){
					// Read when the text changes, so a view reused for another row writes into
					// that row's map.
					int curPos = holder.getTag();	
					//数量
					if(title.equals(from[2])){
						list.get(curPos).put(title, CommonUtils.To_String(holder.editCount.getText()));
					
					}else if(title.equals(from[3])){//单价
						list.get(curPos).put(title, CommonUtils.To_String(holder.editPrice.getText()));
						
					}else if(title.equals(from[5])){//优惠政策
						list.get(curPos).put(title, CommonUtils.To_String(holder.editPreferentialPolicy.getText()));
					}else if(title.equals(from[6])){//配置需求
						list.get(curPos).put(title, CommonUtils.To_String(holder.editConfig.getText()));
					}
					String tmpUnitPrice = CommonUtils.To_String(holder.editPrice.getText()).replace(",", "");
					String tmpQuantity = CommonUtils.To_String(holder.editCount.getText()).replace(",", "");
					}		
				}
			};	
			
			
			
			// Added only on first inflation; adding them on every bind would stack duplicate
			// watchers on a reused view.
			holder.editCount.addTextChangedListener(new MyTextWatcher(from[2]));
			holder.editPrice.addTextChangedListener(new MyTextWatcher(from[3]));
			holder.editPreferentialPolicy.addTextChangedListener(new MyTextWatcher(from[5]));
			holder.editConfig.addTextChangedListener(new MyTextWatcher(from[6]));
			
			// Commas are stripped before formatting, so an already formatted value such as "1,200"
			// is reformatted from "1200".
			class MyOnFocusChange implements View.OnFocusChangeListener{
				private String targetTitle;
				public MyOnFocusChange(String str) {
					this.targetTitle = str;
				}
				
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					int curPos = holder.getTag();	
					if(targetTitle.equals(from[2])){//数量
						if(!hasFocus){
							String tmpQ = CommonUtils.To_String(holder.editCount.getText()).replace(",", "");
							// This setText also fires the watcher, whose afterTextChanged stores
							// the formatted text into the map.
							holder.editCount.setText(CommonUtils.fmtMicrometerInt(tmpQ));	
							modifyStatus(curPos);
						}
					
					}else if(targetTitle.equals(from[3])){//单价
						if(!hasFocus){
							String tmpQ = CommonUtils.To_String(holder.editPrice.getText()).replace(",", "");
							holder.editPrice.setText(CommonUtils.fmtMicrometer(tmpQ));	
							modifyStatus(curPos);
						}
						
					}else if(targetTitle.equals(from[5])||
							targetTitle.equals(from[6])){//优惠政策 配置要求
						// These two fields flag the row on any focus change, gaining as well as
						// losing.
						modifyStatus(curPos);
					}					
				}
			};
			holder.editCount.setOnFocusChangeListener(new MyOnFocusChange(from[2]));
			holder.editPrice.setOnFocusChangeListener(new MyOnFocusChange(from[3]));
			holder.editPreferentialPolicy.setOnFocusChangeListener(new MyOnFocusChange(from[5]));
			holder.editConfig.setOnFocusChangeListener(new MyOnFocusChange(from[6]));
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
			// A reused view now shows this row, so watchers and focus handlers must target it.
			holder.setTag(position);
		}
		// Set on every bind because it captures this call's position.
		holder.layoutProductList.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {			
				// Clearing focus first runs the focus-loss handlers, so count and price are
				// formatted and saved before the parent acts on the row.
				holder.editCount.clearFocus();
				holder.editPrice.clearFocus();
				holder.editPreferentialPolicy.clearFocus();
				holder.editConfig.clearFocus();
				holder.layoutProductList.setFocusable(true);
				listParent.onProductItemLongClick(position);
				return true;
			}
		});
		holder.layoutEditProductName.setOnClickListener(new OnDropClick(position));
		holder.layoutPayMethod.setOnClickListener(new OnDropClick(position));
		// Binding after holder.setTag means watchers fired by SimpleAdapter's setText write into
		// this row's map, not the previous one.
		convertView = super.getView(position, convertView, parent);
		return convertView;
	}
	
	/**
	 * A row flagged "I" keeps that flag; any other value, including none, becomes "U". An
	 * out-of-range row index is caught and only printed.
	 */
	public void modifyStatus(int curPos){
		try {
			String flag = CommonUtils.To_String(list.get(curPos).get("Flag_item"));			
			if(!"I".equals(flag))
				list.get(curPos).put("Flag_item", "U") ;//mark as updated unless the item is newly inserted

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Caches the row's views and the row index they currently show.
	 */
	class ViewHolder{
		private int tag;
		private LinearLayout layoutProductList;
		private LinearLayout layoutEditProductName;
		private LinearLayout layoutPayMethod;
		private TextView txtEditProductName;
		private TextView txtNumberInt;
		private EditText editCount;
		private EditText editPrice;
		private TextView txtEditPayMethod;
		private EditText editPreferentialPolicy;
		private EditText editConfig;
		
		public int getTag() {
			return tag;
		}
		public void setTag(int tag) {
			this.tag = tag;
		}
	}

}
