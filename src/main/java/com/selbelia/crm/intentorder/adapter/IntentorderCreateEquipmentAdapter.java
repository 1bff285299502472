/*
 * Binds each equipment item map to a row of editable fields and a warranty-unit spinner, and
 * writes the user's edits back into the same maps. On reuse, getView detaches the row's old
 * watchers, fills the fields from the map, then attaches fresh watchers, so binding text is never
 * taken as an edit. Quantity and price edits recompute the row's amount and shown subtotal. A real
 * text change or a changed unit marks itemMode "B" unless the row is "A". Long presses report the
 * row to the hosting context, which must implement IBusinessItemParent.
 */
package com.selbelia.crm.intentorder.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.beans.DropData;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntentorderCreateEquipmentAdapter extends BaseAdapter{
	private IBusinessItemParent listParent;
	private Context context;
	public ViewHolder holder;
	List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	
	/**
	 * Casting the context to IBusinessItemParent fails with ClassCastException for other contexts;
	 * the passed list replaces the default empty one and is changed in place.
	 */
	public IntentorderCreateEquipmentAdapter(Context context,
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
		return position;
	}
	 /**
	  * These flags belong to the adapter, not to a row, so one tap on any quantity field changes
	  * how every quantity field reacts afterwards.
	  */
	 private boolean isCount = false;
	 private boolean isPrice = false;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// 加载布局文件，获得convertView
			convertView = View.inflate(context, R.layout.item_intent_order_equipment_info, null);
			holder = new ViewHolder();
			holder.setTag(position);
			// 获取item中的控件
			holder.layoutProductList = (LinearLayout) convertView.findViewById(R.id.layoutProductList);
			holder.txtMaterialId = (TextView) convertView.findViewById(R.id.txtMaterialId);
			holder.txtMaterialName = (TextView) convertView.findViewById(R.id.txtMaterialName);
			holder.editCount = (EditText) convertView.findViewById(R.id.editCount);
			holder.editPrice = (EditText) convertView.findViewById(R.id.editPrice);
			holder.txtSubtotal = (TextView) convertView.findViewById(R.id.txtSubtotal);
			holder.editPreferentialPolicy = (EditText) convertView.findViewById(R.id.editPreferentialPolicy);
			holder.editWarrantyMonth = (EditText) convertView.findViewById(R.id.editWarrantyMonth);
			holder.editWarrantyTime = (EditText) convertView.findViewById(R.id.editWarrantyTime);
			holder.spQualityUnit = (Spinner) convertView.findViewById(R.id.spQualityUnit);
			holder.editConfig = (EditText) convertView.findViewById(R.id.editConfig);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.setTag(position);
			// Removal must happen before the setText calls below, otherwise the old watchers would
			// take the bound values as edits and write them into the row. Fresh views skip this
			// step because watchers stays null until the end of getView.
			for (int i = 0; i < holder.watchers.length; i++) {
				holder.edits()[i].removeTextChangedListener(holder.watchers[i]);
			}
		}
		holder.editCount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rewriting the same text fires the watchers, but onTextChanged sees unchanged
				// text, so the row is not marked; afterTextChanged still stores the value and
				// recomputes the subtotal. The first quantity tap in the adapter selects all;
				// later taps put the cursor at 0.
				holder.editCount.setText(holder.editCount.getText().toString());
        		if( !isCount){
        			holder.editCount.selectAll();// 全选
        		}else{
        			holder.editCount.setSelection(0);
        		}
        		isCount = true;
			}
		});
		holder.editPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Selects all while isPrice is false; unlike the quantity handler, this one does
				// not change its flag.
				holder.editPrice.setText(holder.editPrice.getText().toString());
        		if( !isPrice ){
        			holder.editPrice.selectAll();// 全选
        		}else{
        			holder.editPrice.setSelection(0);
        		}
			}
		});
		holder.txtMaterialId.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		holder.txtMaterialId.setText(CommonUtils.To_String(list.get(position).get("productId")));// 物料编号
		holder.txtMaterialName.setText(CommonUtils.To_String(list.get(position).get("description")));//物料描述
		holder.editCount.setText(CommonUtils.To_String(list.get(position).get("quantity")));// 数量
		holder.editPrice.setText((CommonUtils.to_String_2(list.get(position).get("netValueMan"))));//无税单价
		holder.txtSubtotal.setText(CommonUtils.to_String_2(list.get(position).get("amount")));// 价格小计
		holder.editPreferentialPolicy.setText(CommonUtils.To_String(list.get(position).get("zztermofservice")));//优惠政策
		holder.editWarrantyMonth.setText(CommonUtils.To_String(list.get(position).get("zzqamonth")));//质保期月
		holder.editWarrantyTime.setText(CommonUtils.To_String(list.get(position).get("zzqahour")));//质保期小时
		holder.editConfig.setText(CommonUtils.To_String(list.get(position).get("zzconfig")));//配置

		
		// The unit list is read from the database on every bind; the spinner entries follow the
		// order of data, so a spinner index is also an index into data.
		List<DropData> data = CommonUtils.getDataBaseData(context, "strClass", "=", "ZE_QAUNIT");
		List<String> qualityUnit = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) { // 绑定当前数据
			qualityUnit.add(data.get(i).getStrDtext());
		}
		// 对 spinner进行数据绑定
		ArrayAdapter<String> qualityUnitAdapter = new ArrayAdapter<String>(
				context,R.layout.spinner_type, qualityUnit);
		holder.spQualityUnit.setAdapter(qualityUnitAdapter);
		// Looks up the stored unit code among the entries and saves the matching index under
		// "index". With no match nothing is written and any earlier "index" value stays; if codes
		// repeat, the last match wins.
		for (int i = 0; i < data.size(); i++) { // 查找当前质保单位的下标
			if (CommonUtils.To_String(list.get(position).get("zzqaunit")).equals(data.get(i).getStrDomva())) {
				list.get(position).put("index", i);
			}
		}
		// The listener is attached before setSelection so the selection made below is reported to
		// it, and it writes the chosen key back to zzqaunit.
		holder.spQualityUnit.setOnItemSelectedListener(new ItemClickSelectListener(holder.spQualityUnit, holder, position));
		holder.layoutProductList.setOnLongClickListener(new OnLongClickDelListener(position));
		
		//生成全部的控件后 赋值
		holder.spQualityUnit.setSelection(CommonUtils.To_Int(list.get(position).get("index")));
		
		// oldText keeps the text from before each change, so onTextChanged can tell a real edit
		// from a rewrite of identical text.
		class MyTextWatcher implements TextWatcher {
			private String title;
			private String oldText;

			public MyTextWatcher(String title) {
				this.title = title;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				oldText = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int position = holder.getTag();
				// A row already marked "A" keeps "A". Other rows become "B" only when the text
				// actually changes, so rewriting the same text does not mark it.
				if(!s.toString().equals(oldText)&&!"A".equals(CommonUtils.To_String(list.get(position).get("itemMode")))){
					list.get(position).put("itemMode", "B");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString())) {
					int position = holder.getTag();
					// 数量
					if (title.equals("quantity")) {
						list.get(position).put(title, CommonUtils.To_String(holder.editCount.getText()));
						// The subtotal is price times count taken from the fields' current text;
						// for example, price 10.5 and count 2 give 21.0, which is stored as amount
						// and shown in txtSubtotal.
						String netValueMan = CommonUtils.To_String(totalPrice(holder.editPrice.getText().toString(), holder.editCount.getText().toString()));
						list.get(position).put("amount", netValueMan);
						holder.txtSubtotal.setText(netValueMan);
					} else if (title.equals("netValueMan")) {// 价格
						list.get(position).put(title, CommonUtils.To_String(holder.editPrice.getText()));
						String netValueMan = CommonUtils.To_String(totalPrice(holder.editPrice.getText().toString(), holder.editCount.getText().toString()));
						list.get(position).put("amount", netValueMan);
						holder.txtSubtotal.setText(netValueMan);
					} else if (title.equals("zztermofservice")) { // 优惠政策
						list.get(position).put(title, CommonUtils.To_String(holder.editPreferentialPolicy.getText()));
					} else if (title.equals("zzqamonth")) { // 质保期月
						list.get(position).put(title, CommonUtils.To_String(holder.editWarrantyMonth.getText()));
					} else if (title.equals("zzqahour")) { // 质保期小时
						list.get(position).put(title, CommonUtils.To_String(holder.editWarrantyTime.getText()));
					} else if (title.equals("zzconfig")) { // 配置
						list.get(position).put(title, CommonUtils.To_String(holder.editConfig.getText()));
					} 
				}
			}
		}
		
		// 监听键盘输入方法
		String[] keys = { "quantity", "netValueMan", "zztermofservice", "zzqamonth", "zzqahour", "zzconfig" };
		// keys must stay in the same order as edits() so each watcher is paired with the field
		// that holds its key. The array is rebuilt on each bind and kept so the next reuse can
		// remove these watchers.
		holder.watchers = new TextWatcher[keys.length];
		for (int i = 0; i < keys.length; i++) {
			holder.watchers[i] = new MyTextWatcher(keys[i]);
			holder.edits()[i].addTextChangedListener(holder.watchers[i]);
		}
		return convertView;
	}
	
	/**
	 * 计算价格小计：单价 × 数量，解析失败时为0
	 */
	private double totalPrice(String price,String count){
		// Starts at 0 so that a failed parse of either string yields a subtotal of 0.
		double zlj = 0;
		try {
			double countfolat = CommonUtils.To_Double_2(count);
			double pricefolat = CommonUtils.To_Double_2(price);
			zlj=countfolat*pricefolat;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zlj;
	}
	
	/**
	 * 长按删除
	 */
	class OnLongClickDelListener implements View.OnLongClickListener{

		/**
		 * Row position captured at bind time.
		 */
		private int pos;
		public OnLongClickDelListener(int position) {
			this.pos =  position;
		}

		@Override
		public boolean onLongClick(View v) {
			// Removal is left to the parent; returning true consumes the long press.
			listParent.onProductItemLongClick(pos);
			return true;
		}
	}
	
	/**
	 * The position field is the row. The position parameter of onItemSelected shadows it and is
	 * the spinner entry index, so this.position addresses the map and the bare position addresses
	 * data.
	 */
	private class ItemClickSelectListener implements AdapterView.OnItemSelectedListener {
		Spinner spinner;
		int position;
		ViewHolder holder;
		
		/**
		 * 构造方法
		 * 
		 * @param spinner 下拉列表控件
		 * @param holder 当前行的控件
		 * @param position 当前行的位置
		 */
		public ItemClickSelectListener(Spinner spinner, ViewHolder holder,
				int position) {
			this.spinner = spinner;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) { // 根据内容判断
			List<DropData> data = null;
			data = CommonUtils.getDataBaseData(context, "strClass", "=", "ZE_QAUNIT");
			// Marks itemMode "B" only when the row already had a unit, the chosen key differs from
			// it, and the row is not "A", so filling an empty unit does not mark the row. The
			// chosen key is then stored in either case.
			if(!"".equals(CommonUtils.To_String(IntentorderCreateEquipmentAdapter.this.list.get(this.position).get("zzqaunit")))&&!(CommonUtils.getDropKey(data.get(position).getStrDtext(), data)).equals(CommonUtils.To_String(IntentorderCreateEquipmentAdapter.this.list.get(this.position).get("zzqaunit")))&&!"A".equals(CommonUtils.To_String(IntentorderCreateEquipmentAdapter.this.list.get(this.position).get("itemMode")))){
				IntentorderCreateEquipmentAdapter.this.list.get(this.position).put("itemMode", "B");
			}
			IntentorderCreateEquipmentAdapter.this.list.get(this.position).put("zzqaunit", CommonUtils.getDropKey(data.get(position).getStrDtext(), data));
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}
	
	/**
	 * tag is the row position currently shown and is read by the watchers at edit time; watchers
	 * holds the listeners attached on the last bind.
	 */
	public class ViewHolder {// 元素复用
		int tag;
		public int getTag() {
			return tag;
		}
		public void setTag(int tag) {
			this.tag = tag;
		}
		//ViewHolder实际上是一个管理器，起到一个记录器的作用，保存列表项中的子组件，从而提高listView的效率。
		private LinearLayout layoutProductList;
		private TextView txtMaterialId;
		private TextView txtMaterialName;
		private EditText editCount;
		private EditText editPrice;
		private TextView txtSubtotal;
		private EditText editPreferentialPolicy;
		private EditText editWarrantyMonth;
		private EditText editWarrantyTime;
		private Spinner spQualityUnit;
		private EditText editConfig;
		private TextWatcher[] watchers;

		/** The fields in the order of their watchers. */
		private EditText[] edits() {
			return new EditText[] { editCount, editPrice, editPreferentialPolicy, editWarrantyMonth, editWarrantyTime, editConfig };
		}
	}
}
