package com.sap.maf.uicontrols.settingscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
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

import java.util.Locale;

/**
 * MAFFloatPreference
 * This class extends the DialogPreference to float values so negative floats
 * as well as floats like ".2" can be inserted
 */
public class MAFFloatPreference extends DialogPreference  {
	
	/**
	 * The text is lowercased before it is compared, so an 'E' typed by the user is counted as
	 * well.
	 */
	private static final char exponentChar = 'e';
	protected SharedPreferences sh;
	protected ViewGroup layout;
	protected float defaultValue;
	protected Context mContext;
	protected EditText et;
	private String mLogTag = "MAFFloatPreference";
	protected String p_string_restore_default;

	/**
	 * Read as a float from android:defaultValue; 0 if the attribute is absent.
	 */
	public MAFFloatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		//get default value
		defaultValue = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "defaultValue", 0f);
		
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
			((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(10, 10, 10, 10);
			MAFLogger.i(mLogTag, "No layout was defined in pref xml therefore createing a default");
		} else {
			//so the user can define layout inside for the dialog
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(id,null);
			MAFLogger.i(mLogTag, "Layout was inflated and added to dialog");
		}
		final String key = getKey();
		//creates the edittext where the user can insert values
		et = new MAFEditText(mContext) {
			@Override
			protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				// Empty text returns here before et is touched.
				if(text.toString().length() == 0) {
					return;
				}
				// Replacing the whole text (start 0, all of it new) is skipped. This includes the setText below
				// and the initial value, so resetting the text does not recurse. Examples: "2e3e4"
				// is trimmed to "2e3", and "1e5." to "1e5".
				if(start != 0 || lengthAfter != text.length()) {
					String s = text.toString().trim().toLowerCase(Locale.ENGLISH);
					//only one exponent is allowed, cut off the end until just one is left
					while(s.indexOf(exponentChar) != s.lastIndexOf(exponentChar)) {
						s = s.substring(0, s.length() - 1);
					}
					//no decimal point may follow the exponent
					if(s.indexOf(exponentChar) != -1 && s.endsWith(".")) {
						s = s.substring(0, s.length() - 1);
					}
					et.setText(s);
					// setText moves the cursor, so it is put back after the inserted text.
					et.setSelection(Math.min(start + lengthAfter, s.length()));
				}
			}
		};
		et.setSingleLine(true);
		//makes it easier for the user if he just wants to change a small part.
		et.setSelectAllOnFocus(true);
		//just float and integer can be inserted
		//i had to create an own Keylistener otherwise it is possible to enter irrigular chars like
		// 2e.2
		final InputFilter[] floatFilterArray = new InputFilter[1];
		// Allows a sign and a decimal point, plus e/E from FloatFilter.
		floatFilterArray[0] = new FloatFilter(true, true);
		et.setFilters(floatFilterArray);
		// getFloat throws ClassCastException if the key holds a value of another type.
		float value = sh.getFloat(key, defaultValue);
		if(value == defaultValue) {
			MAFLogger.d(mLogTag, "Preference was initialized with android:defaultValue with key:" + key);
		} else {
			MAFLogger.d(mLogTag, "Preference was initialized with value from SharedPreferences with key:" + key);
		}
		// Large values print in exponent form, e.g. 1e10f as "1.0E10". Input filters also apply to
		// setText, which is why FloatFilter accepts 'E'.
		et.setText(new Float(value).toString());
		MAFUIFactory.getInstance().customizeEditText(et);
		MAFLogger.d(mLogTag, "EditText was customized by MAFUIFactory");
		layout.addView(et);
		//return the inflated xml file
		return layout;
	}
	
	/* (non-Javadoc)
	 * When user press the positiv buttons this stores the modfied float into the shared
	 * preference
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult) {
			/*
			 * 1. If nothing is entered or it starts with a point a 0 is put in front, e.g. .2 = 0.2
			 * 2. if it ends with an e a 0 will get added behind the e.
			 * e.g. .2e = .2e0
			 * 3. If it starts with an e a 1 is put in front, e.g. e2 = 1e2
			 */
			MAFLogger.d(mLogTag, " Positiv button was pressed");
			Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			//do the checks correct the values if needed.
			String q = et.getText().toString().trim().toLowerCase(Locale.US);
			// The order of these steps matters. "" becomes "0", ".2" becomes "0.2", ".2e" becomes
			// "0.2e0", and "e2" becomes "1e2" = 100. A lone "e" becomes "e0" and then "1e0".
			if(q.equals("") || q.startsWith(".")) {
				q = "0" + q;
			}
			if(q.endsWith("e")) {
				q += "0";
			}
			if(q.startsWith("e")) {
				q = "1" + q;
			}
			try {
				// If parsing fails, the editor holds no change, so the commit keeps the old stored
				// value.
				editor.putFloat(getKey(), Float.parseFloat(q));
			} catch (NumberFormatException e) {
				//input like "-" is no float, keep the stored value
				MAFLogger.e(mLogTag, "NumberFormatException thrown in onDialogClosed(). Value was not saved.");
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
	 * The following part is just needed to add a context menu for the default value 
	 */
	
	/**
	 * Little helper class to create a context menu
	 * which can restore the default value of a
	 * MAFFloatPreference.
	 */
  
	private class MAFEditText extends EditText implements OnMenuItemClickListener{

		public MAFEditText(Context context) {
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
		 * Resets edittext to the default value using a context menu.
		 */
		public boolean onMenuItemClick (MenuItem item) {
			// Resets only the text; nothing is stored until the positive button is pressed.
			setText(new Float(defaultValue).toString());
			MAFLogger.d(mLogTag, "Preference was reset to default");
			return true;
		}
	}
}
