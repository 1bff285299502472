/*
 * Backs an editable list of purchase order product rows, each row a map shared with the caller's
 * list. Text watchers on the quantity, unit price, delivery date and remark fields write edits
 * back into the row's map under the keys from[1], from[2], from[3] and from[7]. They also
 * recompute quantity times unit price into from[4] and mark the row 'U' through modifyStatus.
 * Long-clicking a row hands its position to the hosting context as an IBusinessItemParent. The
 * trade term and currency areas open ArrayDictActivity for a result on the hosting
 * PurchaseEditActivity.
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

public class PurchaseEditProductInfoAdapter extends SimpleAdapter {

	/**
	 * The same list the superclass binds from, so values stored into its maps here are what the
	 * next rebind shows and what the caller reads.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Indexed at 1, 2, 3, 4 and 7 below, so it needs at least eight keys.
	 */
	private String[] from;
	private int[] to;
	private Context context;
	private IBusinessItemParent listParent;

	/**
	 * 解析、绑定数据
	 * 
	 * @param context
	 *            上下文Activity
	 * @param list
	 *            listview绑定的数据，为了封装成Json需要用Map
	 * @param resId
	 *            区域的布局文件
	 * @param from
	 *            数据绑定来源字段名
	 * @param to
	 *            数据绑定的目标控件ID
	 */

	public PurchaseEditProductInfoAdapter(Context context, List<Map<String, Object>> list, int resId,
			String[] from, int[] to) {
		super(context, list, resId, from, to);
		this.list = list;
		this.from = from;
		this.to = to;
		this.context = context;
		// Throws ClassCastException unless the context implements IBusinessItemParent; long clicks
		// on rows are forwarded to it.
		listParent = (IBusinessItemParent) context;
	}

	/**
	 * Builds the holder and its listeners once per new view, then on every call records the
	 * current position in the holder and lets the superclass bind the map values. The final
	 * super.getView sets the field texts after the tag is updated, so the watchers it fires write
	 * into the map of the row now shown, not the row a recycled view showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			// This first superclass call inflates the view; the child views are looked up on its
			// result before any listener is attached.
			convertView = super.getView(position, convertView, parent);

			viewHolder = new ViewHolder();
			viewHolder.setTag(position);
			viewHolder.txtProductDesc = (TextView) convertView
					.findViewById(R.id.txtProductDesc);
			viewHolder.editQuantity = (EditText) convertView
					.findViewById(R.id.editQuantity);
			viewHolder.editUnitPrice = (EditText) convertView
					.findViewById(R.id.editUnitPrice);
			viewHolder.editDeliverDate = (EditText) convertView
					.findViewById(R.id.editDeliveryPeriod);
			viewHolder.editProSpeReq = (EditText) convertView.findViewById(R.id.editProSpeReq);
			viewHolder.layoutProductList = (LinearLayout) convertView
					.findViewById(R.id.layoutProductList);
			viewHolder.txtGrossValue = (TextView) convertView
					.findViewById(R.id.txtGrossValue);

			viewHolder.layoutIncoterms = (LinearLayout) convertView
					.findViewById(R.id.layoutIncoterms);
			viewHolder.layoutWaers = (LinearLayout) convertView
					.findViewById(R.id.layoutWaers);
			viewHolder.txtIncoterms = (TextView) convertView
					.findViewById(R.id.txtIncoterms);
			viewHolder.txtWaers = (TextView) convertView
					.findViewById(R.id.txtWaers);

			// 编辑框内容改变触发
			class MyTextWatcher implements TextWatcher {
				/**
				 * Key taken from the from array that picks both the map entry written and the
				 * EditText read.
				 */
				private String title;

				public MyTextWatcher(String title) {
					this.title = title;
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only edits starting past offset 0 mark the row changed; a whole-text
					// replacement, such as the setText done when binding or reformatting, starts
					// at 0 and leaves Mode alone.
					if (start > 0
							&& (title.equals(from[1]) || title.equals(from[2])
									|| title.equals(from[3]) || title.equals(from[7]))) {
						// Read when the event fires, so one watcher follows its view across
						// whatever positions it is recycled for.
						int tag = Integer.valueOf(viewHolder.getTag());
						modifyStatus(tag);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// An emptied quantity or price field is not written back, so the map keeps its
					// last non-empty value; an emptied delivery date or requirement is stored.
					if (!"".equals(CommonUtils.To_String(s)) || title.equals(from[3])
							|| title.equals(from[7])) {
						int tag = Integer.valueOf(viewHolder.getTag());
						if (title.equals(from[1])) {
							list.get(tag).put(title,
									CommonUtils.To_String(viewHolder.editQuantity
											.getText()));
						} else if (title.equals(from[2])) {
							list.get(tag).put(
									title,
									CommonUtils.To_String(viewHolder.editUnitPrice
											.getText()));
						} else if (title.equals(from[3])) {
							list.get(tag).put(
									title,
									CommonUtils.To_String(viewHolder.editDeliverDate
											.getText()));
						} else if (title.equals(from[7])) {
							list.get(tag).put(
									title,
									CommonUtils.To_String(viewHolder.editProSpeReq
											.getText()));
						}
						// 同时计算'商品毛值'
						try {
							// Commas are stripped so formatted text parses: quantity '1,200' and
							// price '3.5' give 1200 × 3.5 = 4200.0, formatted into both the label
							// and the from[4] entry. An empty or unparsable field makes
							// Double.valueOf throw, which is logged and leaves the gross value as
							// it was.
							String unitPrice = CommonUtils.To_String(
									viewHolder.editUnitPrice.getText())
									.replace(",", "");
							Double dUnitPrice = Double.valueOf(unitPrice);

							Double dQuantity = Double.valueOf(CommonUtils
									.To_String(viewHolder.editQuantity
											.getText()).replace(",", "")); // 订货数量
							Double dGrossValue = dQuantity * dUnitPrice;

							viewHolder.txtGrossValue
									.setText(CommonUtils
											.fmtMicrometer(dGrossValue));
							list.get(tag)
									.put(from[4],
											CommonUtils
													.fmtMicrometer(dGrossValue));
						} catch (Exception e) {
							e.printStackTrace();
							LogTool.e("afterTextChanged " + e);
						}
					}
				}
			}

			// 编辑框焦点改变触发
			class MyOnFocusChange implements View.OnFocusChangeListener {

				private String target;

				public MyOnFocusChange(String target) {
					this.target = target;
				}

				/**
				 * Quantity and price are reformatted only when focus is lost; that setText fires
				 * the text watcher, which stores the formatted text in the map. Delivery date and
				 * remark mark the row changed on any focus change, gained or lost.
				 */
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int tag = Integer.valueOf(viewHolder.getTag());
					if (target.equals(from[1])) { // 订货数量
						if (!hasFocus) { // 失去焦点
							// 数量
							String quantity = CommonUtils
									.To_String(viewHolder.editQuantity.getText())
									.replace(",", "");
							// The text was stripped of commas above and is regrouped here for
							// integer display.
							viewHolder.editQuantity
									.setText(CommonUtils
											.fmtMicrometerInt(quantity));
							modifyStatus(tag);
						}
					} else if (target.equals(from[2])) { // 产品单价
						if (!hasFocus) { // 失去焦点
							// 原价
							String unitPrice = CommonUtils
									.To_String(viewHolder.editUnitPrice
											.getText()).replace(",", "");
							viewHolder.editUnitPrice
									.setText(CommonUtils
											.fmtMicrometer(unitPrice));
							modifyStatus(tag);
						}
					} else if (target.equals(from[3])) {
						modifyStatus(tag);
					} else if (target.equals(from[7])) {
						modifyStatus(tag);
					}
				}

			}
			;
			viewHolder.editQuantity.addTextChangedListener(new MyTextWatcher(from[1]));
			viewHolder.editUnitPrice.addTextChangedListener(new MyTextWatcher(from[2]));
			viewHolder.editDeliverDate.addTextChangedListener(new MyTextWatcher(from[3]));
			viewHolder.editProSpeReq.addTextChangedListener(new MyTextWatcher(from[7]));
			viewHolder.editQuantity
					.setOnFocusChangeListener(new MyOnFocusChange(
							from[1])); // 数量框失去焦点触发
			viewHolder.editUnitPrice
					.setOnFocusChangeListener(new MyOnFocusChange(
							from[2]));
			viewHolder.editDeliverDate
			    	.setOnFocusChangeListener(new MyOnFocusChange(
							from[3]));

			viewHolder.editProSpeReq
			.setOnFocusChangeListener(new MyOnFocusChange(
					from[7]));
			// Keeping the holder on the view lets a recycled view reuse its listeners instead of
			// stacking new ones.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Re-pointing the reused holder at the new position redirects the listeners already
			// attached to it.
			viewHolder.setTag(position);
		}

		// 长按启动删除
		viewHolder.layoutProductList.setOnLongClickListener(new OnLongClickDelListener(
				position));

		// 贸易术语、币种下拉框
		viewHolder.layoutIncoterms.setOnClickListener(new OnDropClick(position));
		viewHolder.layoutWaers.setOnClickListener(new OnDropClick(position));

		return super.getView(position, convertView, parent);
	}

	/**
	 * 修改数据状态
	 * 
	 * @param p
	 *            列表数据序号
	 */
	public void modifyStatus(int p) {
		// A row whose Mode is 'I' keeps it; any other row, including one with no Mode, becomes
		// 'U'. An out-of-range index throws inside the try and is only printed.
		try {
			if (!"I".equals(CommonUtils.To_String(list.get(p).get("Mode")))) {
				list.get(p).put("Mode", "U");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewHolder {
		private TextView txtProductDesc; // 产品描述
		private EditText editQuantity; // 订货数量
		private EditText editUnitPrice; // 产品单价
		private EditText editDeliverDate; // 交货期限
		private EditText editProSpeReq; // 备注
		private LinearLayout layoutProductList; // 产品列表整块区域布局
		private TextView txtGrossValue; // 商品毛值

		private LinearLayout layoutIncoterms; // 贸易条款区域
		private LinearLayout layoutWaers; // 币种区域
		private TextView txtIncoterms; // 贸易条款
		private TextView txtWaers; // 币种

		/**
		 * Position of the row this view currently shows; set on creation and on every reuse, and
		 * read by the text and focus listeners when they fire.
		 */
		private int tag;

		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}

	}

	// 区域长按出现删除按钮
	class OnLongClickDelListener implements View.OnLongClickListener {
		/**
		 * Captured per getView call, since a new listener replaces the old one each time the view
		 * is bound.
		 */
		private int pos;

		public OnLongClickDelListener(int position) {
			pos = position;
		}

		@Override
		public boolean onLongClick(View v) {
			listParent.onProductItemLongClick(pos);
			return true;
		}

	}

	/**
	 * One class serves both drop-down areas by switching on the clicked view's id.
	 */
	class OnDropClick implements View.OnClickListener {
		private int pos;

		public OnDropClick(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.layoutIncoterms: // 贸易条款
				intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				// The position travels with the request so the chosen value can be matched to its
				// row; request code 2 marks a trade term and 3 a currency, and the cast below
				// needs the context to be a PurchaseEditActivity.
				intent.putExtra("position", pos);
				intent.putExtra("type", "trade_term"); // 传递贸易术语
				intent.putExtra("title", R.string.maoyishuyu); // 弹框头部显示信息
				((PurchaseEditActivity) context).startActivityForResult(intent,
						2);

				break;
			case R.id.layoutWaers: // 币种
				intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("type", "item_currency"); // 传递货币
				intent.putExtra("title", R.string.bizhong); // 弹框头部显示信息
				((PurchaseEditActivity) context).startActivityForResult(intent,
						3);

				break;
			}
		}
	}

}
