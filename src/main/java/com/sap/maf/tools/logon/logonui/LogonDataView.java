/*
 * Shows the stored logon settings as a read-only form on the universal login layout. The
 * constructor inflates the layout into this view and hides every element. It then reveals only the
 * server and login sections, disables their fields and checkboxes, fills in the values, and
 * switches from the splash screen to the login screen. fillInData copies the values from the given
 * LogonContext, except the security configuration, which it reads from LogonCore. It runs once at
 * construction and again on each configuration change.
 */
package com.sap.maf.tools.logon.logonui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFActionBar;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

public class LogonDataView extends LogonView {
	
	private static final String LOG_TAG="LogonDataView";
	private MAFActionBar actionbar;
	private ClientLogger smpLogger;

	public LogonDataView(Context ctx, LogonContext lgCtx) {
		super(ctx);
		// ctx and lgCtx are inherited fields and must be set before the code below, which reads
		// both.
		this.ctx=ctx;
		this.lgCtx=lgCtx;
		this.smpLogger = Supportability.getInstance().getClientLogger(ctx,"com.sap.smp.logonui");
		
		int layoutId = ResourceIdResolver.getResourceId(ctx,ResourceGroupEnum.layout,"maf_login_screen_universal");
	    LayoutInflater inflater=LayoutInflater.from(ctx);	    
	    inflater.inflate(layoutId,this);	
	    
	    // Starts from an all-hidden state, so only the sections and fields switched on below
	    // become visible.
	    hideAllUIElements();
	    
	  //enable Server View
	    setLayoutVisibility(LayoutEnum.SERVER, View.VISIBLE);
	    //enable Login View
	    setLayoutVisibility(LayoutEnum.LOGIN, View.VISIBLE);
	    		    			    			
	    //hide the Endpoint Password
	    setFieldVisibility(FieldEnum.ENDPOINT_PASSWORD, View.GONE);
	    // hide login edit text field
	    setFieldVisibility(FieldEnum.TEXTFIELD_LOGIN, View.GONE);
	    //hide the MCIMCredential fiedl
	    setFieldVisibility(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS, View.GONE);   
	    
	    //show working mode view
	    setLayoutVisibility(LayoutEnum.FURTHERLOGIN, View.VISIBLE);
        //hide supportability user
	    setFieldVisibility(FieldEnum.SUP_USER, View.GONE);
	    // hide supportability activation code
	    setFieldVisibility(FieldEnum.SUP_ACTIVATION_CODE, View.GONE);
	    // hide url suffix for endpoint
	    setFieldVisibility(FieldEnum.URL_SUFFIX,View.GONE);
	    // hide ping path for server 
	    setFieldVisibility(FieldEnum.PINGPATH,View.GONE);
	    // hide gatewayClient
	    setFieldVisibility(FieldEnum.GATEWAYCLIENT, View.GONE);
	    //hide domain
	    setFieldVisibility(FieldEnum.DOMAIN, View.GONE);
	    // Hides every label first; the five calls that follow show only the labels for the
	    // read-only server fields, so this line must stay before them.
	    setLabelsVisibility(View.GONE);	    
	    setFieldVisibility(FieldEnum.LABEL_SERVER_URL,View.VISIBLE);
	    setFieldVisibility(FieldEnum.LABEL_ENDPOINT_USER,View.VISIBLE);
	    setFieldVisibility(FieldEnum.LABEL_SERVER_PORT,View.VISIBLE);
	    setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID,View.VISIBLE);
	    setFieldVisibility(FieldEnum.LABEL_SECURITY_CONFIG,View.VISIBLE);
	    
	    // Disabled so the displayed values cannot be edited here; fillInData still sets the
	    // checkbox values.
	    enableField(FieldEnum.HTTPS_STATUS_CHECKBOX,false);
	    enableField(FieldEnum.GW_ONLY_CHECKBOX,false);
	    
	    enableField(FieldEnum.SERVER_URL, false);
	    enableField(FieldEnum.ENDPOINT_USER, false);
	    enableField(FieldEnum.SERVER_PORT, false);
	    enableField(FieldEnum.SERVER_FARMID, false);
	    enableField(FieldEnum.SECURITY_CONFIG, false);
	    
	    fillInData();
	    
	    actionbar=(MAFActionBar) findViewById(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.id, "maf_login_screen_actionbar"));
		actionbar.setaLabel(getResources().getString(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.string, "login_data_title_text")));
	    // Needs actionbar from the lookup above, or addNavigationAction would be called on null.
	    changeBackAction();	    
	    // Swaps the splash screen for the login screen and its action bar within the inflated
	    // layout.
	    findViewById(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.id, "maf_splash_screen")).setVisibility(View.GONE);
	    findViewById(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.id, "maf_login_screen")).setVisibility(View.VISIBLE);
	    findViewById(ResourceIdResolver.getResourceId(this.ctx, ResourceGroupEnum.id, "maf_login_screen_actionbar")).setVisibility(View.VISIBLE);
	}
	
	
	
	private void fillInData() {		
		String port=String.valueOf(lgCtx.getServerHostPort());
		String serverHostName=lgCtx.getServerHostName();
		String farmId=lgCtx.getFarmId();
		// Read from the LogonCore singleton's context, not from lgCtx, so it can differ from the
		// context that was passed in.
		String securtityConfig=LogonCore.getInstance().getLogonContext().getSecurtityConfig();
		String gatewayClient=lgCtx.getGatewayClient();
		String domain=lgCtx.getDomain();
		boolean isServerHttps=lgCtx.isServerHttps();		
		String endPointUser;
		try {
			endPointUser = lgCtx.getEndPointUser();
		} catch (LogonManager.LogonManagerException e) {
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
				MAFLogger.e(LOG_TAG,e.getLocalizedMessage());
			}
			else {
				smpLogger.logError(e.getLocalizedMessage());
			}			
			// When the lookup fails, the exception is logged and the field is shown empty, and the
			// view is still built.
			endPointUser="";
		}
		setFieldValue(FieldEnum.GATEWAYCLIENT, gatewayClient);
		setFieldValue(FieldEnum.DOMAIN, domain);
		setFieldValue(FieldEnum.SERVER_PORT, port);
		setFieldValue(FieldEnum.SERVER_URL, serverHostName);
		setFieldValue(FieldEnum.ENDPOINT_USER, endPointUser);
		setFieldValue(FieldEnum.SERVER_FARMID, farmId);
		setFieldValue(FieldEnum.SECURITY_CONFIG, securtityConfig);
		// Inverted: when isServerHttps() returns true the box stays unchecked, and when it returns
		// false the box is checked.
		setFieldValue(FieldEnum.HTTPS_STATUS_CHECKBOX, !isServerHttps);
		setFieldValue(FieldEnum.DETAILS_CHECKBOX, true);
		
	}
	
	/**
	 * The click handler casts ctx to Activity, so any other Context throws a ClassCastException
	 * when the button is tapped.
	 */
	private void changeBackAction() {
		actionbar.addNavigationAction(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) ctx).onBackPressed();				
			}
		});
	}

	/**
	 * Only copies the values into the fields again, for example after a rotation; the visibility
	 * and enabled states are not set again.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		fillInData();		
	}

	
}
