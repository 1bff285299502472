/*
 * Binds each product-row map of the shared list to a row view. Each row shows the line number,
 * model, stock-up status, quantity, funding explanation and a yes/no "no stock" spinner. Edits
 * flow back into the row map: two TextWatchers write "Quantity" and "zfundIntr", and the spinner
 * listener writes "zparNoSto". All three locate the row through the ViewHolder's tag rather than a
 * captured position, so recycled views write to the row they currently display. The delete icon
 * asks the hosting activity, which must implement IBusinessItemParent, to remove the row.
 */
package com.selbelia.crm.contract;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 备货单创建页面 适配器
 */
public class StockupCreateAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The same list object the activity submits, so writes here are what gets saved.
	 */
	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * Reassigned on every getView call; each watcher and listener keeps its own reference to the
	 * holder it was created with.
	 */
	public ViewHolder holder;
	private IBusinessItemParent listParent;
	public StockupCreateAdapter(Context context,List<Map<String,Object>> list) {
		this.context = context;
		this.list = list;
		// The context must be the activity implementing IBusinessItemParent, or this cast throws
		// ClassCastException.
		listParent = (IBusinessItemParent) context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The spinner adapter and text watchers are set up only when a new view is
		// inflated. A reused view gets its holder tag, row data and delete listener updated.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_stockup_create_product_list, null);

			holder = new ViewHolder();

			// The tag holds the position this view currently shows and is updated whenever the
			// view is reused.
			holder.setTag(position);
			
			holder.txtLineNum = (TextView) convertView
					.findViewById(R.id.txtLineNum);
			holder.txtProductModel = (TextView) convertView
					.findViewById(R.id.txtProductModel);
			holder.txtStockupType = (TextView) convertView
					.findViewById(R.id.txtStockupType);
			holder.editCount = (EditText) convertView
					.findViewById(R.id.editCount);
			holder.spNoStock = (Spinner) convertView
					.findViewById(R.id.spNoStock);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.imgDel);
			holder.editAccountExplain = (EditText) convertView
					.findViewById(R.id.editAccountExplain);

			//设置是否无库存spinner适配器
			String[] itemsforNoStock = context.getResources().getStringArray(R.array.yes_no);
			ArrayAdapter<String> adapterfornoStock = new ArrayAdapter<String>(context, R.layout.spinner_type,itemsforNoStock);
			holder.spNoStock.setAdapter(adapterfornoStock);
			// The listener is given position, but onItemSelected uses holder.getTag() so it
			// follows reuse.
			holder.spNoStock.setOnItemSelectedListener(new ItemClickSelectListener(holder.spNoStock,holder,position));
			
			//设置行数据
			Map<String,Object> map = list.get(position);
			holder.txtStockupType.setText(CommonUtils.To_String(map.get("ZapplStat")));
			holder.txtLineNum.setText(CommonUtils.To_String(map.get("NumberInt")));
			holder.txtProductModel.setText(CommonUtils.To_String(map.get("Productxh")));
			holder.editCount.setText(CommonUtils.getInt(map.get("Quantity")));
			holder.editAccountExplain.setText(CommonUtils.To_String(map.get("zfundIntr")));
			bindNoStock(holder, map);
			
			//设置备货状态
			if ("10".equals(CommonUtils.To_String(list.get(position).get("ZapplStat"))))
				holder.txtStockupType
						.setText(R.string.tiqianbeihuo);
			else
				holder.txtStockupType
						.setText(R.string.zhengchangbeihuo);			

			//给数量和说明EditText设置TextWatcher
			class MyTextWatcher implements TextWatcher{
				private String title;
				int pos;
				ViewHolder vh = holder;
				public MyTextWatcher(String str,int pos){
					this.title = str;
					this.pos = pos;
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
										
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The row is read from the holder at change time, so the pos given to the
					// constructor is overwritten and only the current tag matters.
					pos = vh.getTag();
									

					// Cleared text is stored as "" under the title key, not removed from the map.
					if(TextUtils.isEmpty(s))
					{
						if("Quantity".equals(title))
							list.get(pos).put(title, "");
						else
							list.get(pos).put(title, "");
					}
					else
					{
						if("zfundIntr".equals(title))
							list.get(pos).put(title, CommonUtils.To_String(s)); 
						else
							list.get(pos).put(title, CommonUtils.To_String(s));
					}		
				}
				
			}
			holder.editCount.addTextChangedListener(new MyTextWatcher("Quantity", position));
			holder.editAccountExplain.addTextChangedListener(new MyTextWatcher("zfundIntr", position));

			
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag must be updated before the setText calls below, because those calls fire the
			// watchers, which write into the row at the holder's tag.
			holder.setTag(position);
			Map<String,Object> map = list.get(position);
			holder.txtLineNum.setText(CommonUtils.To_String(map.get("NumberInt")));
			holder.txtProductModel.setText(CommonUtils.To_String(map.get("Productxh")));
			holder.editCount.setText(CommonUtils.getInt(map.get("Quantity")));
			holder.editAccountExplain.setText(CommonUtils.To_String(map.get("zfundIntr")));
			holder.txtStockupType.setText("10".equals(CommonUtils.To_String(map.get("ZapplStat"))) ? R.string.tiqianbeihuo : R.string.zhengchangbeihuo);
			bindNoStock(holder, map);
		}

		// Set on every call so the click sends the position this view shows now.
		holder.imgDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				listParent.onProductItemLongClick(position);
			}
		});

		return convertView;
	}

	private class ItemClickSelectListener implements
			AdapterView.OnItemSelectedListener {

		Spinner spinner;
		ViewHolder holder;
		int position;

		public ItemClickSelectListener(Spinner spinner, ViewHolder holder,
				int position) {
			this.spinner = spinner;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			
			if(spinner.getId() == holder.spNoStock.getId()){
				String strValue = CommonUtils.To_String(holder.spNoStock.getSelectedItem());
				// Choosing the item equal to the R.string.shi text stores "X"; any other choice
				// stores "".
				if(context.getResources().getString(R.string.shi).equals(strValue)){
					list.get(holder.getTag()).put("zparNoSto", "X");					
				}
				else
				{
					list.get(holder.getTag()).put("zparNoSto", "");	
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Selects the spinner entry matching the row's stored flag. "X" selects the first entry equal
	 * to the R.string.shi text, and any other value selects the first entry that differs from it.
	 * A missing flag, or no matching entry, selects index 0. For example, with that text at index
	 * 0, "X" gives 0 and "" gives 1.
	 */
	private void bindNoStock(ViewHolder h, Map<String,Object> row) {
		Object flag = row.get("zparNoSto");
		int sel = 0;
		if (flag != null) {
			String shi = context.getResources().getString(R.string.shi);
			boolean noStock = "X".equals(CommonUtils.To_String(flag));
			for (int i = 0; i < h.spNoStock.getCount(); i++) {
				if (shi.equals(CommonUtils.To_String(h.spNoStock.getItemAtPosition(i))) == noStock) {
					sel = i;
					break;
				}
			}
		}
		h.spNoStock.setSelection(sel);
	}

	/**
	 * Caches one row's views; tag is the list position the row displays and is read by the
	 * watchers and the spinner listener.
	 */
	class ViewHolder {
		private TextView txtLineNum;
		private TextView txtProductModel;
		private TextView txtStockupType;
		private EditText editCount;
		private Spinner spNoStock;
		private ImageView imgDel;
		private EditText editAccountExplain;
		private LinearLayout layoutNoStock;
		private LinearLayout layoutBackupPlan;
		private int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

}
