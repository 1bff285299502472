package com.sap.maf.uicontrols.settingscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.utilities.logger.MAFLogger;

/**
 * MAFListPreference extends ListPreference by giving
 * a skin to it. This class just changes the dialog
 */
public class MAFListPreference extends ListPreference {
	protected Context mContext;
	private Dialog dialog;
    protected String title;
    protected String p_string_cancel;
	private String mLogTag = "MAFListPreference";
	public MAFListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "title");
		// A title given as a resource reference is returned as '@' followed by the decimal
		// resource id. The id is parsed and resolved to its text.
		if(title != null && title.startsWith("@")) {
			int id = Integer.parseInt(title.substring(1));
			title = mContext.getText(id).toString();
		}
		readStringValues();
	}
	
/**
* This method fetches all the required
* strings from the strings.xml file
*/
private void readStringValues()
{
	int temp = ResourceIdResolver.getResourceId(mContext, ResourceIdResolver.ResourceGroupEnum.string, "list_preference_cancel");
	p_string_cancel = mContext.getText(temp).toString();
}

/* (non-Javadoc)
 * This method creates the dialog via MAFUIFactory to skin it
 * @see android.preference.ListPreference#showDialog(android.os.Bundle)
 */
@Override
protected void showDialog(Bundle state) {
	// Builds the dialog itself instead of calling super, so MAFUIFactory can supply the skinned
	// builder.
	AlertDialog.Builder builder = MAFUIFactory.getInstance().getDialogBuilder(mContext);
	MAFLogger.d(mLogTag, "DialogBuilder was created via MAFUIFactory");
	// If no title is given, the key is used as the title and kept for later dialogs.
	if(title == null) {
		title = getKey();
		MAFLogger.i(mLogTag, "No title information therefor the key was set as title");
	}
	builder.setTitle(title);
	//implement the cancel button here.
	builder.setNegativeButton(p_string_cancel, this);
	//this proxy is responsible for displaing the correct text
	onPrepareDialogBuilder(builder);
	dialog = builder.create();
	// The dismiss listener lets DialogPreference run onDialogClosed and store the selection.
	dialog.setOnDismissListener(this);
	dialog.show();
	MAFLogger.d(mLogTag, "Dialog created");
}

    /* (non-Javadoc)
     * @see android.preference.DialogPreference#getDialog()
     */
    @Override
    public Dialog getDialog() {
    	// Returns the dialog built above, because the super class never creates one here.
    	return dialog;
    }

	@Override
	public View getView(View convertView, ViewGroup parent) {
		MAFPreferenceStyleHelper.stylePrefScreen(parent);
		return MAFPreferenceStyleHelper.getView((ViewGroup) super.getView(convertView, parent));
	}

}
