package com.sap.maf.uicontrols.settingscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * UIControl is a custom preference class that allows the user to enter a long value.
 * UI is customizable via a Preference XML.
 *  
 *  Following attributes can be used:
 * <table border="1">
	<tr><td><strong>android:key</strong></td><td>key of the value in the SharedPreferences</td></tr>
	<tr><td><strong>android:defaultValue</strong></td><td>value used when nothing is stored yet, 0 if it is not a valid long</td></tr>
	<tr><td><strong>android:dialogLayout</strong></td><td>layout of the dialog; the EditText is added to it.
     If it is missing, a vertical LinearLayout is used</td></tr>
	</table>
 *  
 * <strong>Styling should be done by {@link MAFUIFactory} avoid native APIs.</strong>
 * 
 * <strong>Related styling : </strong>all the styling of Android UIControls.
 */
public class MAFLongPreference extends DialogPreference {

	protected Context mContext;
	protected MAFEditText et;
	protected ViewGroup layout;
	protected SharedPreferences sh;
	protected Long defaultValue = 0l;
	protected String p_string_restore_default;
	  
	private String mLogTag = MAFLongPreference.class.getSimpleName();
 
	
	/**
	 * Reads android:defaultValue as raw text. A missing attribute or text that is not a valid long
	 * both end in the catch, so the default becomes 0.
	 */
	public MAFLongPreference(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	    
	    String attr_defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
	    try
	    {
		    defaultValue = Long.parseLong(attr_defaultValue);
	    }catch (NumberFormatException e) {
	    	MAFLogger.e(mLogTag, e.getMessage());
	    	defaultValue = 0l;
	    	MAFLogger.d(mLogTag, "Default value was set to: "+defaultValue+"l");
		}
	    
	    mContext = context;	    
	    
	    sh = PreferenceManager.getDefaultSharedPreferences(mContext);
	    
	    readStringValues();
	}
	
	private void readStringValues(){
		
		int textId = ResourceIdResolver.getResourceId(
				mContext,
				ResourceIdResolver.ResourceGroupEnum.string,
				"preference_restore_default");
		p_string_restore_default = mContext.getText(textId).toString();
		
	}
	
    @Override 
    protected View onCreateDialogView() {
    	
    	//We have to look for predefined layout in preference xml
    	int LayoutId = getDialogLayoutResource();
    	// getDialogLayoutResource() returns 0 when android:dialogLayout is not set in the
    	// preference XML.
    	if (LayoutId == 0) { 
        	//In this case there was no custom layout so we create our own ViewGroup		
        	layout = new LinearLayout(mContext);
        	((LinearLayout) layout).setOrientation(LinearLayout.VERTICAL);
        	//padding between child views and theirs parent      	
        	layout.setPadding(10, 10, 10, 10);
        	
        	MAFLogger.i(mLogTag, "No layout was defined in pref xml therefore createing a default");
    	}
    	else
    	{
    		//Inflate the layout defined by developer
        	layout = (ViewGroup) LayoutInflater.from(mContext).inflate(LayoutId, null);
        	
        	MAFLogger.i(mLogTag, "Layout was inflated and added to dialog");
    	}
    	
    	
    	String key = getKey();
    	
    	et = new MAFEditText(mContext);
    	et.setSingleLine(true);
    	et.setSelectAllOnFocus(true); 
    	//Allows to input only digits
    	DigitsKeyListener keyListener = new DigitsKeyListener(true, false);
    	// DigitsKeyListener(true, false) accepts digits and a leading minus sign, but no decimal
    	// point. Setting this one-element array replaces any filters the field already had.
    	InputFilter[] fArray = new InputFilter[1];  
    	fArray[0] = keyListener;  
    	et.setFilters(fArray);
     
    	
 		// A stored value wins. defaultValue is used only when the key is absent.
 		Long value = sh.getLong(key, defaultValue);  
 		// This comparison only picks the log message. A stored value that equals the default is
 		// logged as the default.
 		if (value.equals(defaultValue)) {
 			MAFLogger.d(mLogTag, "Preference was initialized with android:defaultValue with key:"+key);
 		}
 		else {
 			MAFLogger.d(mLogTag, "Preference was initialized with value from SharedPreferences with key:"+key);
 		}
 		
 		et.setText(new Long(value).toString());
 		
 		MAFUIFactory.getInstance().customizeEditText(et);
 		MAFLogger.d(mLogTag, "EditText was customized by MAFUIFactory");
    	
    	layout.addView(et); 
    	
        return layout;
    }
    
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);
        if (positiveResult) {
        	MAFLogger.d(mLogTag, " Positiv button was pressed");
        	
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = prefs.edit();
						
			String text = et.getText().toString();
			// A number above the long range, such as 9223372036854775808, is saved as Long.MAX_VALUE.
			// Any other text that fails to parse keeps the stored value, or defaultValue if none. This
			// includes empty text, a lone minus sign, and numbers below the range such as
			// -9223372036854775809.
			try {
				editor.putLong(getKey(), Long.parseLong(text));
				
		     } catch(NumberFormatException e) {
		    	 MAFLogger.e(mLogTag, "NumberFormatException thrown in onDialogClosed(). Probably too high long was given.");
		    	 
		    	 editor.putLong(getKey(), text.matches("\\+?\\d+") ? Long.MAX_VALUE : prefs.getLong(getKey(), defaultValue));
		    }
			
		    // commit() writes synchronously, and it runs for both the parsed value and the
		    // fallback.
		    editor.commit();
		    
		    MAFLogger.d(mLogTag, "Value was saved to SharedPreferences");
        }
        else
        {
        	MAFLogger.d(mLogTag, "Negativ or Neutral button was pressed");
        }

    }
    
    @Override
    protected void showDialog(Bundle state) {
        // colorize must run after super.showDialog, which creates and shows the dialog. Before
        // that, getDialog() has no window whose decor view could be styled.
        super.showDialog(state);
        
        Dialog dialog = getDialog();
        View v = dialog.getWindow().getDecorView();
        MAFPreferenceStyleHelper.colorize((ViewGroup) v, mContext);
        
        MAFLogger.d(mLogTag, "Dialog was skinned");
    }
    
    @Override
    public View getView(View convertView, ViewGroup parent) {
    	//Style PreferenceScreen view so it will look the same on every version of Android
    	MAFPreferenceStyleHelper.stylePrefScreen(parent);
     
    	//Style only the preference list item 
    	return MAFPreferenceStyleHelper.getView((ViewGroup) super.getView(convertView, parent));
	}
    
    /**
     * Field with one extra context menu item that puts defaultValue back as text. Only the text
     * changes; nothing is saved until the dialog closes with the positive button.
     */
    private class MAFEditText extends EditText implements MenuItem.OnMenuItemClickListener
    {

		public MAFEditText(Context context) {
			super(context);
		}

		
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
			// Platform items are added first, so the restore item comes after them.
			super.onCreateContextMenu(menu);   
			
			String menuItems[] = {p_string_restore_default};
			
		    for (int i = 0; i < menuItems.length; i++) {
		        MenuItem item = menu.add(menuItems[i]);
                item.setOnMenuItemClickListener(this);
		    }
		    
		    MAFLogger.d(mLogTag, "Restore default to Context menu");

		}


		@Override
		public boolean onMenuItemClick(MenuItem item) {

			this.setText( new Long(defaultValue).toString() );
			
			MAFLogger.d(mLogTag, "Preference was reset to default");
			
			// Returning true marks the click as handled.
			return true;
		}
    }
}
