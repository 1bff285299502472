package com.sap.maf.uicontrols.settingscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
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
 * UIControl is a custom preference class that allows the user to enter a string value.
 * UI is customizable via a Preference XML.
 *  
 *  Following attributes can be used:
 * <table border="1">
	<tr><td><strong>android:key</strong></td><td>key of the value in the SharedPreferences</td></tr>
	<tr><td><strong>android:defaultValue</strong></td><td>value used when nothing is stored yet</td></tr>
	<tr><td><strong>android:dialogLayout</strong></td><td>layout of the dialog; the EditText is added to it.
     If it is missing, a vertical LinearLayout is used</td></tr>
	</table>
 *  
 * <strong>Styling should be done by {@link MAFUIFactory} avoid native APIs.</strong>
 * 
 * <strong>Related styling : </strong>all the styling of Android UIControls.
 */
public class MAFStringPreference extends DialogPreference {

	protected Context mContext;
	protected EditText et;
	protected ViewGroup layout;
	protected SharedPreferences sh;
	protected String defaultValue = "";
	protected String p_string_restore_default;
	  
	private String mLogTag = MAFStringPreference.class.getSimpleName();
 
	
	public MAFStringPreference(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	    
	    // getAttributeValue returns null when the attribute is missing, which replaces the ""
	    // initializer. The field then shows empty text, both on first open and after restore.
	    defaultValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "defaultValue");
	    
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
 
    	
 		// A stored value wins. defaultValue is used only when the key is absent.
 		String value = sh.getString(key, defaultValue);  
 		
 		et.setText(value);
 		
 		MAFUIFactory.getInstance().customizeEditText(et);
 		
    	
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
						
			// Saves the text without any check, including empty text. commit() writes
			// synchronously.
			editor.putString(getKey(), et.getText().toString());
			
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
        // Styling has to follow super.showDialog, which creates the dialog window that colorize
        // walks.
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
     * Field with one extra context menu item that puts defaultValue back as text.
     */
    private class MAFEditText extends EditText implements MenuItem.OnMenuItemClickListener
    {

		public MAFEditText(Context context) {
			super(context);
		}

		
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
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
			
			// Only the text changes. The value is saved only if the dialog then closes with the
			// positive button.
			this.setText( defaultValue );
			
			MAFLogger.d(mLogTag, "Preference was reset to default");
			
			return true;
		}
    }
}
