package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * This Dialog is used to manage the application passcode.
 * Dependent on the data vault type and the pwChange flag, it is used for setting/creating,
 * removing or changing the passcode.
 *  
 */

public class MAFAppPassDialog extends MAFDialog {
	// Attributes
	private LogonCore.DVType dvType; // indicates, if passcode should be created
										// or removed
	private boolean pwChange; // indicates textfield pre-config

	/**
	 * Which of these fields are visible is fixed once in initDialog, and enableSetPasscodeButton
	 * uses that visibility to decide which fields must be filled.
	 */
	private MAFEditText oldpw, newpw, confpw;

	private Context ctx;

	private Button setPasscodeButton;
	//Tag for logging purposes
	private final static String LOG_TAG = "APP_PASSCODE_DIALOG";
	// Attributes with respect to logging
	private ClientLogger smpLogger;
	/**
	 * Listener for callback to LogonManager.
	 */
	private LogonContextListener logonContextListener;

	/** First element: Current password EditText, second element: New password, third element: New password confirmation*/
	private boolean[] inputFieldEmptyCheck = { false, false, false };
	
	/**
	 * Class constructor
	 * 
	 * @param context
	 * @param logonContextListener
	 * @param dvType
	 * @param pwChange
	 */
	public MAFAppPassDialog(Context context, LogonContextListener logonContextListener,
			LogonCore.DVType dvType, boolean pwChange) {
		super(context);
		this.ctx = context;
		this.dvType = dvType;
		this.pwChange = pwChange;
		this.logonContextListener = logonContextListener;
		// Log messages go to this logger only when supportability is enabled; otherwise they go to
		// MAFLogger.
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logonui");

		initDialog();
	}

	private void initDialog() {
		this.setContentView(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.layout, "maf_app_pass_dialog"));

