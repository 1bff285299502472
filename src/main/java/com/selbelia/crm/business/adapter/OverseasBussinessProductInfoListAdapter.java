/*
 * Binds each product row of an overseas business record to editable fields and keeps that row's
 * map in the shared list in step with what the user types. getView inflates a row once. When the
 * stage type is Y3 it makes the row read-only; otherwise it attaches focus listeners and text
 * watchers that write count, price and purpose back into the list and mark the row changed through
 * modifyStatus. Port, trade-term and division areas open picker activities for result from the
 * host activity, and a long press hands the row position to the host. Recycled rows find their
 * current position through the ViewHolder tag, which getView resets on every call.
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
import com.selbelia.crm.business.BussinessInfoActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.ArrayDictSearchActivity;
import com.selbelia.crm.common.CommonConstant;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.List;
import java.util.Map;

public class OverseasBussinessProductInfoListAdapter extends SimpleAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Column keys that also serve as map keys; from[1], from[2] and from[7] name the count, price
	 * and purpose entries, so the array must hold at least eight keys.
	 */
	private String[] from;
	private int[] to;
	private IBusinessItemParent listParent;
	/**
	 * Y3 makes every row read-only and any other value enables editing; equals is called on it, so
	 * it must not be null.
	 */
	private String stagetype;

	public OverseasBussinessProductInfoListAdapter(Context context,
                                                   List<Map<String, Object>> data, String stagetype, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.list = data;
		this.from = from;
		this.to = to;
		this.stagetype = stagetype;
		// The context must implement IBusinessItemParent or construction throws
		// ClassCastException; OnDropClick further casts it to BussinessInfoActivity.
		listParent = (IBusinessItemParent) context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final View view;
		if (convertView == null) {
			// With a null convertView SimpleAdapter inflates the resource and binds the row data;
			// the same view is bound again at the end, once listeners are in place.
			view = super.getView(position, convertView, parent);
			holder = new ViewHolder();
			// Listeners built below read the position from the holder when an event fires, not a
			// captured value, so they stay correct after the view is recycled for another row.
			holder.setTag(position);
			holder.txtEditProductName = (TextView) view
					.findViewById(R.id.txtEditProductName);
			holder.txtEditShipmentPort = (TextView) view
					.findViewById(R.id.txtEditShipmentPort);
			holder.txtEditDestinationPort = (TextView) view
					.findViewById(R.id.txtEditDestinationPort);
			holder.txtEditTradeTerm = (TextView) view
					.findViewById(R.id.txtEditTradeTerm);
			holder.layoutCurrency = (LinearLayout) view
					.findViewById(R.id.layoutCurrency);
			holder.layoutShipmentPort = (LinearLayout) view
					.findViewById(R.id.layoutShipmentPort);
			holder.layoutDestinationPort = (LinearLayout) view
					.findViewById(R.id.layoutDestinationPort);
			holder.layoutTradeTerm = (LinearLayout) view
					.findViewById(R.id.layoutTradeTerm);
			holder.layoutProductList = (LinearLayout) view
					.findViewById(R.id.layoutProductList);
			holder.layoutSyb = (LinearLayout) view
					.findViewById(R.id.sybLayout);

			holder.editCount = (EditText) view.findViewById(R.id.editCount);
			holder.editPrice = (EditText) view.findViewById(R.id.editPrice);
			holder.editDevicePurpose = (EditText) view.findViewById(R.id.editDevicePurpose);
			// Y3 rows are disabled and given the read-only background, and no listeners are
			// attached, so nothing is ever written back from them.
			if(stagetype.equals("Y3")){
				((TextView)view.findViewById(R.id.productEnid)).setBackgroundResource(R.drawable.background_read_corners);
				((TextView)view.findViewById(R.id.txtEditProductName)).setBackgroundResource(R.drawable.background_read_corners);
				holder.layoutSyb.setBackgroundResource(R.drawable.background_read_corners);
				((EditText)view.findViewById(R.id.editCount)).setBackgroundResource(R.drawable.background_read_corners);
				((EditText)view.findViewById(R.id.editPrice)).setBackgroundResource(R.drawable.background_read_corners);
				((EditText)view.findViewById(R.id.editCount)).setEnabled(false);
				((EditText)view.findViewById(R.id.editPrice)).setEnabled(false);
				((EditText)view.findViewById(R.id.editDevicePurpose)).setEnabled(false);
				((LinearLayout)view.findViewById(R.id.layoutShipmentPort)).setBackgroundResource(R.drawable.background_read_corners);
				((LinearLayout)view.findViewById(R.id.layoutDestinationPort)).setBackgroundResource(R.drawable.background_read_corners);
				((LinearLayout)view.findViewById(R.id.layoutTradeTerm)).setBackgroundResource(R.drawable.background_read_corners);
				((EditText)view.findViewById(R.id.editDevicePurpose)).setBackgroundResource(R.drawable.background_read_corners);
			}else{
				// 数量、价格编辑框失去焦点去逗号处理
				class MyOnFocusChange implements View.OnFocusChangeListener {
					private String targetTitle;

					public MyOnFocusChange(String targetTitle) {
						this.targetTitle = targetTitle;
					}

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						int pos = holder.getTag();
						if (targetTitle.equals(from[1])) {// 数量
							if (!hasFocus) {
								// On losing focus, commas are stripped and the text is
								// reformatted, e.g. "1,200" becomes "1200" and the formatter's
								// result is set back; that setText fires MyTextWatcher, which
								// stores the formatted text in the map, before the row is flagged.
								String str = CommonUtils
										.To_String(holder.editCount.getText())
										.replace(",", "");
								// 控件重新赋值text
								holder.editCount
										.setText(CommonUtils
												.fmtMicrometerInt(str));
								modifyStatus(pos);
							}
						} else if (targetTitle.equals(from[2])) {// 价格
							if (!hasFocus) {
								// Price uses fmtMicrometer, while count uses the integer variant
								// fmtMicrometerInt.
								String str = CommonUtils.To_String(
										holder.editPrice.getText()).replace(
										",", "");
								// 控件重新赋值text
								holder.editPrice.setText(CommonUtils
										.fmtMicrometer(str));
								modifyStatus(pos);
							}
						} else if (targetTitle.equals(from[7])){ // 用途说明
							// Purpose flags the row on any focus change, whether gaining or losing
							// focus.
							modifyStatus(pos);
						}
					}
				}
				// 给当前添加焦点变化监听事件
				holder.editCount.setOnFocusChangeListener(new MyOnFocusChange(
						from[1]));
				holder.editPrice.setOnFocusChangeListener(new MyOnFocusChange(
						from[2]));
				holder.editDevicePurpose.setOnFocusChangeListener(new MyOnFocusChange(
						from[7]));

			// 文本变化时写回列表数据
			class MyTextWatcher implements TextWatcher {

				private String title;

				public MyTextWatcher(String title) {
					this.title = title;
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					// A setText replaces text from offset 0, so binding by SimpleAdapter never
					// flags the row here; only changes starting after the first character mark it,
					// and the focus listener covers the rest.
					if (start > 0
							&& (title.equals(from[1]) || title.equals(from[2])
							|| title.equals(from[7]))) {
						int pos = holder.getTag();
						modifyStatus(pos);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					String str = CommonUtils.To_String(s);
					// Empty count or price text is not written back, so clearing either leaves
					// the previous value in the list; an empty purpose is stored.
					if ("".equals(str) && !title.equals(from[7])) {
						return;
					}
					// The title is the same key SimpleAdapter binds from, so the stored text is
					// what the field shows after the next rebinding.
					int pos = holder.getTag();
					if (title.equals(from[1])) {// 数量
						list.get(pos).put(title,
								CommonUtils.To_String(holder.editCount.getText()));
					} else if (title.equals(from[2])) {// 价格
						list.get(pos)
								.put(title,
										CommonUtils.To_String(holder.editPrice
												.getText()));
					}else if (title.equals(from[7])) {// 用途说明
						list.get(pos)
								.put(title,
										CommonUtils.To_String(holder.editDevicePurpose
												.getText()));
					}
					str = CommonUtils.To_String(holder.editPrice.getText())
							.replace(",", "");
					str = CommonUtils.To_String(holder.editCount.getText())
							.replace(",", "");
				}
			}
			// 给当前添加TextWatcher监听事件
			holder.editCount.addTextChangedListener(new MyTextWatcher(from[1]));
			holder.editPrice.addTextChangedListener(new MyTextWatcher(from[2]));
			holder.editDevicePurpose.addTextChangedListener(new MyTextWatcher(from[7]));
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A recycled view now shows a different row, so the holder's position is refreshed
			// before any listener can fire.
			holder.setTag(position);
		}
		// These listeners are replaced on every call because OnDropClick and the long-click
		// handler capture the position passed in.
		if(!stagetype.equals("Y3")){
			//长按产品删除
			holder.layoutProductList
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Clearing focus fires the focus listeners, so any pending edit is
							// reformatted, stored and flagged before the host acts on this
							// position.
							holder.editCount.clearFocus();
							holder.editPrice.clearFocus();
							holder.editDevicePurpose.clearFocus();
							listParent.onProductItemLongClick(position);
							return true;
						}
					});
	
			// 设置点击事件
			holder.layoutShipmentPort.setOnClickListener(new OnDropClick(position));
			holder.layoutDestinationPort
					.setOnClickListener(new OnDropClick(position));
			holder.layoutTradeTerm.setOnClickListener(new OnDropClick(position));
			holder.layoutSyb.setOnClickListener(new OnDropClick(position));
		}
		// Since view is non-null, SimpleAdapter reuses it and rebinds the map values; setting the
		// EditText text fires the watchers, which write the same text back.
		return super.getView(position, view, parent);
	}

	/** 修改新增数据状态 */
	public void modifyStatus(int pos) {
		try {
			if (!"I".equals(CommonUtils.To_String((list.get(pos))
					.get("Flag_item")))) {
				list.get(pos).put("Flag_item", "U");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** list存储文本框信息的类 */
	class ViewHolder {
		private EditText editCount;
		private EditText editPrice;
		private LinearLayout layoutCurrency;
		private LinearLayout layoutShipmentPort;
		private LinearLayout layoutDestinationPort;
		private LinearLayout layoutTradeTerm;
		private TextView txtEditCurrency;
		private TextView txtEditShipmentPort;
		private TextView txtEditDestinationPort;
		private TextView txtEditTradeTerm;
		private TextView txtEditProductName;
		private LinearLayout layoutProductList;
		private LinearLayout layoutSyb;
		private EditText editDevicePurpose;
		
		/**
		 * List position of the row this view currently displays; it is set on creation and on each
		 * reuse.
		 */
		private int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}
	}

	/** 海外商机产品商品删除 */
	class OnLongClickDelListener implements View.OnLongClickListener {
		private int pos;

		public OnLongClickDelListener(int pos) {
			this.pos = pos;
		}

		@Override
		public boolean onLongClick(View v) {
			OverseasBussinessProductInfoListAdapter.this.listParent
					.onProductItemLongClick(pos);
			return true;
		}

	}

	/**
	 * Opens a picker activity for the clicked area, passing the row position, a dictionary type
	 * and a title string resource id.
	 */
	class OnDropClick implements View.OnClickListener {
		private int pos;

		public OnDropClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Each case uses its own request code so the host's result handling can tell which
			// field was picked, and the position extra tells it which row.
			switch (v.getId()) {
			case R.id.layoutShipmentPort:// 装运港
				// The two port fields use ArrayDictSearchActivity, while currency, trade term and
				// division use ArrayDictActivity.
				intent.setClass(context, ArrayDictSearchActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "shipment_port");// 装运港
				intent.putExtra("title", R.string.zhuangyungang);
				((BussinessInfoActivity) context).startActivityForResult(
						intent, CommonConstant.BUSSINESS_PRODUCT_SHIPMENT_PORT);
				break;
			case R.id.layoutDestinationPort:// 目的港
				intent.setClass(context, ArrayDictSearchActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "destination_port");// 目的港
				intent.putExtra("title", R.string.mudigang);
				((BussinessInfoActivity) context).startActivityForResult(
						intent, CommonConstant.BUSSINESS_PRODUCT_DESTINATION_PORT);
				break;
			case R.id.layoutCurrency:// 币种
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "item_currency");// 币种
				intent.putExtra("title", R.string.bizhong);
				((BussinessInfoActivity) context).startActivityForResult(
						intent, CommonConstant.BUSSINESS_PRODUCT_CURRENCY);
				break;
			case R.id.layoutTradeTerm:// 贸易术语
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "trade_term");// 贸易术语
				intent.putExtra("title", R.string.maoyishuyu);
				((BussinessInfoActivity) context).startActivityForResult(
						intent, CommonConstant.BUSSINESS_PRODUCT_TRADE_TERM);
			break;
				case R.id.sybLayout:// 事业部
					intent.setClass(context, ArrayDictActivity.class);
					intent.putExtra("position", pos);
					intent.putExtra("type", "item_division");// 事业部
					intent.putExtra("title", R.string.shiyebu);
					((BussinessInfoActivity) context).startActivityForResult(
							intent, CommonConstant.BUSSINESS_PRODUCT_SYB);
				break;
			}

		}
	}

}
