/*
 * Binds each row map to the row layout through SimpleAdapter and adds a selection marker per row.
 * A ViewHolder stored in the row view's tag caches the phone text, the selection text and the
 * selection image, so recycled rows skip the lookups. When activityflag is true, both selection
 * views are hidden. Otherwise the image reflects the row's "check" value, and click listeners are
 * attached to the selection text.
 */
package com.selbelia.crm.insurance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selbelia.crm.R;

import java.util.List;
import java.util.Map;

public class InsuranceEngineerListAdapter extends SimpleAdapter {

	private String[] from;
	private int[] to;
	private List<Map<String, Object>> list;
	private Context context;
	private ViewHolder holder;
	/**
	 * When true, rows show no selection text or image and get no listener on the selection text;
	 * the phone text gets a listener either way.
	 */
	private boolean activityflag;

	public InsuranceEngineerListAdapter(Context context,
			List<Map<String, Object>> list, int resource, String[] from,
			int[] to, boolean activityflag) {
		super(context, list, resource, from, to);
		this.context = context;
		this.list = list;
		this.from = from;
		this.to = to;
		this.activityflag = activityflag;
	}

	class OnDropClick implements View.OnClickListener {
		private int pos;

		public OnDropClick(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			v.getId();
		}
	}

	class ViewHolder {
		private TextView phone;
		private TextView checkbox;
		private ImageView checkboxbg;
		/**
		 * Row position this holder was last bound to; getView updates it on every call, so a
		 * recycled row reports its current position.
		 */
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

		// On first use the row is inflated by SimpleAdapter, then its child views are looked up
		// once and cached in a holder stored as the view's tag.
		if (convertView == null) {
			convertView = super.getView(position, convertView, parent);

			holder = new ViewHolder();
			holder.setTag(position);

			holder.phone = (TextView) convertView
					.findViewById(R.id.visit_agent_phone_textView);
			holder.checkbox = (TextView) convertView
					.findViewById(R.id.visit_selected_textView);
			holder.checkboxbg = (ImageView) convertView
					.findViewById(R.id.visit_selected_imageView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.setTag(position);
		}
		if (activityflag) {
			holder.checkbox.setVisibility(View.INVISIBLE);
			holder.checkboxbg.setVisibility(View.INVISIBLE);

		} else {
			// With activityflag false, every row map needs a "check" entry; "0" clears the marker
			// to a transparent color and any other value shows the selected drawable.
			if (list.get(position).get("check").equals("0")) {
				holder.checkboxbg.setImageResource(R.color.transparent);
			} else {
				holder.checkboxbg.setImageResource(R.drawable.visit_agent_u46);
			}
			holder.checkbox.setOnClickListener(new OnDropClick(position));
		}
		holder.phone.setOnClickListener(new OnDropClick(position));

		// SimpleAdapter reuses the non-null convertView here and binds the from/to columns into
		// it, so the holder changes above stay on the returned view.
		return super.getView(position, convertView, parent);
	}

}
