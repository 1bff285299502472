package com.sap.maf.uicontrols.settingscreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFSecurePreference is a custom preference class that allows the user to enter a password.
 * The value is kept in the secure store set in {@link MAFSecureStoreManager}.
 * 
 * <strong>Styling can be done by {@link MAFUIFactory} to avoid native APIs.</strong>
 * <strong>Attributes : </strong>
 * <table border="1">
		<tr><td><strong>android:key</strong></td><td>name of the stored value</td></tr>
		<tr><td><strong>android:dialogLayout</strong></td><td>layout of the dialog; the password field is added to it.
		If it is missing, a vertical LinearLayout is used</td></tr>
	</table>
 * 
 */
public class MAFSecurePreference extends DialogPreference {

	private Context mContext;
	private EditText editText;
	private ViewGroup layout;
	private String LOG_TAG = "MAF_SECURE_PREFERENCE";
	
	/**
	 * The store itself is fetched from the manager on every open and close, so setSecureStore may
	 * be called after this preference is built.
	 */
	private MAFSecureStoreManager storeMan = MAFSecureStoreManager.getInstance();
	
	private String p_string_logon;
	
	public MAFSecurePreference(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	    
	    mContext = context;	    
	    
	    readStringValues();
	}
	
	private void readStringValues(){
		
		int textId = ResourceIdResolver.getResourceId(
				mContext,
				ResourceIdResolver.ResourceGroupEnum.string,
				"secure_preference_logon");
		p_string_logon = mContext.getText(textId).toString();		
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
        	
        	MAFLogger.i(LOG_TAG, "No layout was defined in pref xml therefore createing a default");
    	}  
    	else
    	{
    		//Inflate the layout defined by developer
        	layout = (ViewGroup) LayoutInflater.from(mContext).inflate(LayoutId, null);
        	
        	MAFLogger.i(LOG_TAG, "Layout was inflated and added to dialog");
    	}
    	
    	// A new field is built each time the dialog view is created. onDialogClosed reads the text
    	// from whichever field was built last.
    	editText =  MAFUIFactory.getInstance().getPasswordEditText(mContext, true, true);
    	editText.setSelectAllOnFocus(true);
 
    	String value;
    	boolean err = false;
    	MAFSecureStore secureStore = storeMan.getSecureStore();
    	
 		if (secureStore != null)
 		{
	 		try {
				value = secureStore.getObjectFromStore(getKey()); 
			} catch (Exception e) {
				err = true;
				value = "";
				MAFLogger.e(LOG_TAG, e.getMessage());
			}
 		}
 		else
 		{
 			value = "";
 		}

 		
 		// With no store, or a failed read, the field shows empty text and the logon message as its
 		// error. It is also disabled, so no value can be entered.
 		if (secureStore == null || err)
 		{
 			editText.setError(p_string_logon);
 			editText.setEnabled(false);
 			MAFLogger.e(LOG_TAG, "Secure store isn't available!");
 		}
 		
 		editText.setText(value);
    	
    	layout.addView(editText); 
        return layout;
    }
    
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {

        super.onDialogClosed(positiveResult);
        if (positiveResult) {
        	MAFLogger.d(LOG_TAG, " Positiv button was pressed");
        	
			
		    boolean err = false;
		    MAFSecureStore secureStore = storeMan.getSecureStore();
		    
			// Stores the field text as it is, including empty text. With no store or a failed
			// write, nothing is kept, and the field is disabled.
			if (secureStore != null)
	 		{
				try {
					secureStore.addObjectToStore(getKey(), editText.getText().toString() );
					
					MAFLogger.d(LOG_TAG, "Value was saved to DataVault");
			     } catch(Exception e) {
			    	 err = true;
			    	 MAFLogger.e(LOG_TAG, e.getMessage());
			    }
	 		}
			
			if (secureStore == null || err)
 			{
				editText.setEnabled(false);
 				MAFLogger.e(LOG_TAG, "Secure store isn't available!");
 			}
		    
        }
        else
        {
        	MAFLogger.d(LOG_TAG, "Negativ or Neutral button was pressed");
        }

    }
    
    @Override
    protected void showDialog(Bundle state) {
        // Styling has to follow super.showDialog, which creates the dialog window.
        super.showDialog(state);
        
        Dialog dialog = getDialog();
        View v = dialog.getWindow().getDecorView();
        MAFPreferenceStyleHelper.colorize((ViewGroup) v, mContext);
        
        MAFLogger.d(LOG_TAG, "Dialog was skinned");
    }
    
    @Override
    public View getView(View convertView, ViewGroup parent) {
    	//Style PreferenceScreen view so it will look the same on every version of Android
    	MAFPreferenceStyleHelper.stylePrefScreen(parent);
    
    	//Style only the preference list item 
    	return MAFPreferenceStyleHelper.getView((ViewGroup) super.getView(convertView, parent));
	}

}
