package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.configuration.PreferencesException;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * The <code>BackendPassChangeDialog</code> Dialog represents a Dialog with title, description and a EditText field. 
 */
public class BackendPassChangeDialog extends MAFDialog {

	
	/**
	 * Tag used only when the MAF logger is active, that is, when supportability is off.
	 */
	private static final String LOG_TAG = "BACKEND_PASSCHANGE_DIALOG";
	private static final int MIN_HEIGHT = 150;	// The dialog's minimum height in pixels.
	private static final int MIN_WITDH = 300; // the minimum witdh of the dialog
	private Context ctx; 
	private ClientLogger smpLogger;

	 				 			
	/**
	 * Builds the whole dialog at construction, so the caller only has to call show().
	 */
	public BackendPassChangeDialog(Context ctx) {
		
		super(ctx);
		this.ctx = ctx;
		this.smpLogger = Supportability.getInstance().getClientLogger(ctx,"com.sap.smp.logonui");
		initDialog();
		
	}
		
	
	/**
	 * instantiate and initialize the dialog 
	 */
	private void initDialog(){
		
		// Final so the OK button's anonymous listener can read the typed password.
		final MAFEditText pwInput;
		
		// get texts from resources
		String title = ctx.getResources().getString(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "maf_login_screen_edit_backendpassword_label"));  
		String description = ctx.getResources().getString(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "maf_login_screen_text_backendpassword_description")); 
   		String hint = ctx.getResources().getString(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "maf_login_screen_edit_eppassword_label"));
   		

		// set title 
		this.setTitle(title);
		
		// set layout params
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels. The same params object is used by both the description and the
		// main layout.
		lp.setMargins(10, 10, 10, 10);
		
		// dialog description
		TextView dialogMessageText = new TextView(ctx);
		dialogMessageText.setText(description);
		dialogMessageText.setLayoutParams(lp);
		
		// new edit text input
		pwInput = new MAFEditText(ctx);
		pwInput.setHint(hint);
		pwInput.setSingleLine(true);
		// The password variation only masks input when combined with TYPE_CLASS_TEXT.
		pwInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		pwInput.setMinimumWidth(MIN_WITDH);
		
		// create the main layout
		LinearLayout mainLayout = new LinearLayout(ctx);
		mainLayout.setMinimumHeight(MIN_HEIGHT);
		mainLayout.setLayoutParams(lp);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
        
		// attach to the layout
		mainLayout.addView(dialogMessageText);
		mainLayout.addView(pwInput);
		
		 
		// set positive button action listener 		
		this.setPositiveButton(android.R.string.ok , new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The text is passed exactly as typed, so an empty field passes an empty
					// string.
					LogonCore.getInstance().changeBackendPassword(pwInput.getText().toString());
					
				} catch (PreferencesException e) {
					// A failure is logged and shown to the user. It goes to the MAF
					// logger, or to the client logger when supportability is enabled.
					Toast.makeText(ctx, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
						MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
					}
					else {
						smpLogger.logError(e.getLocalizedMessage());
					}
				}
			}
		});
		
		
		// set negative button action listener
		this.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so any registered cancel listener also runs.
				cancel();
				
			}
		});
		
		
		// canceling dialog on outside touch 
		this.setCanceledOnTouchOutside(true);
		
		// set the main layout as ContentView
		this.setContentView(mainLayout);
		
	}
}
