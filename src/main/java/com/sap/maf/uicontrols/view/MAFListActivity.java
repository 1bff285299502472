package com.sap.maf.uicontrols.view;

import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.sap.maf.uicontrols.MAFColorPalette;

/**
 * activity for list view.
 *
 */
public class MAFListActivity extends ListActivity {
	
	/* flavor of this activity. */
	private String flavor="Default";	

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so the list view exists. setFlavor() only takes effect if called
		// before this point; the style is not reapplied later.
		applyStyleSetting(flavor);
	}
		
	/**
	 * set flavor of the list activity.
	 * @param flavor
	 */
	public void setFlavor(String flavor)
	{
		this.flavor=flavor;					
	}
	
	/**
	 * apply style to the list view.
	 * @param flavor
	 */
	private void applyStyleSetting(String flavor)
	{
		/* divider color of the list view. */
		super.getListView().setDivider(new ColorDrawable(MAFColorPalette.getInstance().getListView_DividerColor(flavor)));
		
		/* divider height of the list view. */
		super.getListView().setDividerHeight(MAFColorPalette.getInstance().getListView_DividerHeight(flavor));
	}
}
