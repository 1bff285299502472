/*
 * Single-choice list of filter strings. Each row is a RelativeLayout holding a palette-sized
 * CheckedTextView from the system single-choice layout. The check mark goes to the row whose
 * position equals the index set through setSelected.
 */
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.view.MAFFilterDialog;

import java.util.List;

/**
 * The "MAFFilter" shows list of options for filtering items 
 * configured in a MAFFilterAdapter.
 * <br>
 * MAFFilterAdapter is an implementation of an ArrayAdapter.
 */

public class MAFFilterAdapter extends MAFSpinnerArrayAdapter<String> {

	private MAFFilterDialog _maffilterdialog;
	private Context _context;
	/**
	 * Index of the checked row; it starts at 0, so the first row shows as checked until
	 * setSelected is called.
	 */
	private int selectedPos;

	public MAFFilterAdapter(Context context, List<String> valuesStrings,
			MAFFilterDialog maffilterdialog) {

		super(context, valuesStrings);
		_context = context;
		_maffilterdialog = maffilterdialog;
	}

	/**
	 * Inflates the local row layout
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		RelativeLayout line = new RelativeLayout(_context);

		ViewHolder holder;
		// A recycled row is assumed to be a RelativeLayout returned by this method, with its
		// ViewHolder in the tag; any other view would fail the cast.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(
					android.R.layout.simple_list_item_single_choice, parent,
					false);

			holder = new ViewHolder();
			holder.chTextView = MAFUIFactory.getInstance()
					.customizeCheckedTextView((CheckedTextView) view);
			holder.chTextView.setId(position);
			// The text view takes no clicks or focus, so touches and focus go to the list row.
			holder.chTextView.setClickable(false);
			holder.chTextView.setFocusable(false);
			holder.chTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
			     MAFColorPalette.getInstance().getEditText_FontSize(""));
			line.addView(holder.chTextView);
			line.setTag(holder);

		} else {
			line = (RelativeLayout) convertView;
			holder = (ViewHolder) line.getTag();
		}

		String text = getItem(position).toString();
		holder.chTextView.setText(text);
		// Both branches are needed because a recycled row may still carry the previous row's check
		// state.
		if (position == selectedPos) {

			holder.chTextView.setChecked(true);
		} else {

			holder.chTextView.setChecked(false);
		}

		line.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		return line;

	}

	/**
	 * Holds child views for one row
	 * 
	 */
	private final class ViewHolder {

		/**
		 * checked Text view
		 */
		public CheckedTextView chTextView;

	}

	/**
	 * set the selected position
	 * 
	 * @param pos
	 *            selected position
	 */
	public void setSelected(int pos) {

		// Only stores the index; a row changes its check mark the next time getView runs for it.
		selectedPos = pos;

	}
}
