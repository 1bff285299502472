/*
 * Skins the framework-built preference list and preference dialogs by walking their view trees at
 * fixed child positions and recoloring views from MAFColorPalette. stylePrefScreen styles the
 * header-like TextView children of the list's parent, getView recolors one list item's background
 * and title, and colorize reshapes a dialog's decor view once the dialog is shown. Every lookup
 * goes by child index, so each method relies on the framework's own layout structure, and SDK_INT
 * checks pick the path for releases up to GINGERBREAD_MR1 versus later ones. The class keeps no
 * state between calls.
 */
package com.sap.maf.uicontrols.settingscreen;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.version.mafsettingscreen.ComponentVersion;

abstract class MAFPreferenceStyleHelper {
	static {
		// Runs once, when the class is first initialized, so the version info is logged a single
		// time per process.
		Log.i("com.sap.maf.uicontrols.settingscreen", ComponentVersion.getAllInfo());
	}
	public static void stylePrefScreen(ViewGroup parent)
	{
		String mLogTag = MAFPreferenceStyleHelper.class.getSimpleName();
		MAFLogger.i(mLogTag, "Skinnig PreferenceScreen");
		
	    // Only direct children are visited, and only TextViews among them are restyled; nested
	    // layouts are left as they are.
	    int c = parent.getChildCount();
	    parent.setBackgroundColor(MAFColorPalette.getInstance().getBackground_Color());	
	    int tSize = 12;
	    String changedHexVal = "B2D0E5";
		int titleColor = Color.parseColor("#"+changedHexVal);
	    
		int labelColor = Color.parseColor("#00A3D7");
	    for (int i=0;i<c;i++)
	    {
	    	View v = parent.getChildAt(i);
	            if (v instanceof TextView) {
	            	TextView tv = (TextView)v;
	 	            tv.setBackgroundColor(titleColor);
	 	            tv.setTextColor(labelColor);
	 	            tv.setTextSize(tSize);
	 	            // The text size is in scaled pixels, but the padding is in raw pixels and is
	 	            // not multiplied by density.
	 	            tv.setPadding(20, 0, 0, 0);
	                              
	            }	 	
	    }
	    MAFLogger.d(mLogTag, "Skinnig "+c+" child view");
	}
	
