package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * MAF list view class, currently just provides a plain list view.
 */
public class MAFListView extends ListView {
	// flavor of this list view.
	private String flavor = "Default";
	private int mFadeColor = 0xff000000;
	
	public MAFListView(Context context) {
		super(context);
		// Constructors always style with "Default"; another flavor applies only through
		// setFlavor().
		applyStyleSetting("Default");	
	}

	public MAFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyleSetting("Default");
	}

	public MAFListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		applyStyleSetting("Default");
	}

	/**
	 * set flavor of the list view.
	 * @param flavor
	 */
	public void setFlavor(String flavor)
	{
		this.flavor=flavor;
		applyStyleSetting(flavor);					
	}
	
	/**
	 * apply style to the list view.
	 * @param flavor
	 */
	private void applyStyleSetting(String flavor)
	{
		/* background and cache color hint of the list view. */
		this.setBackgroundColor(MAFColorPalette.getInstance().getListView_Color_Default(flavor));
		// The cache color hint matches the solid background so scrolling does not draw artifacts
		// in a different color.
		this.setCacheColorHint(MAFColorPalette.getInstance().getListView_Color_Default(flavor));
		
		/* divider color of the list view. */
		this.setDivider(new ColorDrawable(MAFColorPalette.getInstance().getListView_DividerColor(flavor)));
		
		/* divider height of the list view. */
		this.setDividerHeight(MAFColorPalette.getInstance().getListView_DividerHeight(flavor));
	}
	
	/**
	 * A non-zero return makes fading edges draw in this color instead of the view's content. The
	 * default is opaque black. setFadeColor() does not redraw the view, so the new color shows on
	 * the next draw.
	 */
	@Override
	/** 
	 *	Override: getSolidColor() is from View.java, we override to return 
	 * a color value to be used when the top/bottom edge fades are drawn. 
	*/
	public int getSolidColor() {
		return mFadeColor;
	}

	public void setFadeColor(int color) {
		mFadeColor = color;
	}

	public int getFadeColor() {
		return mFadeColor;
	}
}
