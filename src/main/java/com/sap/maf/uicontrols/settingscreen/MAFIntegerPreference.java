package com.sap.maf.uicontrols.settingscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFIntegerPreference
 * This class extends the DialogPreference to add
 * a "reset to default" as a long click and to handle
 * just integer values
 */
public class MAFIntegerPreference extends DialogPreference  {
	protected SharedPreferences sh;
	protected ViewGroup layout;
	protected int defaultValue = 0;
	protected String title = ""; 
    protected Context mContext;
	protected EditText et;
	protected String p_string_restore_default;
	
	protected int calls = 0;
	private String mLogTag = "MAFIntegerPreference";
	
	/**
	 * Read as an int from android:defaultValue; 0 if the attribute is absent.
	 */
	public MAFIntegerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		//get default value
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		//get the title to display it in the dialog
		title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
		mContext = context;
		sh = PreferenceManager.getDefaultSharedPreferences(mContext);
		readStringValues();
	}
	
	/**
	 * This method fetches all the required
	 * strings from the strings.xml file
	 */
	private void readStringValues() {
		int temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "preference_restore_default");
		p_string_restore_default = mContext.getText(temp).toString();
	}

	/* (non-Javadoc)
	 * This class inflates the layout from the xml into
	 * the Dialog and adds an EditText for the value
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
	protected View onCreateDialogView() {
		//get the user defined layout of the Dialog
		int id = getDialogLayoutResource();
		//inflate it into layout
		if(id == 0) {
			// An id of 0 means no dialog layout was given; a vertical LinearLayout with 10px
			// padding is used instead.
			layout = new LinearLayout(mContext);
			//Just to set a default layout
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);
			MAFLogger.i(mLogTag, "No layout was defined in pref xml therefore createing a default");
		} else {
			//so the user can define layout by using the xml file
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(id,null);
			MAFLogger.i(mLogTag, "Layout was inflated and added to dialog");
		}
		final String key = getKey();
		//creates the edittext where the user can insert values
		et = new MAFEditText(mContext, key);
		et.setSingleLine(true);
		//makes it easier for the user if he just wants to change part.
		et.setSelectAllOnFocus(true);
		//just integer can be inserted
		final InputFilter[] floatFilterArray = new InputFilter[1];
		// Signed, no decimal point: the text can hold only digits and a sign.
		floatFilterArray[0] = new DigitsKeyListener(true, false);
		et.setFilters(floatFilterArray);
		// getInt throws ClassCastException if the key holds a value of another type.
		int value = sh.getInt(key, defaultValue);
		// A stored value that equals the default is logged as the default as well.
		if(value == defaultValue) {
			MAFLogger.d(mLogTag, "Preference was initialized with android:defaultValue with key:" + key);
		} else {
			MAFLogger.d(mLogTag, "Preference was initialized with value from SharedPreferences with key:" + key);
		}
		et.setText(new Integer(value).toString());
		MAFUIFactory.getInstance().customizeEditText(et);
		MAFLogger.d(mLogTag, "EditText was customized by MAFUIFactory");
		layout.addView(et);
		//return the inflated xml file
		return layout;
	}
	
	/* (non-Javadoc)
	 * When user press the positiv buttons this stores the modified integer into the shared
	 * preference
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			MAFLogger.d(mLogTag, " Positiv button was pressed");
			SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(mContext);
			Editor editor = sh.edit(); 
			String q = et.getText().toString();
			try {
				// Any text that parseInt rejects goes to the catch, for example "3000000000". The
				// catch clamps an overflowing number to the nearest limit and keeps the stored value otherwise.
				editor.putInt(getKey(), Integer.parseInt(q));
			} catch (NumberFormatException e) {
				//on overflow, set the nearest limit; other text keeps the stored value
				MAFLogger.e(mLogTag, "NumberFormatException thrown in onDialogClosed(). Probably too high int was given.");
				if (q.matches("[+-]?\\d+")) {
					editor.putInt(getKey(), q.startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE);
				}
			}
			editor.commit();
			MAFLogger.d(mLogTag, "Value was saved to SharedPreferences");
		} else {
			MAFLogger.d(mLogTag, "Negativ or Neutral button was pressed");
		}
	}
	
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// getDialog() returns the dialog only after super.showDialog has created it, so this order
		// is required.
		MAFPreferenceStyleHelper.colorize((ViewGroup)getDialog().getWindow().getDecorView(), mContext);
		MAFLogger.d(mLogTag, "Dialog was skinned");
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		MAFPreferenceStyleHelper.stylePrefScreen(parent);
		return MAFPreferenceStyleHelper.getView((ViewGroup) super.getView(convertView, parent));
	}
	
	/*
	 * The following code is only needed to provide the context menu
	 * to restore the default values
	 */
	
	private class MAFEditText extends EditText implements OnMenuItemClickListener{
  
		public MAFEditText(Context context, String key) {
			super(context);
		}
		
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			super.onCreateContextMenu(menu);
			String[] menuStr = {p_string_restore_default};
			menu.add(menuStr[0]).setOnMenuItemClickListener(this);
			MAFLogger.d(mLogTag, "Restore default to Context menu");
		}
		
		/* (non-Javadoc)
		 * Resetes edittext to the default value
		 */
		@Override
		public boolean onMenuItemClick (MenuItem item) {
			// Resets only the text; nothing is stored until the positive button is pressed.
			setText(new Integer(defaultValue).toString());
			MAFLogger.d(mLogTag, "Preference was reset to default");
			return true;
		}

	}
}
