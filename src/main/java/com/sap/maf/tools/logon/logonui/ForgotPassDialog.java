/*
 * Asks the user to confirm resetting a forgotten passcode and, on OK, marks the shared
 * LogonContext for logout and registration wipe before handing it back through the
 * LogonContextListener. The constructor stores its arguments and then builds the dialog. On OK,
 * logonProcessName decides the callback: a saved process other than "LOGOUT" leads to
 * onLogonCanceled, while null or "LOGOUT" clears the caller's empty-field flags and leads to
 * onLogonContextUpdated. Log messages go to MAFLogger unless supportability is enabled, in which
 * case they go to the client logger.
 */
package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

public class ForgotPassDialog extends MAFDialog {

	private static final String LOG_TAG = "ForgotPassDialog";
	
    private LogonContext logonContext;
    
    private Context context;
    
    private LogonContextListener logonContextListener;
    // -----------------------------------------------------------------------------
	// Internal member variables.
	// -----------------------------------------------------------------------------
    
	private String logonProcessName;
	private ClientLogger smpLogger;
    
    private static final int MIN_HEIGHT = 150;	// The dialog's minimum height in pixels.
    
    /**
     * The caller's array, kept by reference, so resetting its entries on OK changes the caller's
     * own flags; it must be non-null whenever OK is pressed with no saved process other than
     * "LOGOUT".
     */
    private boolean[] inputFieldEmptyCheck;
    
	/**
	 * Constructor
	 * @param ctx The context.
	 */
	public ForgotPassDialog(Context ctx, LogonContext logonContext,LogonContextListener listener,String logonProcessName, boolean[] inputFieldEmptyCheck) {
		
		super(ctx);
		this.context=ctx;
		this.logonContext=logonContext;
		this.logonContextListener=listener;
		this.logonProcessName=logonProcessName;
		this.inputFieldEmptyCheck=inputFieldEmptyCheck;
		this.smpLogger = Supportability.getInstance().getClientLogger(ctx,"com.sap.smp.logonui");
		// Runs last because initDialog and the listeners it creates read the fields set above.
		initDialog();
	}
	
	/**
	 * Builds the dialog's content and its buttons.
	 */
	private void initDialog() {
		
		// get the texts from the resources.
		String title = context.getResources().getString(ResourceIdResolver.getResourceId(this.context, ResourceGroupEnum.string, "login_passcode_dialog_title_text"));  
		String message = context.getResources().getString(ResourceIdResolver.getResourceId(this.context, ResourceGroupEnum.string, "login_passcode_dialog_desc_text"));  
		
		// Set the dialogs title.
		setTitle(title);
		
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    lp.setMargins(10, 10, 10, 10);

	    TextView dialogMessageText = new TextView(context);
	    dialogMessageText.setText(message);
	    dialogMessageText.setLayoutParams(lp);
	 
	    LinearLayout mainLayout = new LinearLayout(context);
	    mainLayout.setMinimumHeight(MIN_HEIGHT);
	    mainLayout.setLayoutParams(lp);
	    mainLayout.setOrientation(LinearLayout.VERTICAL);
	    
	    mainLayout.addView(dialogMessageText);
	   
	    this.setPositiveButton(android.R.string.ok , new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Set on both branches, before either listener callback, so the receiver sees the
				// logout flag together with setWipeRegistration(true).
				logonContext.setAtLogout(true);
				// For example, "LOGIN" takes this branch and cancels the logon, while null or
				// "LOGOUT" takes the else branch.
				if(logonProcessName!=null && !logonProcessName.equals("LOGOUT")){
					String errorInfo = "LastProcess: "+logonProcessName;
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG,errorInfo);
					}
					else {
						smpLogger.logInfo(errorInfo);
					}
					logonContext.setWipeRegistration(true);
					logonContextListener.onLogonCanceled(logonContext);
				}else{
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.i(LOG_TAG,"There is no saved Logon Process in shared preferences!");
					}
					else {
						smpLogger.logInfo("There is no saved Logon Process in shared preferences!");
					}
					logonContext.setWipeRegistration(true);
					// Every flag is set to false, so {true, true} becomes {false, false}, before
					// the listener gets the updated context.
					for(int i=0;i<inputFieldEmptyCheck.length;i++){
						inputFieldEmptyCheck[i]=false;
					}
					logonContextListener.onLogonContextUpdated(logonContext);
				}		
			}
		});
	    
	    this.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancel();
				
			}
		});
	    // A touch outside the dialog leaves it open, so the user has to choose OK or cancel.
	    this.setCanceledOnTouchOutside(false);
	    setContentView(mainLayout);
	    
	    if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
			MAFLogger.i(LOG_TAG,"dialog is shown");
		}
		else {
			smpLogger.logInfo("dialog is shown");
		}

    }
		
}
