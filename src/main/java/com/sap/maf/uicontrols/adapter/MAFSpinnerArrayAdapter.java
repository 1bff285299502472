/*
 * Spinner adapter over a list or array that inflates the platform spinner item layout. It colors
 * the closed spinner's text with a state list from the MAFColorPalette singleton. It hands each
 * drop-down row to MAFUIFactory for styling when that row is a CheckedTextView. All lookups use
 * the flavor given at construction, or the default one.
 */
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *The MAFSpinnerArrayAdapter implements the features of ArrayAdapter class.
 *The supported features are as follows:
 *	- Supported styles and themes 
 *	- Colors defined in MAFColorPalette file will be given to the new UI in this Adapter.
 */
public class MAFSpinnerArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Static and shared by every instance; holds the SDK_INT values that getView checks before
	 * adding padding.
	 */
	private static Set<Integer> versionsNeedPadding = new HashSet<Integer>();
	static {
		versionsNeedPadding.add(17);
		versionsNeedPadding.add(18);
	}
	private String flavor = "Default";


	/**
	 * Without a flavor argument, the field's default value is kept.
	 */
	public MAFSpinnerArrayAdapter(Context context, List<T> objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		
	}
	
	public MAFSpinnerArrayAdapter(Context context, List<T> objects, String flavor) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.flavor = flavor;
	}
	
	public MAFSpinnerArrayAdapter(Context context, T[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
	}
	
	public MAFSpinnerArrayAdapter(Context context, T[] objects, String flavor) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.flavor = flavor;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		View dropDown = super.getDropDownView(position, convertView, parent);
		// Drop-down rows of other types are returned unchanged.
		if (dropDown instanceof CheckedTextView) {
			
			CheckedTextView ctv = (CheckedTextView) dropDown;

			MAFUIFactory.getInstance().customizeCheckedTextView(ctv, flavor);
			
		}
		
		return dropDown;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View out = super.getView(position, convertView, parent);
		// The cast holds because simple_spinner_item is a single TextView; a row of another type
		// would throw ClassCastException.
		TextView view = (TextView) out;
		view.setTextColor(setTextColorStates());

		// API levels 17 and 18 get extra padding
		if (versionsNeedPadding.contains(Build.VERSION.SDK_INT))
			view.setPadding(25, 15, 100, 25);

		return out;
	}

	ColorStateList setTextColorStates() {

		MAFColorPalette pal = MAFColorPalette.getInstance();
		// ColorStateList takes the first matching row, so a disabled spinner uses the not-enabled
		// color whatever else is set. For example, an enabled, window-focused, pressed spinner
		// fails the first two rows and gets the pressed color.
		int[][] states = new int[][] {

				new int[] { -android.R.attr.state_enabled }, // not enabled

				new int[] { -android.R.attr.state_window_focused, }, // not focused

				new int[] { android.R.attr.state_pressed }, // pressed

				new int[] { android.R.attr.state_selected },

				new int[] { android.R.attr.state_focused },

				new int[] {} // default

		};

		// One color per state row, in the same order; selected and focused share the focused
		// color, and the default reuses the not-enabled color.
		int[] colors = new int[] {

		pal.getSpinnerTextColor_notfocused_notenabled(flavor),

		pal.getSpinnerTextColor_notfocused_enabled(flavor),

		pal.getSpinnerTextColor_pressed(flavor),

		pal.getSpinnerTextColor_focused_enabled(flavor),

		pal.getSpinnerTextColor_focused_enabled(flavor),

		pal.getSpinnerTextColor_notfocused_notenabled(flavor) };
		return new ColorStateList(states, colors);
	}
}