	/**
	 * StateListDrawable uses the first state set that matches, in the order added, so a view both
	 * pressed and focused gets the pressed color. The empty set matches every state and must stay
	 * last, or it would hide the others.
	 */
	public static StateListDrawable getBackgroundDrawables()
	{
		MAFColorPalette colors = MAFColorPalette.getInstance();
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed}, 
				new ColorDrawable(colors.getListView_Color_Pressed("Default")));
		drawable.addState(new int[]{android.R.attr.state_selected}, 
				new ColorDrawable(colors.getListView_Color_Selected("Default")));
		drawable.addState(new int[]{android.R.attr.state_focused}, 
				new ColorDrawable(colors.getListView_Color_Focused("Default")));
		drawable.addState(new int[]{}, 
				new ColorDrawable(colors.getListView_Color_Default("Default")));

		
		return drawable;
	}
	
	public static ColorStateList getTextColorDrawables()
	{
		// These state sets pair by index with colorList below; ColorStateList also takes the first
		// match, so the same order rule applies and the empty set is the fallback.
		int[][] textColorList = new int[][] { new int[]{android.R.attr.state_pressed}, 
				new int[]{android.R.attr.state_selected}, 
				new int[]{android.R.attr.state_focused},
				new int[]{}
		};

		MAFColorPalette colors = MAFColorPalette.getInstance();
		int[] colorList = new int[] { colors.getListView_TextColor_Pressed("Default"),
				colors.getListView_TextColor_Selected("Default"),
				colors.getListView_TextColor_Focused("Default"),
				colors.getListView_TextColor_Default("Default"),
		};

		return new ColorStateList(textColorList, colorList);
	}
	
	public static View getView(ViewGroup layout)
	{
			//Style the normal list item background
			layout.setBackgroundDrawable(getBackgroundDrawables());
			String mLogTag = MAFPreferenceStyleHelper.class.getSimpleName();
			TextView title;
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
			{
				// Above GINGERBREAD_MR1 the title is the first child of the item's second child;
				// on older releases it is the first child of the first child. The casts assume
				// that structure.
				title = (TextView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
				
			}
			else
			{
				title = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
					
			}
			title.setTextColor(getTextColorDrawables());
		
			MAFLogger.d(mLogTag, "Skining of ListView item");
			return layout;
	}
	
	@SuppressWarnings("deprecation")
	public static void colorize(ViewGroup parent, Context context) {
        
		float scale = context.getResources().getDisplayMetrics().density;
        //get Layout of Dialog
		ViewGroup parent0;
		ViewGroup parent1;
		ViewGroup parent2;
        // Newer releases add one more wrapping layer, so the path goes one level deeper before
        // reaching parent2, whose children 0, 2 and 3 are used below as the title, content and
        // button areas.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
        {
        	parent0 = (ViewGroup)parent.getChildAt(0);
        	parent1 = (ViewGroup)parent0.getChildAt(0);
        	parent2 = (ViewGroup)parent1.getChildAt(0);  
        }
        else
        {
	        parent1 = (ViewGroup)parent.getChildAt(0);
	        parent2 = (ViewGroup)parent1.getChildAt(0);
		}
        
        //title area
        ViewGroup contentPanel1 = (ViewGroup)parent2.getChildAt(0);
        // Removing child 1 shifts any later children down by one index.
        contentPanel1.removeViewAt(1);
        contentPanel1.setHorizontalFadingEdgeEnabled(false);
        // Padding is given in dp and converted with scale: at density 1.5, 3*scale gives 4 after
        // truncation, and -15*scale gives -22.5, truncated toward zero to -22.
        contentPanel1.setPadding((int)(3* scale), (int)(5* scale),(int)(3* scale),(int)(-15* scale));
        contentPanel1.setMinimumHeight(0);
        
        ViewGroup contentPanel2 = (ViewGroup)contentPanel1.getChildAt(0);
        contentPanel2.setBackgroundColor(MAFColorPalette.getInstance().getDialog_BackgroundColor());
       
        View title_icon = contentPanel2.getChildAt(0);
        title_icon.setVisibility(View.GONE);
        
        TextView title = (TextView) contentPanel2.getChildAt(1);
        title.setTextColor(MAFColorPalette.getInstance().getDialog_TitleTextColor());
        // setTextSize takes scaled pixels, so the value is not multiplied by density. With
        // scale 1.5 the size passed is still 22.
        title.setTextSize(22); 
        // Child 1 is the same title view; at scale 1.5 its padding is 30 px left and right and 24
        // px top and bottom.
        contentPanel2.getChildAt(1).setPadding((int)(20* scale), (int)(16* scale),(int)(20* scale),(int)(16* scale));
       
        //content area
        ViewGroup contentPanel3 = (ViewGroup)parent2.getChildAt(2);
        ViewGroup contentPanel4 = (ViewGroup)contentPanel3.getChildAt(0);
        contentPanel4.setPadding(0, (int)(2 * scale), 0, 0);
        
        LinearLayout separatorLine = new LinearLayout(context);
        // The 60 here is raw pixels, not scaled; adding the strip at index 0 places it above the
        // existing dialog content.
        separatorLine.setMinimumHeight(60);   
        separatorLine.setMinimumWidth(contentPanel4.getWidth());
        separatorLine.setBackgroundColor(MAFColorPalette.getInstance().getDialog_BackgroundColor());
        contentPanel4.addView (separatorLine, 0);  
        
        // This color shows only where children do not cover the panel, such as the 2*scale top
        // padding set above, which draws a thin separator line.
        contentPanel4.setBackgroundColor(MAFColorPalette.getInstance().getDialog_SeparatorLineColor());
        
        //button area
        ViewGroup contentPanel5 = (ViewGroup)parent2.getChildAt(3);
        // Only the top padding is cleared; the other three sides keep their current values.
        contentPanel5.setPadding(contentPanel5.getPaddingLeft(),0, contentPanel5.getPaddingRight(), contentPanel5.getPaddingBottom());
        ViewGroup contentPanel6 = (ViewGroup)contentPanel5.getChildAt(0);
        contentPanel6.setBackgroundColor(MAFColorPalette.getInstance().getDialog_BackgroundColor());
        // The button bar also holds a spacer, whose place differs between Android releases.
        for (int i = 0; i < contentPanel6.getChildCount(); i++) {
            if (contentPanel6.getChildAt(i) instanceof Button) {
                MAFUIFactory.getInstance().customizeButton((Button) contentPanel6.getChildAt(i));
            }
        }
	}
}
