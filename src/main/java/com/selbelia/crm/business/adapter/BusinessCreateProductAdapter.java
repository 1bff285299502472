/*
 * Binds editable product rows for the business create screen on top of SimpleAdapter and keeps the
 * edits in the shared row maps. Each newly created row gets TextWatchers that write the field's
 * text back into mdata at the row index stored in its ViewHolder. That index is refreshed whenever
 * a view is reused, so edits always go to the row now shown. Quantity and price are reformatted
 * when they lose focus, and the currency, division and payment-mode pickers open ArrayDictActivity
 * from BusinessCreateActivity with the row position. The final super.getView fills the views from
 * mdata through from and to.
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
import com.selbelia.crm.business.BusinessCreateActivity;
import com.selbelia.crm.common.ArrayDictActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IBusinessItemParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessCreateProductAdapter extends SimpleAdapter {

	private Context context;
	/**
	 * The same list object the superclass binds from; setListData changes it in place so that both
	 * keep seeing one list.
	 */
	private List<Map<String, Object>> mdata;
	/**
	 * Must hold at least eight keys, because the watchers read from[0], from[1] and from[7].
	 */
	private String[] from;
	private IBusinessItemParent listParent;

	@SuppressWarnings("unchecked")
	public BusinessCreateProductAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.mdata = data;
		this.from = from;
		// The context must implement IBusinessItemParent; the click listeners also cast it to
		// BusinessCreateActivity.
		listParent = (IBusinessItemParent) this.context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			// On first creation SimpleAdapter inflates the row and binds the data now, before any
			// watcher is attached.
			convertView = super.getView(position, convertView, parent);
			holder = new ViewHolder();
			// The row index that the watchers and focus handlers write to; the else branch resets
			// it when the view is reused.
			holder.setTag(position);
			holder.item_product = (LinearLayout) convertView.findViewById(R.id.item_product);
			if (!SanyCrmApplication.isInternal()) {
				((LinearLayout) convertView.findViewById(R.id.isInternation3)).setVisibility(View.VISIBLE);
				((LinearLayout) convertView.findViewById(R.id.product_id)).setVisibility(View.VISIBLE);
				// 在线不显示单价 离线显示单价
				((LinearLayout) convertView.findViewById(R.id.isInternal8)).setVisibility(View.GONE);
			}

			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.productVersion = (TextView) convertView.findViewById(R.id.product_version);
			holder.productCount = (EditText) convertView.findViewById(R.id.product_count);
			holder.productPrice = (EditText) convertView.findViewById(R.id.product_price);
			holder.editConfig = (EditText) convertView.findViewById(R.id.editConfig);

			holder.currencyLayout = (LinearLayout) convertView.findViewById(R.id.currencyLayout);
			holder.sybLayout = (LinearLayout) convertView.findViewById(R.id.sybLayout);
			holder.layoutPayMethod = (LinearLayout) convertView.findViewById(R.id.layoutPayMethod);
			final ViewHolder currentHolder = holder;
			class MyTextWatcher implements TextWatcher {
				private String title;

				public MyTextWatcher(String title) {
					this.title = title;
				}

				@Override
				public void afterTextChanged(Editable s) {
					// An empty field is written back too, so clearing a field clears the value in
					// the map.
					if (null != s) {
						int pos = currentHolder.getTag();
						// The map key written depends on the title the watcher was built with; the
						// stored value is whatever getText returns, a CharSequence rather than a
						// String.
						if (title.equals(from[0])) {
							mdata.get(pos).put(title, currentHolder.productName.getText());
						} else if (title.equals(from[1])) {
							mdata.get(pos).put(title, currentHolder.productVersion.getText());
						} else if (title.equals("Quantity")) {
							mdata.get(pos).put(title, currentHolder.productCount.getText());
						}else if (title.equals("NetValueMan")) {
							mdata.get(pos).put(title, currentHolder.productPrice.getText());
						}else if (title.equals(from[7])) {
							mdata.get(pos).put(title, currentHolder.editConfig.getText());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

			}
			// Watchers are added only when a view is created, so a recycled view keeps its
			// original watchers and relies on the updated tag to find its row.
			holder.productName.addTextChangedListener(new MyTextWatcher(from[0]));
			holder.productVersion.addTextChangedListener(new MyTextWatcher(from[1]));
			holder.editConfig.addTextChangedListener(new MyTextWatcher(from[7]));
			holder.productCount.addTextChangedListener(new MyTextWatcher("Quantity"));
			holder.productPrice.addTextChangedListener(new MyTextWatcher("NetValueMan"));

			class MyOnFocusChange implements View.OnFocusChangeListener {
				private String targetTitle;

				public MyOnFocusChange(String title) {
					this.targetTitle = title;
				}

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					LogTool.e("aaaaaaaaaaaaa" + v.isActivated());
					LogTool.e("bbbbbbbbbbbbbbbb" + v.isDirty());
					LogTool.e("cccccccccccc" + v.isEnabled());
					if (targetTitle.equals("NetValueMan") && !hasFocus) {
						// Commas are stripped first, so a value already shown as 1,234 is passed
						// on as 1234 for reformatting; setText then fires the watcher, which also
						// writes the formatted text into the map.
						String str = CommonUtils.To_String(currentHolder.productPrice.getText()).replace(",", "");
						currentHolder.productPrice.setText(CommonUtils.fmtMicrometer(str));
					}
					if (targetTitle.equals("Quantity") && !hasFocus) {
						String str = CommonUtils.To_String(currentHolder.productCount.getText()).replace(",", "");
						// 千分位带逗号显示
						currentHolder.productCount.setText(CommonUtils.fmtMicrometerInt(str));
					}
				}
			}
			holder.productCount.setOnFocusChangeListener(new MyOnFocusChange("Quantity"));
			holder.productPrice.setOnFocusChangeListener(new MyOnFocusChange("NetValueMan"));
			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.setTag(position);
		}
		final ViewHolder currentHolder = holder;
		holder.item_product.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 清除焦点，会触发 focus 监听
				currentHolder.productCount.clearFocus();
				currentHolder.productPrice.clearFocus();
				// The parent is told which row it is only after focus has been cleared, so any
				// pending reformat and map write for that row happen first.
				listParent.onProductItemLongClick(position);
				return true;
			}
		});
		holder.currencyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				// The row position travels in the intent, and the request code (11 here, 12 for
				// division, 20 for payment mode) identifies which picker answered.
				intent.putExtra("position", position);
				intent.putExtra("type", "item_currency");
				intent.putExtra("title", R.string.bizhong);
				((BusinessCreateActivity) context).startActivityForResult(intent, 11);
			}
		});
		holder.sybLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", "item_division");
				intent.putExtra("title", R.string.shiyebu);
				((BusinessCreateActivity) context).startActivityForResult(intent, 12);
			}
		});

		holder.layoutPayMethod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ArrayDictActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", "payment_mode");
				intent.putExtra("title", R.string.fukuanfangshi);
				((BusinessCreateActivity) context).startActivityForResult(intent, 20);
			}
		});

		// Binds this row's values from mdata into the view; setting the text fires the watchers,
		// which write back to the same row because the tag was already set above.
		return super.getView(position, convertView, parent);
	}

	/**
	 * Puts the rows into the list given to the constructor, which the superclass counts and binds
	 * from and the watchers write into, and rebinds the rows.
	 */
	public void setListData(List<Map<String, Object>> mdata) {
		// Copying first keeps this correct when the argument is this.mdata itself, which clear()
		// would otherwise empty before addAll.
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(mdata);
		this.mdata.clear();
		this.mdata.addAll(rows);
		notifyDataSetChanged();
	}

	public class ViewHolder {
		LinearLayout item_product;
		TextView productName;
		TextView productVersion;
		EditText productCount;
		EditText productPrice;
		LinearLayout currencyLayout;
		LinearLayout sybLayout;
		private EditText editConfig;
		private LinearLayout layoutPayMethod;

		/**
		 * Index into mdata of the row this view currently shows.
		 */
		int tag;

		/**
		 * @return the tag
		 */
		public int getTag() {
			return tag;
		}

		/**
		 * @param tag
		 *            the tag to set
		 */
		public void setTag(int tag) {
			this.tag = tag;
		}

	}

}
