package com.sap.maf.uicontrols.settingscreen;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * UIControl is a custom preference class whose list item
 *  is skinned with custom background, highlight and text colors.
 * 
 * <strong>Styling should be done by MAFUIFactory avoid native APIs.</strong>
 * 
 * <strong>Related styling : </strong>all the styling of Android UIControls.
 */
public class MAFPreference extends Preference {

	public MAFPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MAFPreference(Context context) {
		super(context);
	}
	
	public MAFPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public View getView(View convertView, ViewGroup parent) {
		//Style PreferenceScreen view so it will look the same on every version of Android
		MAFPreferenceStyleHelper.stylePrefScreen(parent);
	 
		//Style only the preference list item 
		return MAFPreferenceStyleHelper.getView((ViewGroup) super.getView(convertView, parent));
	}


}
