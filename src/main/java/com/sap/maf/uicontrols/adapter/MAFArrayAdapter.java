/*
 * Array-backed list adapter that lets ArrayAdapter build each row, then restyles it with
 * state-dependent background and text colors looked up in the MAFColorPalette singleton under the
 * current flavor key. getView calls getBackgroundDrawables and, for TextView rows,
 * getTextColorDrawables, and both read the flavor field; setFlavor replaces that field, so a
 * change shows only on rows built by later getView calls.
 */
package com.sap.maf.uicontrols.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *The MAFArrayAdapter implements the features of ArrayAdapter class.
 *The supported features are as follows:
 *	- Supported styles and themes 
 *	- Colors defined in MAFColorPalette file will be given to the new UI in this Adapter.
 */
public class MAFArrayAdapter<T> extends ArrayAdapter<T>  {

	/**
	 * Palette key passed to every color lookup; subclasses can read or change it directly.
	 */
	protected String flavor = "Default";

	public MAFArrayAdapter(Context context, int textViewResourceId) {
		// The first int goes to ArrayAdapter as the row layout with field id 0, so the whole
		// inflated row must itself be a TextView; the list starts empty and grows through add.
		super(context, textViewResourceId, 0, new ArrayList<T>());
	}
	public MAFArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId, new ArrayList<T>());
	}
	public MAFArrayAdapter(Context context, int textViewResourceId, T[] objects) {
		// Arrays.asList gives a fixed-size list backed by the array, so add, remove or clear on
		// this adapter throw UnsupportedOperationException.
		super(context , textViewResourceId, 0 , Arrays.asList(objects));
	}
	public MAFArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context , resource, textViewResourceId , Arrays.asList(objects));
	}
	public MAFArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context , textViewResourceId, 0 , objects);
	}
	public MAFArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context , resource, textViewResourceId , objects);
	}
	
	/**
	 * Whatever row ArrayAdapter returns, recycled or new, gets a freshly built background and
	 * color list, so no two rows share one drawable's state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View line = super.getView(position, convertView, parent);
		Drawable drawable = getBackgroundDrawables(this.flavor);
        line.setBackgroundColor(Color.TRANSPARENT);
		line.setBackgroundDrawable(drawable);
        
        // With a nonzero field id the row can be a layout, and then its inner text view keeps its
        // inflated text colors.
        if(line instanceof TextView) {
			TextView textText = (TextView) line;
            textText.setTextColor(getTextColorDrawables(this.flavor));
		}
		
	return line;
	}

	/**
	 * Get stateable BackgroudColor Drawables
	 * @param flavor control flavor
	 */
	 protected  StateListDrawable getBackgroundDrawables(String flavor ) {
		MAFColorPalette pal = MAFColorPalette.getInstance();
		
	        StateListDrawable lb = new StateListDrawable();
	        // StateListDrawable uses the first entry whose state set matches, so entries run from
	        // most to least specific: a row that is both pressed and selected shows the pressed
	        // color.
	        lb.addState(
	                new int[] { android.R.attr.state_pressed },
	                new ColorDrawable(pal.getListView_Color_Pressed(flavor )));
	        lb.addState(
	                new int[] { android.R.attr.state_selected },
	                new ColorDrawable(pal.getListView_Color_Selected(flavor)));
	        lb.addState(
	                new int[] { android.R.attr.state_focused },
	                new ColorDrawable(pal.getListView_Color_Focused(flavor)));
	        lb.addState(
	                new int[] { android.R.attr.state_window_focused },
	                new ColorDrawable(pal.getListView_Color_WindowFocused(flavor)));
	        // This entry and the one before it use the same color, and together they match a row
	        // whether or not its window has focus.
	        lb.addState(
	                new int[] { -android.R.attr.state_window_focused},
	                new ColorDrawable(pal.getListView_Color_WindowFocused(flavor)));
	        lb.addState(
	                new int[] { },
	                new ColorDrawable(pal.getListView_Color_Default(flavor)));
	        return lb;
	    }
	 
	 /**
	  * Get stateable Text Color Drawables
	  * @param flavor control flavor
	  */
	 protected ColorStateList getTextColorDrawables(String flavor) {
		 // Same state order as the background list; ColorStateList also takes the first matching
		 // row, and the states and colors arrays must keep equal length and the same pairing.
		 int[][] states = new int[][] {
		            new int[] { android.R.attr.state_pressed},
		            new int[] { android.R.attr.state_selected},
		            new int[] { android.R.attr.state_focused},
		            new int[] { android.R.attr.state_window_focused},
		            new int[] { -android.R.attr.state_window_focused},
		            new int[] {  }, // default
		    };
		   
		    
		    MAFColorPalette pal = MAFColorPalette.getInstance();
		    int[] colors = new int[] {
		    		pal.getListView_TextColor_Pressed(flavor),
		    		pal.getListView_TextColor_Selected(flavor),
		    		pal.getListView_TextColor_Focused(flavor),
		    		pal.getListView_TextColor_WindowFocused(flavor),
		    		pal.getListView_TextColor_WindowFocused(flavor),
		    		pal.getListView_TextColor_Default(flavor),
		    };
		   
		   return  new ColorStateList(states, colors);
		 
	 }
/**
 * Rows already on screen keep their old colors until the list rebuilds them through getView.
 */
public void setFlavor(String flavor){
	this.flavor = flavor;
}
}
