package com.sap.maf.uicontrols.settingscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFBooleanPreference extends the functionality
 * of the CheckBoxPreference in a way that it reads
 * the default value from the XML file.
 * Furthermore it can deal with these values.
 * The user can change between the default and customized
 * settings via a long click
 */
public class MAFBooleanPreference extends CheckBoxPreference implements OnClickListener, OnLongClickListener {

	protected Context mContext;
	protected String key;
	protected boolean defaultValue = false;
	protected final Handler mHandler = new Handler(); 
	protected CheckBox cb = null;
	private String mLogTag = "MAFBooleanPreference";
	protected String p_string_restore_default;
	protected String p_string_check;
	protected String p_string_uncheck;
	protected String p_string_edit_preference;
	protected ViewGroup mView;
	

	public MAFBooleanPreference(Context context) {
		super(context);
		mContext = context;
		readStringValues();
	}

	public MAFBooleanPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultValue = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "defaultValue", false);
		mContext = context;
		readStringValues();
	}
	
	/**
	 * This constructor and the two-argument constructor read android:defaultValue; the
	 * single-argument constructor leaves defaultValue at false.
	 */
	public MAFBooleanPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		//get default value from the xml
		defaultValue = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "defaultValue", false);
		mContext = context;
		readStringValues();
	}

	/**
	 * This method fetches all the required
	 * strings from the strings.xml file
	 */
	private void readStringValues() {
		int temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "preference_restore_default");
		p_string_restore_default = mContext.getText(temp).toString();
		temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "boolean_preference_check");
		p_string_check = mContext.getText(temp).toString();
		temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "boolean_preference_uncheck");
		p_string_uncheck = mContext.getText(temp).toString();
		temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "boolean_preference_edit_preference");
		p_string_edit_preference = mContext.getText(temp).toString();
	}

	/* (non-Javadoc)
	 * @see android.preference.Preference#onCreateView(android.view.ViewGroup)
	 */
	@Override
	protected View onCreateView(ViewGroup parent) {
		
		// The stored value is read again each time the row view is created, so changes made
		// elsewhere show up on the next rebuild.
		key = getKey();
		
		//get the value from SharedPreference if a value was never saved there is this one selected
		boolean checked = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, defaultValue);
		
		//Just to make it clear which value was selected
		if(checked == defaultValue) {
			// A stored value that equals the default is logged as the default as well; the two
			// cases are not told apart.
			MAFLogger.d(mLogTag, "MAFBooleanPreference was initialized with android:defaultValue with key:" + key);
		} else {
			MAFLogger.d(mLogTag, "MAFBooleanPreference was initialized with value from SharedPreferences with key:" + key);
		}
		
		// setChecked also persists the value, so if nothing was stored yet, building the row
		// writes the default.
		setChecked(checked);
		mView = (ViewGroup) super.onCreateView(parent);	
		// The listeners are set on the whole row: a long click opens the edit dialog and a short
		// click toggles through super.onClick().
		mView.setOnLongClickListener(this);
		mView.setOnClickListener(this);
		MAFLogger.d(mLogTag, "MAFBooleanPreference listeners was sets");
		return mView;
	}
	
	/**
	 * This method sets the preference back to it's default value by using
	 * the android:defaultValue property from the xml files.
	 */
	final Runnable mRestoreDefault = new Runnable() {
		public void run() {
			setChecked(defaultValue);
		}
	};
	
	/**
	 * Toggles whatever the state is when the runnable runs, not the state at the time the dialog
	 * was built.
	 */
	final Runnable mChangeSelection = new Runnable() {
		public void run() {
			setChecked(!isChecked());
		}
	};
	
	/**
	 * This method creates the long press dialog
	 * @param v
	 * @return completely handled == true
	 */
	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final String[] menu = {p_string_restore_default, p_string_check, p_string_uncheck};
		// Only two items are shown: restore default, and whichever of check/uncheck is the
		// opposite of the current state. So item 1 always toggles.
		String[] items = new String[2];
		items[0] = menu[0];
		if ( isChecked() ) {
			items[1] = menu[2];
		} else {
			items[1] = menu[1];
		}
		builder.setTitle(p_string_edit_preference);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The indexes match the items array: 0 restores the default and 1 toggles.
				switch(item) {
					case 0: MAFLogger.d(mLogTag, "Restore to default was selected");
							mHandler.post(mRestoreDefault);
					  		break;
					case 1: MAFLogger.d(mLogTag, "Checked / Unchecked was selected");
							mHandler.post(mChangeSelection);
					  		break;
					default:MAFLogger.e(mLogTag, "This shouldn't happen, invalid id!");
				}
			}
		});
		//show popup menu
		AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long press, so no short click toggle follows it.
		return true;
	}
	
	
   /* (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    * This method calls super.onClick() which is needed to change the
    * selection
    */
    @Override
    public void onClick(View v) {
    	super.onClick();
    }
    
    /* (non-Javadoc)
	 * skins the MAFBooleanPreference
	 * @see android.preference.Preference#getView(android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(View convertView, ViewGroup parent) {
		MAFPreferenceStyleHelper.stylePrefScreen(parent);
		ViewGroup v = (ViewGroup) super.getView(convertView, parent);
		CheckBox cb = null;
		//the position of the checkbox in the layout differs between android versions
		if(Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			cb = (CheckBox) ((ViewGroup) v.getChildAt(2)).getChildAt(0);
		} else {
			cb = (CheckBox) ((ViewGroup) v.getChildAt(1)).getChildAt(0);
		}
		MAFUIFactory.getInstance().customizeCheckBox(cb);
		MAFLogger.i(mLogTag, "Checkbox was customized by MAFUIFactory");
		return MAFPreferenceStyleHelper.getView(v);	
	}
}
