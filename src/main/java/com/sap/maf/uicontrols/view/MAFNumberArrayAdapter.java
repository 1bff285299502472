package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a {@link MAFNumberPicker}. Positions in the list ("virtual") differ from value indices
 * ("real"): without wrapping by the empty rows at the top, with wrapping the values repeat endlessly
 * and the list starts in the middle.
 */
public class MAFNumberArrayAdapter extends ArrayAdapter<String> {
	private boolean wrappingEnabled;
	private int topEmptyItems;
	private float fontSize;
	private Typeface fontType;
	private int padding;

	public MAFNumberArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	public void setWrappingEnabled(boolean wrappingEnabled) {
		this.wrappingEnabled = wrappingEnabled;
		notifyDataSetChanged();
	}

	public boolean isWrappingEnabled() {
		return wrappingEnabled;
	}

	public void setTopEmptyItems(int topEmptyItems) {
		this.topEmptyItems = topEmptyItems;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontType(Typeface fontType) {
		this.fontType = fontType;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/** The value index shown at a list position. */
	public int getRealPosition(int virtualPosition) {
		int size = super.getCount();
		if (wrappingEnabled) {
			return size == 0 ? 0 : virtualPosition % size;
		}
		return virtualPosition - topEmptyItems;
	}

	/** The list position of a value index (with wrapping: its copy in the middle of the list). */
	public int getVirtualPosition(int realPosition) {
		if (wrappingEnabled) {
			int size = super.getCount();
			int middle = Integer.MAX_VALUE / 2;
			return middle - middle % size + realPosition;
		}
		return realPosition + topEmptyItems;
	}

	@Override
	public int getCount() {
		return wrappingEnabled && super.getCount() > 0 ? Integer.MAX_VALUE : super.getCount();
	}

	@Override
	public String getItem(int position) {
		return super.getItem(wrappingEnabled ? getRealPosition(position) : position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		if (fontSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		}
		if (fontType != null) {
			view.setTypeface(fontType);
		}
		return view;
	}
}
