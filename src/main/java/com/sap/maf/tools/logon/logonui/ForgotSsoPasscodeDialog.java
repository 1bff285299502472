package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.view.View;

import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;

/**
 * The <code>ForgotSsoPasscodeDialog</code> is a custom dialog built for the ForgotMcimPassword function.
 *
 */
public class ForgotSsoPasscodeDialog extends MAFDialog {
			
	private Context ctx;
	/**
	 * Lets the anonymous OK listener refer to the enclosing dialog.
	 */
	private ForgotSsoPasscodeDialog self;
	
	/**
	 * Constructor
	 * @param ctx The context.
	 */
	public ForgotSsoPasscodeDialog(Context ctx) {
		
		super(ctx);
		this.ctx = ctx;
		this.self = this;
		initDialog();
	}
	
	/**
	 * Init the Dialog.
	 */
	private void initDialog(){
				
		// get the custom dialog content id
		int dialogContentViewId = ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.layout, "maf_mcim_forgot_sso_passcode_dialog");

		// The content comes from a layout resource looked up by name. It must exist, or the lookup
		// yields no usable id.
		this.setContentView(dialogContentViewId);
		// set the title
		this.setTitle(ctx.getResources().getString(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "login_screen_text_mcim_forgot_dialog_title")));
		// prevent canceling the dialog via the back key and touching outside
		this.setCancelable(false);
		// Combined with setCancelable(false), this leaves the OK button as the only way to close
		// the dialog.
		this.setCanceledOnTouchOutside(false);
		
		
		// set OK button 
		this.setPositiveButton(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "login_screen_text_mcim_forgot_dialog_ok"), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				self.cancel();
				
			}
		});
	}
	
}
