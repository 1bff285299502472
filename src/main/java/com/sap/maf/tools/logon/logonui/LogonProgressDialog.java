package com.sap.maf.tools.logon.logonui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;

/**
 * The <code>LogonProgressDialog</code> Dialog represents a Progress Dialog for displaying visually that the application is working. 
 * The Dialog contains a Bar in rotation and a text.
 */
public class LogonProgressDialog extends Dialog {
	
	public LogonProgressDialog(Context context) {
		super(context);
	}

	public LogonProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Creates the Progress-Dialog and it shows up.
	 * @param ctx The Context which is used to retrieve the Dialog's Layout-file.
	 * @param title the title of the progress dialog
	 * @param message the message of the progress dialog
	 * @return The Instance of the created Progress-Dialog.
	 */
	public static LogonProgressDialog show(Context ctx,
										   CharSequence title,
										   CharSequence message) {

		// Creates, configures and shows the dialog in one call.
		LogonProgressDialog dialog = new LogonProgressDialog(ctx);

		// A null or empty title removes the title bar. requestWindowFeature must run before
		// setContentView, or Android throws.
		if (title == null || title.length() == 0)
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.layout, "maf_login_progressdialog"));
		MAFUIFactory mafUIFactory = MAFUIFactory.getInstance();
		// The layout must contain both the progress bar id and the message id. Otherwise
		// findViewById returns null.
		mafUIFactory.customizeProgressBar((ProgressBar)(dialog.findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_progressdialog_progressbar"))));
		dialog.setTitle(title);
		(((TextView)(dialog.findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_progressdialog_message"))))).setText(message);
		dialog.show();
		// Returned so the caller can dismiss the dialog when the work finishes.
		return dialog;
	}
}