		// Getting the EditTextViews for the passwords
		oldpw = ((MAFEditText) this.findViewById(ResourceIdResolver
				.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_current")));
		newpw = ((MAFEditText) this.findViewById(ResourceIdResolver
				.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_new")));
		confpw = ((MAFEditText) this.findViewById(ResourceIdResolver
				.getResourceId(ctx, ResourceGroupEnum.id, "pass_change_repeated")));

		// Holds a string resource name, not display text; every branch below must assign it
		// because it is resolved after the branches.
		String buttonText = "";
		// checking, if passcode already stored in the vault and if the passcode
		// should be changed or the modus should be changed for deleting the passcode later
		boolean isPasscodePersonalized = LogonManager.getInstance().getLogonContext(ctx).getPasscodeState();
		// With pwChange false only the current passcode is asked for, which is the removal mode.
		// With pwChange true and no stored passcode, the new and confirmation fields are shown to
		// create one. Otherwise all three are shown to change it.
		if(!pwChange){
			setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "app_pass_dialog_cbox_delpasscode_text")));
			newpw.setVisibility(View.GONE);
			confpw.setVisibility(View.GONE);
			oldpw.setVisibility(View.VISIBLE);
			buttonText = "app_pass_done_text";	
		}else if (!isPasscodePersonalized) {
			setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "app_pass_createpasscode_title_text")));
			newpw.setVisibility(View.VISIBLE);
			confpw.setVisibility(View.VISIBLE);
			oldpw.setVisibility(View.GONE);
			buttonText = "app_pass_dialog_button_setpasscode_text";
		} else if(!isPasscodePersonalized){
			setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "app_pass_confirmpasscode_title_text")));
			buttonText = "app_pass_dialog_button_setpasscode_text";
		} else {
			setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "pass_change_dialog_title")));
			newpw.setVisibility(View.VISIBLE);
			confpw.setVisibility(View.VISIBLE);
			oldpw.setVisibility(View.VISIBLE);
			buttonText = "app_pass_done_text";
		}
		// Back-key and outside-touch dismissal are both disabled, so the dialog closes only
		// through its buttons, each of which reports a result to logonContextListener.
		this.setCancelable(false);
		// BE info - do not close the dialog by clicking outside the dialog area
		this.setCanceledOnTouchOutside(false);
		// Done/setPasscode button
		int setpasscode = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, buttonText);
		this.setPositiveButton(
				setpasscode,
				setPasscodeButtonOnClickListener);
		//Getting the associated button from Dialog
		setPasscodeButton = (Button) this.findViewById(0);

		// Cancel button
		int cancelpasscode = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "app_pass_dialog_button_cancel_text");
		this.setNegativeButton(
				cancelpasscode,
				new View.OnClickListener() {
					public void onClick(View view) {
						// After dismissing, the listener is always told the operation failed with
						// the user-cancelled code.
						cancel();
						//signal callback about canceled operation
						logonContextListener.onSecureStorePasswordChanged(false, "ERROR_APP_PASS_USER_CANCELLED_OPERATION");
					}
				});
		
		//Set button initially disabled
		setPasscodeButton.setEnabled(false);
		
		// Each watcher updates its flag only while its field has focus, so text changes made to an
		// unfocused field are ignored.
		oldpw.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				//check if Edittext is focused
				if(oldpw.isFocused()){
					if (s.length() > 0) {
						// A true entry means the field is non-empty, despite the array's name.
						inputFieldEmptyCheck[0] = true;
					}else{
						inputFieldEmptyCheck[0] = false;
					}
					enableSetPasscodeButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}	
		});
		
		newpw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//check if Edittext is focused
				if(newpw.isFocused()){
					if (s.length() > 0) {
						inputFieldEmptyCheck[1] = true;
					}else{
						inputFieldEmptyCheck[1] = false;
					}
					enableSetPasscodeButton();
				}
				
			}
		});
		
		confpw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//check if Edittext is focused
				if(confpw.isFocused()){
					if (s.length() > 0) {
						inputFieldEmptyCheck[2] = true;
					}else{
						inputFieldEmptyCheck[2] = false;
					}
					enableSetPasscodeButton();
				}
			}
		});
	}

	// Handles the ClickEvent on the (re-)set passcode button
	private View.OnClickListener setPasscodeButtonOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final String currentPW = oldpw.getText().toString();
			final String newPW = newpw.getText().toString();
			final String confirmPW = confpw.getText().toString();

			// check, if pw has to be removed or added/changed and execute the
			// suitable method with the attributs or report the error to the listener
			if (dvType.equals(LogonCore.DVType.defaulton) && !pwChange) {
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
					MAFLogger.d(LOG_TAG, "trying to delete app passcode");
				} else {
					smpLogger.logDebug("trying to delete app passcode");
				}
				//removing passcode
				if(LogonManager.getInstance().setVaultPassword(null, currentPW, null, logonContextListener )){
					// The passcode state and data vault type are updated before the listener is
					// called, so they already hold the new values when it runs.
					LogonManager.getInstance().setPasscodeState(false);
					LogonManager.getInstance().getLogonContext(ctx).setDvType(LogonCore.DVType.defaultoff);
					logonContextListener.onSecureStorePasswordChanged(true, "");
				}else{
					// Any rejection from setVaultPassword is reported with the same
					// invalid-credentials code.
					logonContextListener.onSecureStorePasswordChanged(false, "ERROR_APP_PASS_INVALID_CREDENTIALS");
				}
			}else{
				//setting new passcode
				if(LogonManager.getInstance().setVaultPassword(newPW, currentPW, confirmPW, logonContextListener)){
					LogonManager.getInstance().setPasscodeState(true);
					logonContextListener.onSecureStorePasswordChanged(true, "");
				}else{
					logonContextListener.onSecureStorePasswordChanged(false, "ERROR_APP_PASS_INVALID_CREDENTIALS");
				}
			}
		}
	};
	
	/**
	 * This method checks the input field stati and enables or disables the set passcode button accordingly
	 */
	private void enableSetPasscodeButton(){
		// Only three visibility combinations are recognised: create (current field hidden), change
		// (all shown) and remove (only current shown). Any other combination leaves the button
		// disabled.
		boolean enableButton = false;
		//check the stati of the input fields and determine if button must be enabled
		if(oldpw.getVisibility()==View.GONE && newpw.getVisibility()==View.VISIBLE 
				&& confpw.getVisibility()==View.VISIBLE ){
			if(inputFieldEmptyCheck[1] && inputFieldEmptyCheck[2]){
				enableButton= true;
			}
		}else if(oldpw.getVisibility()==View.VISIBLE && newpw.getVisibility()==View.VISIBLE 
				&& confpw.getVisibility()==View.VISIBLE ){
			if(inputFieldEmptyCheck[0] && inputFieldEmptyCheck[1] && inputFieldEmptyCheck[2]){
				enableButton= true;
			}
		}else if(oldpw.getVisibility()==View.VISIBLE && newpw.getVisibility()==View.GONE 
				&& confpw.getVisibility()==View.GONE ){
			if(inputFieldEmptyCheck[0]){
				enableButton= true;
			}
		}
		setPasscodeButton.setEnabled(enableButton);
	}
}
