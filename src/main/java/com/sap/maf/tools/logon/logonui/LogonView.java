/*
 * Builds and drives an Android logon screen from one inflated layout. The constructor wires
 * watchers, buttons and the MAFActionBar, and resolveLogonContext later reads the LogonContext
 * state to pick which sections to show: splash, server and login details, MCIM passcode,
 * provisioning credentials, passcode creation or unlock, or passcode settings. Text watchers keep
 * per-screen boolean arrays recording which required fields hold text, and the enable... methods
 * read those arrays to put the matching Done item on the action bar or take it off. Done items
 * copy edit-text values into LogonField objects, validate them and report through the
 * LogonContextListener, so resolveLogonContext must have set lgCtx and the listener before the
 * user acts. Several fields are static and therefore shared by every LogonView instance.
 */
package com.sap.maf.tools.logon.logonui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCore.DVType;
import com.sap.maf.tools.logon.core.LogonCore.MCIMStatus;
import com.sap.maf.tools.logon.core.LogonCore.SharedPreferenceKeys;
import com.sap.maf.tools.logon.core.LogonCore.UserCreationPolicy;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.tools.logon.logonui.api.LogonUIFacade;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonContext;
import com.sap.maf.tools.logon.manager.LogonContextListener;
import com.sap.maf.tools.logon.manager.LogonField;
import com.sap.maf.tools.logon.manager.LogonField.ValidationStateEnum;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.MAFUIFactory;
import com.sap.maf.uicontrols.adapter.MAFSpinnerArrayAdapter;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFActionBar;
import com.sap.maf.uicontrols.view.MAFActionBarItem;
import com.sap.maf.uicontrols.view.MAFButton;
import com.sap.maf.uicontrols.view.MAFCheckBox;
import com.sap.maf.uicontrols.view.MAFSpinner;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.smp.client.mobileplace.AuthConfig;
import com.sap.smp.client.mobileplace.ConfigurationController;
import com.sap.smp.client.mobileplace.GenericConfig;
import com.sap.smp.client.mobileplace.IConfigurationParameters;
import com.sap.smp.client.mobileplace.IInvalidConfigurationParameters;
import com.sap.smp.client.mobileplace.IValidConfigurationParameters;
import com.sap.smp.client.mobileplace.Saml2Config;
import com.sap.smp.client.mobileplace.UIBlocker;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/** View class for the logon UI.
 *  Depending on the current logon state different areas of the screen are shown, and the
 *  Done action is only offered once the required edit fields are filled in.  */
public class LogonView extends LinearLayout {

	/**
	 * Tag passed to every MAFLogger call in this class.
	 */
	private final static String LOG_TAG = "LOGON_VIEW";

	/**
	 * Error code carried by the LogonViewException that fillLogonContext throws once an input
	 * field has failed conversion or validation.
	 */
	public final static String ERROR_INVALID_INPUT_DATA = "ERROR_INVALID_INPUT_DATA";

	/**
	 * Context given to the constructor. updateOrientation, which the constructor reaches through
	 * internalInit, casts it to Activity, so the view must be created with an Activity context.
	 */
	protected Context ctx;
	private ClientLogger smpLogger;
    /**
     * Opened at the end of the constructor. It is read for the ConfigurationController switch and
     * the client version, and DoneContextBarItem writes the preferred channel to it.
     */
    private SharedPreferences prefs;

	/**
	 * Each constant names one section of the inflated layout. layoutIdMap turns it into a resource
	 * name that ResourceIdResolver resolves to a view id, and hideAllUIElements walks all of them.
	 */
	protected enum LayoutEnum {
		AFARIA, 
		MCIM,
        PASSCODE_CHANGE,
		SERVER,
		LOGIN,
		SECURITY,
		BUTTONS,
		FURTHERLOGIN,
		
		}

	/**
	 * Single widgets such as edit texts, labels, checkboxes and the timeout spinner. fieldIdMap
	 * gives each one its resource name, which the field helpers resolve at call time.
	 */
	protected enum FieldEnum {
		SERVER_URL,
		SERVER_PORT,
		SERVER_FARMID,
		SECURITY_CONFIG,
        URL_SUFFIX,
		ENDPOINT_USER, 
		ENDPOINT_PASSWORD, 
		AFARIA_USER,
		AFARIA_PASSWORD, 
		SUP_USER, 
		SUP_ACTIVATION_CODE,
        DOMAIN,
        GATEWAYCLIENT,
        PINGPATH,
		VAULT_PASSWORD,
		VAULT_CONFIRM_PASSWORD,
		MCIM_PASSCODE,
		DETAILS_CHECKBOX,
        HTTPS_STATUS_CHECKBOX,
				GW_ONLY_CHECKBOX,

		LABEL_HTTPS_STATUS,
				LABEL_GW_ONLY,
		LABEL_SERVER_URL,
		LABEL_ENDPOINT_USER,
		LABEL_ENDPOINT_PASSWORD,
        LABEL_SUP_USER,
        LABEL_SUP_ACTIVATION_CODE,
        LABEL_SERVER_PORT,
        LABEL_SECURITY_CONFIG,
        LABEL_URL_SUFFIX,
        LABEL_SERVER_FARMID,
        LABEL_BACKEND_PASSWORD,
        TEXTFIELD_MCIM_CREDENTIALS,
        TEXTFIELD_LOGIN,
        LABEL_LOGIN,
        SEPARATOR_LOGIN_LAYOUT,
        TEXTFIELD_BACKEND_PASSWORD,
        LABEL_DOMAIN,
        LABEL_GATEWAYCLIENT,
        LABEL_PINGPATH,
        PASSCODE_CHECKBOX,
        TIMEOUT_SPINNER
		}

	/**
	 * Static, so every LogonView instance shares it; a checked box means plain HTTP.
	 * fillInEditTexts reassigns it to the same widget, and fillLogonContext reads it to set the
	 * server protocol on lgCtx.
	 */
	private static CheckBox httpsToggle;

			/**
			 * Static. Only DoneContextBarItem reads it: when the box is visible and checked, that
			 * item stores the gateway channel preference before logging on.
			 */
			private static CheckBox gwOnly;
	
	/**
	 * Row holding the passcode-lock timeout. The passcodeLockToggle listener shows or hides it
	 * together with the change-passcode button.
	 */
	private LinearLayout timeoutSection;
	private MAFCheckBox passcodeLockToggle;
	
	private MAFButton changePasscodeButton;
	
	/**
	 * Cached AFARIA section. Its visibility decides which Done logic fillInEditTexts and
	 * fillLogonContext apply.
	 */
	private View afariaCredentialsLayout;
	
	/**
	 * Static and filled in the static initializer. Values are resource names rather than ids
	 * because ids are resolved at runtime through ResourceIdResolver.
	 */
	protected static Map<LayoutEnum, String> layoutIdMap = new HashMap<LayoutEnum, String>();
	
	protected static Map<FieldEnum, String> fieldIdMap = new HashMap<FieldEnum, String>();

	/**
	 * The three default watchers are kept in fields so that
	 * changeTextChangeListenersForMcimCredentials and
	 * changeTextChangeListenersForMcimDataAndCredentials can remove them before adding watchers
	 * that feed other flag arrays.
	 */
	private TextWatcher mp_UserEdit;

	private TextWatcher mp_PassEdit;
	
	private TextWatcher mp_UrlEdit;
	
	/**
	 * Ids handed to the MAFActionBarItem constructors. DoneContextBarItem and
	 * DoneContextBarItemAfariaCredentials both use doneItemId and both are stored in the doneItem
	 * field.
	 */
	private static final int doneItemId = 1000;
	private static final int doneItemVaultId = 1001;
	private static final int doneItemUnlockId = 1002;
	private static final int mcimCredentialsItemId = 1003;
	private static final int mcimDataAndCredentialsItemId = 1004;
	
	/**
	 * Despite the name, an entry is true when its field holds text: index 0 is the server URL, 1
	 * the endpoint user and 2 the endpoint password. enableLoginButton() offers Next only when all
	 * three are true.
	 */
	private boolean[] inputFieldEmptyCheck = { false, false, false };

	/**
	 * Index 0 is true when the passcode field has text, and index 1 when both the passcode and the
	 * confirmation have text. Only enableLoginButtonOnVaultInputScreen reads this array.
	 */
	private boolean[] inputFieldEmptyCheckVault = { false, false };

	/**
	 * True when the MCIM passcode field has text; enableMcimActions() passes it straight on.
	 */
	private boolean inputFieldEmptyCheckMcim = false;
	
	/**
	 * Index 0 is the user field and index 1 the password field on the MCIM credentials screen.
	 */
	private boolean[] inputFieldEmptyCheckMcimCredentials = { false, false };

	/**
	 * Index 0 is the URL, 1 the user and 2 the password on the screen that showLogonScreen sets
	 * up.
	 */
	private boolean[] inputFieldEmptyCheckMcimDataAndCredentials = { false, false, false };

	/**
	 * Index 0 is the user field and index 1 the password field of the AFARIA credentials section.
	 */
	private boolean[] inputFieldEmptyCheckAfariaCredentials = { false, false };	

	private EditText serverUrlEdit;
	private EditText userEdit;
	private EditText passEdit;
	private EditText mcimEdit;
	private EditText afariaUserEdit;
	private EditText afariaPassEdit;

	private EditText vaultPassEdit;
	private EditText vaultPassConfirmEdit;

	/**
	 * Form containers whose side padding updateOrientation sets for the current width and
	 * rotation.
	 */
	private LinearLayout container;
    private LinearLayout epcontainer;
	private LinearLayout detcontainer;

	
	/**
	 * Static display metrics, refreshed before each use in onDraw and updateOrientation.
	 */
	private static DisplayMetrics dpm;
	
	/**
	 * Holds the last Display rotation constant (Surface.ROTATION_0 to ROTATION_270), not a flag.
	 * onDraw compares it with the current rotation to notice a turn.
	 */
	private static int landscape;
	
	/**
	 * Timeout choices in seconds, in the same order as the six labels that initTimeoutSpinner
	 * builds. Position 2 is 5*60 = 300 seconds, shown as "5 minutes"; the spinner listener writes
	 * defaultTouts[pos] back.
	 */
	private static int[] defaultTouts = {0, 60, 5*60, 15*60, 30*60, 60*60};
	
	/**
	 * Action bar items currently in use. The enable... methods replace them with fresh instances,
	 * and removeActionsFromActionBar takes all five off before a new one is added.
	 */
	private MAFActionBarItem doneItem;
	private DoneContextBarItemPassCode doneItemVault;
	private DoneContextBarItemUnlock doneItemUnlock;
	private DoneContextBarItemMcimCredentials doneItemMcimCredentials;
	private DoneContextBarItemMcimDataAndCredentials doneItemMcimDataAndCredentials;
	
	/**
	 * Static progress dialog. isShowingProgressDialog keeps showProgress from opening a second
	 * one.
	 */
	private static LogonProgressDialog pd;
	private static boolean isShowingProgressDialog;

	/**
	 * Evaluated once per instance from the screen-layout size bits. updateOrientation uses large
	 * and xlarge to choose between compact and wide padding.
	 */
	boolean xlarge = 
			((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_XLARGE);
	boolean large = 
			((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_LARGE);

	/**
	 * Guards the passcodeLockToggle listener. While it is false, programmatic setChecked calls
	 * only switch visibility and do not start changeSecureStorePassword.
	 */
	private boolean initFinished = false;

	/**
	 * Set either by look-up in initTimeoutSpinner or to a new spinner created by
	 * togglePasscodeLockTimeout.
	 */
	private MAFSpinner timeoutSpinner = null;

	/**
	 * Static and initially true. While it is true, resolveLogonContext only refreshes the edit
	 * texts and does not choose a screen.
	 */
	private static boolean isShowingSplashScreen = true;
	
	/**
	 * Non-null while the passcode-settings screen is shown for another activity. Spinner look-ups
	 * then use it as their context, and the replaced back action targets it.
	 */
	private Activity logonPassChangeActivity;
	
	/**
	 * Replaced by applyFieldVisibility with the map from LogonManager; keys are preference keys
	 * and values tell whether a field is shown.
	 */
	private Map<LogonCore.SharedPreferenceKeys, Boolean> fieldVisibility = new HashMap<LogonCore.SharedPreferenceKeys, Boolean>();
	/**
	 * These flags default to true. applyFieldVisibility overwrites only those whose key is present
	 * in the map, and the values stay on the instance across calls.
	 */
	private boolean supServerUrlVisibility = true;
	private boolean supServerPortVisibility = true;
	private boolean supServerFarmIdVisibility = true;
	private boolean securityConfigVisibility = true;
	private boolean urlSuffixVisibility = true;
	private boolean mobileuserVisibility = true;
	private boolean activationcodeVisibility = true;
	private boolean usernameVisibility = true;
	private boolean passwordVisibility = true;
	private boolean httpsStatusVisibility = true;
	private boolean gwOnlyVisibility = true;
	private boolean domainVisibility = true;
	private boolean gatewayclientVisibility = true;
	private boolean pingpathVisibility = true;
	
	// fields for Mobile Place Features
	private List<AuthConfig> mp_authConfList;
	/**
	 * Filled by the ConfigurationController callback in initMobilePlace. A valid response sets
	 * host through farm id and the auth configs; an invalid one sets code, message, lang and
	 * logtoken. resolveLogonContext treats any non-null error field as a failed look-up.
	 */
	private String mp_host;
	private String mp_port;
	private String mp_protocol;
	private String mp_relayPath;
	private String mp_farmId;
	private String mp_code;
	private String mp_message;
	private String mp_lang;
	private String mp_logtoken;
	
	/**
	 * Set by resolveLogonContext and replaced by initTimeoutSpinner and showPassCodeInput with
	 * LogonManager's context. Most handlers dereference it, so it must be set before the user
	 * interacts.
	 */
	protected LogonContext lgCtx;

	/* Map to match UI edit texts ids with LogonField ids*/
	protected static Map<String, String> idMatching;
	static {
		// Keys are LogonField ids in lgCtx and values are edit-text resource names.
		// fillLogonContext iterates this map to copy each shown edit text into its LogonField. The
		// confirmation field has no entry, so only the passcode itself is copied from the security
		// section.
		idMatching = new HashMap<String, String>();
		idMatching.put("SUP_SERVER_URL", "maf_login_screen_edit_supserverurl");
		idMatching.put("ENDPOINTUSER", "maf_login_screen_edit_epuser");
		idMatching.put("ENDPOINTPASSWORD","maf_login_screen_edit_eppassword");
		idMatching.put("AFARIAUSER","maf_login_screen_edit_afariauser");
		idMatching.put("AFARIAPASSWORD","maf_login_screen_edit_afariapassword");
		idMatching.put("USERNAME","maf_login_screen_edit_supuser");
		idMatching.put("ACTIVATIONCODE","maf_login_screen_edit_actcode");
		idMatching.put("GENERAL_VAULT_PASSWORD","maf_login_screen_edit_vaultpassword");
		idMatching.put("SUP_SERVER_PORT","maf_login_screen_edit_supserverport");
		idMatching.put("SUP_SERVER_FARMID","maf_login_screen_edit_supserverfarmid");
        idMatching.put("SECURITYCONFIG","maf_login_screen_edit_supsecurityconfig");
        idMatching.put("URL_SUFFIX","maf_login_screen_edit_urlsuffix");
        idMatching.put("MCIMPASSCODE","maf_login_screen_edit_mcimpasscode");
        idMatching.put("GATEWAYCLIENT","maf_login_screen_edit_gatewayclient");
        idMatching.put("DOMAIN","maf_login_screen_edit_domain");
        idMatching.put("SUP_PINGPATH","maf_login_screen_edit_pingpath");

		/* Layout ids */
		layoutIdMap.put(LayoutEnum.AFARIA, "maf_login_screen_layout_afaria_credentials");
		layoutIdMap.put(LayoutEnum.MCIM, "maf_login_screen_layout_mcim");
		layoutIdMap.put(LayoutEnum.PASSCODE_CHANGE, "maf_login_screen_layout_passcode_change");
		layoutIdMap.put(LayoutEnum.SERVER, "maf_login_screen_layout_server");
		layoutIdMap.put(LayoutEnum.LOGIN, "maf_login_screen_layout_login");
		layoutIdMap.put(LayoutEnum.SECURITY, "maf_login_screen_layout_security");
		layoutIdMap.put(LayoutEnum.FURTHERLOGIN, "maf_login_screen_layout_further_details");
		layoutIdMap.put(LayoutEnum.BUTTONS, "maf_login_screen_layout_buttons");

		/* Field ids */
		fieldIdMap.put(FieldEnum.SERVER_URL, "maf_login_screen_edit_supserverurl");
		// Several names here repeat those in idMatching, so the same widget can be reached both
		// through a FieldEnum and through a LogonField id.
		fieldIdMap.put(FieldEnum.ENDPOINT_USER, "maf_login_screen_edit_epuser");
		fieldIdMap.put(FieldEnum.ENDPOINT_PASSWORD, "maf_login_screen_edit_eppassword");
		fieldIdMap.put(FieldEnum.AFARIA_USER, "maf_login_screen_edit_afariauser");
		fieldIdMap.put(FieldEnum.AFARIA_PASSWORD, "maf_login_screen_edit_afariapassword");
		fieldIdMap.put(FieldEnum.SUP_USER, "maf_login_screen_edit_supuser");
		fieldIdMap.put(FieldEnum.SUP_ACTIVATION_CODE, "maf_login_screen_edit_actcode");
		fieldIdMap.put(FieldEnum.VAULT_PASSWORD, "maf_login_screen_edit_vaultpassword");
		fieldIdMap.put(FieldEnum.VAULT_CONFIRM_PASSWORD, "maf_login_screen_confirm_vaultpassword");
		fieldIdMap.put(FieldEnum.SERVER_PORT, "maf_login_screen_edit_supserverport");
		fieldIdMap.put(FieldEnum.SERVER_FARMID, "maf_login_screen_edit_supserverfarmid");
		fieldIdMap.put(FieldEnum.SECURITY_CONFIG, "maf_login_screen_edit_supsecurityconfig");
		fieldIdMap.put(FieldEnum.URL_SUFFIX, "maf_login_screen_edit_urlsuffix");
		fieldIdMap.put(FieldEnum.MCIM_PASSCODE, "maf_login_screen_edit_mcimpasscode");
		fieldIdMap.put(FieldEnum.DOMAIN, "maf_login_screen_edit_domain");
		fieldIdMap.put(FieldEnum.GATEWAYCLIENT, "maf_login_screen_edit_gatewayclient");
		fieldIdMap.put(FieldEnum.PINGPATH, "maf_login_screen_edit_pingpath");
		fieldIdMap.put(FieldEnum.DETAILS_CHECKBOX, "maf_login_screen_toggle_details");
		fieldIdMap.put(FieldEnum.PASSCODE_CHECKBOX, "maf_login_screen_check_passcode");
		fieldIdMap.put(FieldEnum.HTTPS_STATUS_CHECKBOX, "maf_login_screen_toggle_protocol");
		fieldIdMap.put(FieldEnum.GW_ONLY_CHECKBOX, "maf_login_screen_toggle_gwonly");
		fieldIdMap.put(FieldEnum.LABEL_SERVER_URL, "maf_login_screen_edit_supserverurl_label");
		fieldIdMap.put(FieldEnum.LABEL_ENDPOINT_USER, "maf_login_screen_edit_epuser_label");
		fieldIdMap.put(FieldEnum.LABEL_ENDPOINT_PASSWORD, "maf_login_screen_edit_eppassword_label");
		fieldIdMap.put(FieldEnum.LABEL_SUP_USER, "login_screen_text_supuser");
		fieldIdMap.put(FieldEnum.LABEL_SUP_ACTIVATION_CODE, "login_screen_text_actcode");
		fieldIdMap.put(FieldEnum.LABEL_SERVER_PORT, "login_screen_text_supserverport");
		fieldIdMap.put(FieldEnum.LABEL_SECURITY_CONFIG, "maf_login_screen_text_supsecurityconfig");
		fieldIdMap.put(FieldEnum.LABEL_URL_SUFFIX, "maf_login_screen_text_urlsuffix");
		fieldIdMap.put(FieldEnum.LABEL_SERVER_FARMID, "login_screen_text_supserverfarmid");
		fieldIdMap.put(FieldEnum.LABEL_LOGIN, "maf_login_screen_text_login");
		fieldIdMap.put(FieldEnum.LABEL_BACKEND_PASSWORD, "maf_login_screen_edit_backendpassword_label");
		fieldIdMap.put(FieldEnum.LABEL_HTTPS_STATUS, "maf_login_screen_text_protocolswitch");
		fieldIdMap.put(FieldEnum.LABEL_GW_ONLY, "maf_login_screen_text_gwonlyswitch");
		fieldIdMap.put(FieldEnum.LABEL_DOMAIN, "maf_login_screen_text_domain");
		fieldIdMap.put(FieldEnum.LABEL_GATEWAYCLIENT, "maf_login_screen_text_gatewayclient");
		fieldIdMap.put(FieldEnum.LABEL_PINGPATH, "maf_login_screen_text_pingpath");
		fieldIdMap.put(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS, "maf_login_screen_mcim_credentials_description");
		fieldIdMap.put(FieldEnum.TEXTFIELD_LOGIN, "maf_login_screen_logon_description");
		fieldIdMap.put(FieldEnum.TEXTFIELD_BACKEND_PASSWORD, "maf_login_screen_text_backendpassword_description");
		fieldIdMap.put(FieldEnum.SEPARATOR_LOGIN_LAYOUT, "maf_login_screen_layout_separator");
		fieldIdMap.put(FieldEnum.TIMEOUT_SPINNER, "maf_login_screen_timeout_spinner");
	}	
	
	/** Instantiates the LogonView by inflating the logon screen layout and populating edit fields, listeners and the action bar.
	 * @param ctx App context
	 * @param ai Attributes of the view
	 */
	public LogonView(Context ctx, AttributeSet ai) {
		super(ctx, ai);
		this.ctx = ctx;
		smpLogger = Supportability.getInstance().getClientLogger(ctx, "com.sap.smp.logonui");
		
		// ViewGroups skip onDraw by default. Clearing the flag lets onDraw run, and it is what
		// notices rotation changes.
		setWillNotDraw(false);

		// internalInit runs before prefs is assigned, so nothing it calls directly may read prefs;
		// the listeners it installs read prefs only later. lgCtx is also still null here, which
		// fillInEditTexts tolerates.
		internalInit(ctx);
        prefs = this.ctx.getSharedPreferences("MAF_PREFERENCE_FILE", Context.MODE_PRIVATE);
	}

	public LogonView(Context context) {
		this(context, null);
	}

	/** Re-evaluates the action bar buttons for the currently shown screen. */
	@Override
	protected void onConfigurationChanged(Configuration newConfig){
		// Works out the current screen from which sections are visible, then rebuilds the Done
		// item from the edit texts themselves rather than the flag arrays. Example: on the manual
		// screen with URL and user filled but the password empty, the first branch falls back to
		// enableLoginButton(), which decides from inputFieldEmptyCheck.
		boolean isAfariaLayoutShown = (findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutIdMap.get(LayoutEnum.AFARIA))).getVisibility() == View.VISIBLE)? true: false;
		boolean isMcimLayoutShown = (findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutIdMap.get(LayoutEnum.MCIM))).getVisibility() == View.VISIBLE)? true : false;
		
		boolean isSecurityLayoutShown = (findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutIdMap.get(LayoutEnum.SECURITY))).getVisibility() == View.VISIBLE)? true : false;
		boolean isMcimCredentialsForUserAndPasswordShown = (((TextView)findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS)))).getVisibility() == View.VISIBLE) ? true : false;
		
		// No provisioning, MCIM, security or MCIM-credentials section is visible, so this is the
		// manual server screen, which needs URL, user and password.
		if (!isAfariaLayoutShown && !isMcimLayoutShown && !isSecurityLayoutShown && !isMcimCredentialsForUserAndPasswordShown ) {  //user manual editing of configuration
			if (serverUrlEdit.getText().length() > 0 && userEdit.getText().length() > 0 && passEdit.getText().length()>0){
				enableLoginButton(true);
			} else {
				enableLoginButton();
			}
		} else if (isMcimLayoutShown && !isSecurityLayoutShown) {
			if (mcimEdit.getText().length() > 0){
				enableMcimActions(true);
			} else {
				enableMcimActions();
			}				
		} else if (!isMcimLayoutShown && !isSecurityLayoutShown && isMcimCredentialsForUserAndPasswordShown) {
			if (userEdit.getText().length() > 0 && passEdit.getText().length()>0){
				enableLoginButtonOnMcimCredentialsScreen(true);
			} else {
				enableLoginButtonOnMcimCredentialsScreen();
			}				
		} else if (!isMcimLayoutShown && !isSecurityLayoutShown && !isMcimCredentialsForUserAndPasswordShown && isAfariaLayoutShown) {
			if (afariaUserEdit.getText().length() > 0 && afariaPassEdit.getText().length()>0){
				enableLoginButtonOnAfariaCredentialsScreen(true);
			} else {
				enableLoginButtonOnAfariaCredentialsScreen();
			}
		} else if (logonPassChangeActivity == null) {
			enableLoginButtonOnVaultInputScreen();
		}
	}

	/** Updates the layout if the display orientation has changed before drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Display.getOrientation returns the rotation constant. The layout is redone only when it
		// differs from the value stored by updateOrientation, so a draw without rotation costs one
		// comparison.
		dpm = ctx.getResources().getDisplayMetrics();
		if (landscape!= ((Activity)ctx).getWindow().getWindowManager().getDefaultDisplay().getOrientation()){
			updateOrientation();
		} 
		super.onDraw(canvas);		
	}

	/** Inflates the XML and sets visibilities.
	 * @param context
	 */
	private void internalInit(Context context) {
		
		/* Log the event */
		MAFLogger.i(LOG_TAG, "Initialization of LogonView");
		smpLogger.logInfo("Initialization of LogonView");
		

		/* get the UI layout from the xml */
		int loginScreenLID = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.layout, "maf_login_screen_universal");

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this view as the root, so every later findViewById searches the inflated
		// hierarchy.
		inflater.inflate(loginScreenLID, this);

		container = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.id, "maf_login_screen_layout_servercontainer"));
        epcontainer = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
                ResourceGroupEnum.id, "maf_login_screen_layout_epcontainer"));
		detcontainer = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx,
				ResourceGroupEnum.id, "login_screen_layout_details"));
		
		// Looked up once here because onConfigurationChanged, fillInEditTexts and fillLogonContext
		// keep testing its visibility.
		afariaCredentialsLayout = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutIdMap.get(LayoutEnum.AFARIA)));
		
		// Must exist before fillInEditTexts, which adds it to the action bar as the cancel
		// navigation.
		by_action = new MAFNavigationAction();
		// fillInEditTexts runs before setChangeListeners, so its setText and setChecked calls
		// reach no watcher or listener during construction.
		fillInEditTexts(context);
		setChangeListeners(context);
		MAFUIFactory.getInstance().reskinUI(this);
		dpm = ctx.getResources().getDisplayMetrics();
		updateOrientation();
	}

	/** Checks the device orientation and adjusts paddings and label visibility accordingly.
	 */
	private void updateOrientation(){
		
		dpm = ctx.getResources().getDisplayMetrics();
		
		// Stores the rotation constant in the static landscape field; onDraw compares against this
		// value.
		landscape = ((Activity)ctx).getWindow().getWindowManager().getDefaultDisplay().getOrientation();
		
		if (landscape == Surface.ROTATION_0 || landscape == Surface.ROTATION_180){ // portrait orientation
			// Compact layout unless the screen is large or xlarge and wider than 800 dp. For
			// example, 1280 px at density 2.0 is 640 dp, which gives the compact layout with
			// labels hidden.
			if (!((int)(dpm.widthPixels/dpm.density) > 800) || !(xlarge || large)){
				((LinearLayout)findViewById(ResourceIdResolver.getResourceId(ctx,ResourceGroupEnum.id,"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
				container.setPadding(10, 0, 10, 0);
                epcontainer.setPadding(10, 0, 10, 0);
				detcontainer.setPadding(10, 0, 10, 0);
				setLabelsVisibility(View.GONE);
			} else {
				((LinearLayout)findViewById(ResourceIdResolver.getResourceId(ctx,ResourceGroupEnum.id,"maf_login_screen_main"))).setPadding(10, 0, 10, 0);
				// Centres the form by padding each side with half the surplus. For widthPixels
				// 2560 at density 2.0: (2560 - 800) / 2.0 = 880, halved to 440 on each side.
				container.setPadding((int)((dpm.widthPixels-800)/dpm.density)/2, 0, (int)((dpm.widthPixels-800)/dpm.density)/2, 0);
                epcontainer.setPadding((int)((dpm.widthPixels-800)/dpm.density)/2, 0, (int)((dpm.widthPixels-800)/dpm.density)/2, 0);
				detcontainer.setPadding((int)((dpm.widthPixels-800)/dpm.density)/2, 0, (int)((dpm.widthPixels-800)/dpm.density)/2, 0);
				setLabelsVisibility(View.VISIBLE);
			}
		} else { // landscape orientation
			// In landscape only the size class matters: large and xlarge screens get fixed 25 px
			// padding and visible labels, others the compact layout.
			if ((xlarge || large)){
				((LinearLayout)findViewById(ResourceIdResolver.getResourceId(ctx,ResourceGroupEnum.id,"maf_login_screen_main"))).setPadding(10, 0, 10, 0);
				container.setPadding(25, 0, 25, 0);
                epcontainer.setPadding(25, 0, 25, 0);
				detcontainer.setPadding(25, 0, 25, 0);
				setLabelsVisibility(View.VISIBLE);
			} else {
				((LinearLayout)findViewById(ResourceIdResolver.getResourceId(ctx,ResourceGroupEnum.id,"maf_login_screen_main"))).setPadding(0, 0, 0, 0);
				container.setPadding(10, 0, 10, 0);
                epcontainer.setPadding(10, 0, 10, 0);
				detcontainer.setPadding(10, 0, 10, 0);
				setLabelsVisibility(View.GONE);
			}
		}
	}



	
	/** Sets change listeners for edit fields, buttons and checkboxes.
	 * @param context
	 */
	private void setChangeListeners(Context context){
		
		//UI elements			
		afariaUserEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.AFARIA_USER)));			
		// Each focus-gated watcher here updates its flag only while its own field has focus.
		// setText on an unfocused field therefore leaves the flags alone, and code paths that fill
		// fields set the flags themselves.
		afariaUserEdit.addTextChangedListener(new TextWatcher(){
				
				public void afterTextChanged(Editable s){
					if (afariaUserEdit.isFocused()){
						if (s.length()>0) inputFieldEmptyCheckAfariaCredentials[0] = true;
						else inputFieldEmptyCheckAfariaCredentials[0] = false;
						enableLoginButtonOnAfariaCredentialsScreen();
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				public void onTextChanged(CharSequence s, int start, int before, int count){}
			});
		
		afariaPassEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
	        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.AFARIA_PASSWORD)));	
		afariaPassEdit.addTextChangedListener(new TextWatcher(){
				
				public void afterTextChanged(Editable s){
					if (afariaPassEdit.isFocused()){
						if (s.length()>0) inputFieldEmptyCheckAfariaCredentials[1] = true;
						else inputFieldEmptyCheckAfariaCredentials[1] = false;
						enableLoginButtonOnAfariaCredentialsScreen();
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				public void onTextChanged(CharSequence s, int start, int before, int count){}
			});
		
        serverUrlEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SERVER_URL)));
        // Kept in a field so that changeTextChangeListenersForMcimDataAndCredentials can detach it
        // later.
        mp_UrlEdit = new TextWatcher(){	
			public void afterTextChanged(Editable s){
				if (serverUrlEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheck[0] = true;
					else inputFieldEmptyCheck[0] = false;
					enableLoginButton();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		};
		serverUrlEdit.addTextChangedListener(mp_UrlEdit);		
        userEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.ENDPOINT_USER)));
        mp_UserEdit = new TextWatcher(){	
			public void afterTextChanged(Editable s){
				if (userEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheck[1] = true;
					else inputFieldEmptyCheck[1] = false;
					enableLoginButton();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		};
		userEdit.addTextChangedListener(mp_UserEdit);
		
        passEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.ENDPOINT_PASSWORD)));
		mp_PassEdit = new TextWatcher(){	
			public void afterTextChanged(Editable s){
				if (passEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheck[2] = true;
					else inputFieldEmptyCheck[2] = false;
					enableLoginButton();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		};
		passEdit.addTextChangedListener(mp_PassEdit);
        vaultPassEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.VAULT_PASSWORD)));
		vaultPassEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (vaultPassEdit.isFocused()){
					// Log the event
					if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
						MAFLogger.i(LOG_TAG, "Vault password text changed"); // TODO make internalizable 
					} else {  // using Supportability API
						smpLogger.logInfo("Vault password text changed"); // TODO make internalizable 
					}

					if(s.length()>0) inputFieldEmptyCheckVault[0] = true;
					else inputFieldEmptyCheckVault[0] = false;
					// Re-evaluates Done on each change; whether the confirmation also counts
					// depends on its visibility.
					enableLoginButtonOnVaultInputScreen();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
        vaultPassConfirmEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.VAULT_CONFIRM_PASSWORD)));
		// Unlike the other watchers, this one runs with or without focus. It flags a mismatch as
		// soon as the confirmation stops being a prefix of the passcode: with passcode "abcd",
		// "ab" passes, "abx" fails on the prefix test and "abcde" fails on length.
		vaultPassConfirmEdit.addTextChangedListener(new TextWatcher(){
	
			public void afterTextChanged(Editable s){
				String pwd = vaultPassEdit.getText().toString();
				String confpass = vaultPassConfirmEdit.getText().toString();
				// The length test comes first because substring(0, confpass.length()) would throw
				// when the confirmation is longer than the passcode.
				if (confpass.length() > pwd.length())
					vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
				else if (!pwd.substring(0, confpass.length()).equals(confpass))
					vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
				// The second flag needs both fields filled, so clearing the passcode also
				// withholds Done.
				if (pwd.length()>0&&confpass.length()>0) inputFieldEmptyCheckVault[1] = true;
				else inputFieldEmptyCheckVault[1] = false;
				enableLoginButtonOnVaultInputScreen();
	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		mcimEdit = (EditText) findViewById(ResourceIdResolver.getResourceId(
				context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.MCIM_PASSCODE)));
		mcimEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (mcimEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcim = true;
					else inputFieldEmptyCheckMcim = false;
					enableMcimActions();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		// Opens ForgotPassDialog with the current lgCtx and listener, so resolveLogonContext must
		// have run before this button is usable.
		Button reregister = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_button_reregister"));
		reregister.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Log the event
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.d(LOG_TAG, "Reregister process"); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logDebug("Reregister process"); // TODO make internalizable
				}

				new ForgotPassDialog(ctx, lgCtx, logonContextListener, "", new boolean[0]).show();
			}

		});
		

		
		Button splashLoginButton = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "splash_screen_button_login"));  
		// For a registered app without a passcode, the splash flag is cleared first so
		// resolveLogonContext goes on to choose a screen. With a passcode, the flag is still set,
		// so that call only refreshes the fields, and enableSplashScreen(false) then clears it and
		// resolves again. An unregistered app goes straight to enableSplashScreen(false), which
		// resolves the context itself.
		splashLoginButton.setOnClickListener(new  View.OnClickListener() {
				
	            public void onClick(View v) {
	            	removeActionsFromActionBar();
	            	if (lgCtx.isRegistered()){
	            		if (!lgCtx.getPasscodeState()) isShowingSplashScreen = false;
	            		resolveLogonContext(lgCtx, logonContextListener, ctx);
	            		if (lgCtx.getPasscodeState()) enableSplashScreen(false);
	            	} else enableSplashScreen(false); // automatically shows the login screen
	            }
	        });

		Button splashSampleDataButton = (Button) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "splash_screen_button_sample_data"));
		splashSampleDataButton.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
                    LogonUIFacade.getInstance().startDemoMode();
	            }
	        });
		
		
		CheckBox detcheck = (CheckBox) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.DETAILS_CHECKBOX)));
        detcheck.setEnabled(true);
		
		// toggleDetails sets this box's checked state again; that fires no second change because
		// the state already matches.
		detcheck.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				toggleDetails(isChecked);
				
			}
		});
				
		CheckBox passcheck = (CheckBox) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.PASSCODE_CHECKBOX)));
        
		// The DV type is changed only when it is defaulton or defaultoff; for alwayson and
		// alwaysoff the box has no effect. Checking it requires a passcode (fields and spinner
		// shown, Done withdrawn until input arrives), and unchecking it offers Done at once.
		passcheck.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogonManager manager = LogonManager.getInstance();
				LogonCore.DVType type = manager.getLogonContext(ctx).getDvType();
				
				if(!(type == LogonCore.DVType.alwaysoff || type == LogonCore.DVType.alwayson)){
					if (isChecked) {
						lgCtx.setDvType(LogonCore.DVType.defaulton);
						lgCtx.setPasscodeState(true);
			        	showPasscodeFields(true);
			        	// The spinner is shown in both cases but enabled only when the password
			        	// policy is writable.
			        	enableTimeoutSpinner(lgCtx.isPwdPolicyWritable(), View.VISIBLE);
						enablePasscodeButton(false);
					} else {
						lgCtx.setDvType(LogonCore.DVType.defaultoff);
						lgCtx.setPasscodeState(false);
			    		showPasscodeFields(false);
			    		enableTimeoutSpinner(false, View.GONE);
			    		enablePasscodeButton(true);
					}
				}
			}
		});
		
		
		
		httpsToggle = (CheckBox) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, "maf_login_screen_toggle_protocol"));

		gwOnly = (CheckBox) findViewById(ResourceIdResolver.getResourceId(
				context, ResourceGroupEnum.id, "maf_login_screen_toggle_gwonly"));

		// a checked toggle means plain HTTP
		httpsToggle.setOnCheckedChangeListener(new OnCheckedChangeListener(){
		
			// fillInEditTexts sets this box to the inverse of isServerHttps(), so the value
			// written back always matches what lgCtx already holds.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
				lgCtx.setServerHttps(!isChecked);
		            
			}
		});
		
		MAFButton forgotMcim = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_button_mcim_forgot"));
		forgotMcim.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new ForgotSsoPasscodeDialog(context).show();
				
			}
			
		});
		
		MAFButton skipMcim = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_button_mcim_skip"));
		// Tells LogonCore the passcode was skipped and clears the field. It then shows the
		// provisioning login screen if lgCtx reports that mode, and the manual screen otherwise.
		skipMcim.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LogonCore.getInstance().skipSSOPasscode();
				if (mcimEdit != null) mcimEdit.setText("");
				if (lgCtx.isAfaria()) {
					showAfariaScreen(lgCtx);
				} else {
					showAutomaticWithoutAfaria();
				}
			}
			
		});
		
		
		changePasscodeButton = (MAFButton) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_button_change_passcode"));
		
		timeoutSection = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_passcode_lock_timeout_section"));
		
		passcodeLockToggle = (MAFCheckBox) findViewById(ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, "maf_login_screen_toggle_passcode"));
		// Programmatic setChecked calls made while initFinished is false, in
		// showPassCodeLockLayout and secureStorePasswordChanged, only switch visibility here. User
		// taps start a passcode change.
		passcodeLockToggle.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {  
				
				if(initFinished){
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							LogonUIFacade.getInstance().changeSecureStorePassword(context, isChecked);
						}
					});
				}
				
				
				if(isChecked){
		            changePasscodeButton.setVisibility(View.VISIBLE);
		       		timeoutSection.setVisibility(View.VISIBLE);
				} else {
		       		changePasscodeButton.setVisibility(View.GONE);
		       		timeoutSection.setVisibility(View.GONE);
				}
				
			}
			
		});
		
		// Passes the passcode state from LogonManager's context, so the change keeps the current
		// on or off setting.
		changePasscodeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((Activity)context).runOnUiThread(new Runnable() {
					public void run() {
						LogonManager manager = LogonManager.getInstance();
						LogonContext lctx = manager.getLogonContext(context);
						LogonUIFacade.getInstance().changeSecureStorePassword(context, lctx.getPasscodeState());
					}
				});
			}
			
		});
		
		// From here on, user toggles of passcodeLockToggle reach changeSecureStorePassword.
		initFinished = true;
	}


	private MAFNavigationAction by_action;
	/** Fills in the edit fields with default or configured values.
	 * @param context
	 */
	private void fillInEditTexts(Context context){
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Preparation of edit fields, listeners, spinner"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Preparation of edit fields, listeners, spinner"); // TODO make internalizable
		}


		/* Replace copyright banner label if necessary */
		final String copyrightStringName = "sap_uex_gold_stripe_copyright";
		int replacementStringId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, copyrightStringName);
		int toReplaceId = ResourceIdResolver.getResourceId(context, ResourceGroupEnum.id, copyrightStringName);
		
		if(replacementStringId > -1 && toReplaceId > -1) {
			TextView target = (TextView) findViewById(toReplaceId);
			if(target != null) {
				target.setText(String.format(getResources().getString(replacementStringId), '\u00A9'));
			}			
		}

		
		String loginstr = null;
		String hostname = null;
		String port = null;
		String farm = null;
		String securityConfig = null;
        String urlSuffix = null;
        String domainStr = null;
        String gatewayStr = null;
		String pingpathStr = null;
		boolean https = false;
		// With lgCtx null, as during construction, every value stays null and https stays false.
		if (lgCtx != null) {
			loginstr = lgCtx.getLogonField("ENDPOINTUSER").getStrValue();			
			hostname = lgCtx.getLogonField("SUP_SERVER_URL").getStrValue();
			port = lgCtx.getLogonField("SUP_SERVER_PORT").getStrValue();
			farm = lgCtx.getLogonField("SUP_SERVER_FARMID").getStrValue();
            securityConfig  = lgCtx.getLogonField("SECURITYCONFIG").getStrValue();
            urlSuffix = lgCtx.getLogonField("URL_SUFFIX").getStrValue();
            gatewayStr = lgCtx.getLogonField("GATEWAYCLIENT").getStrValue();
            domainStr = lgCtx.getLogonField("DOMAIN").getStrValue();
			pingpathStr = lgCtx.getLogonField("SUP_PINGPATH").getStrValue();
			https = lgCtx.isServerHttps()	;		
		}
		
		// Opens the details section when host, port or farm id is missing, which is always the
		// case during construction. Otherwise the section starts collapsed.
		if (hostname==null||farm==null||port==null){
			toggleDetails(true);
		} else {
			toggleDetails(false);			
		}
		
        EditText tmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SERVER_URL)));
		EditText ptmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SERVER_PORT)));
        EditText ftmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SERVER_FARMID)));		
        EditText utmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.URL_SUFFIX)));
        EditText gctmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
				context, ResourceGroupEnum.id, "maf_login_screen_edit_gatewayclient"));
        EditText dtmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
				context, ResourceGroupEnum.id, "maf_login_screen_edit_domain"));
			EditText pptmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
					context, ResourceGroupEnum.id, "maf_login_screen_edit_pingpath"));
        EditText tmp2 = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SECURITY_CONFIG)));
        EditText tmp3 = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.ENDPOINT_USER)));
        EditText pwd = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.ENDPOINT_PASSWORD)));
        // These flags are only raised here, never cleared, so a value present once counts as
        // filled until a focused watcher clears it.
        tmp.setText(hostname);
        tmp3.setText(loginstr);
        if (hostname != null && hostname.length()>0)
        	inputFieldEmptyCheck[0] =true;
        if (tmp3.length()>0)
        	inputFieldEmptyCheck[1] =true;
        // pwd.length() is the length of the password edit text's own content, not of any stored
        // value.
        if (pwd != null && pwd.length()>0)
        	inputFieldEmptyCheck[2] =true;

        ptmp.setText(port);
        ftmp.setText(farm);
        tmp2.setText(securityConfig);
        utmp.setText(urlSuffix);
		gctmp.setText(gatewayStr);
		dtmp.setText(domainStr);
		pptmp.setText(pingpathStr);
        
        // actionBar is assigned here, so this method must run before any enable... method or
        // removeActionsFromActionBar.
        actionBar = (MAFActionBar) findViewById(ResourceIdResolver.getResourceId(
                context, ResourceGroupEnum.id, "maf_login_screen_actionbar"));        
       
       	
		int doneAdded = 
				ResourceIdResolver.getResourceId(context, ResourceGroupEnum.string, "login_screen_button_login_text");
		actionBar.setaLabel(context.getResources().getString(doneAdded));		
		
		actionBar.addNavigationAction(by_action);	
        
		doneAdded = ResourceIdResolver.getResourceId(
                context, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		// Initial items use the log-in label; the enable... methods later replace them with items
		// labelled "next".
		doneItem = new DoneContextBarItem(doneItemId, -1, doneAdded);
		doneItemMcimCredentials = new DoneContextBarItemMcimCredentials(mcimCredentialsItemId, -1, doneAdded);
		doneItemMcimDataAndCredentials = new DoneContextBarItemMcimDataAndCredentials(mcimDataAndCredentialsItemId, -1, doneAdded);
		
		
		doneAdded = ResourceIdResolver.getResourceId(
                context, ResourceGroupEnum.string, "login_screen_action_bar_done");
		doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, doneAdded);
		doneItemUnlock = new DoneContextBarItemUnlock(doneItemUnlockId, -1, doneAdded);
		
		// Chooses the AFARIA flags when that section is visible, otherwise the three manual-screen
		// flags.
		if (afariaCredentialsLayout.getVisibility() == View.VISIBLE){
			enableLoginButtonOnAfariaCredentialsScreen();			
		} else enableLoginButton();
		
		CheckBox ucheck = (CheckBox) findViewById(ResourceIdResolver.getResourceId(
        		context, ResourceGroupEnum.id, "maf_login_screen_toggle_protocol"));
		httpsToggle = ucheck;
		// Checked means plain HTTP, so with lgCtx null the box starts checked. On later calls the
		// listener writes !isChecked, which equals the https value just read, back to lgCtx.
		if (!https){
			ucheck.setChecked(true);    			
		} else {
			ucheck.setChecked(false); 
		}
	}
	
	/** Toggles the visibility of the details section.
	 * @param isChecked
	 */
	private void toggleDetails(boolean isChecked) {
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Toggle details"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Toggle details"); // TODO make internalizable
		}

		
		View details = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, "login_screen_layout_details"));
		CheckBox detcheck = ((CheckBox) findViewById(ResourceIdResolver.getResourceId(
		        		getContext(), ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.DETAILS_CHECKBOX))));
		// Firing the details listener calls this method again with the same value; that second
		// setChecked changes nothing, so the recursion stops there.
		detcheck.setChecked(isChecked);
		detcheck.setVisibility(View.VISIBLE);
		if (isChecked) {
			details.setVisibility(View.VISIBLE);				
		} else {
			details.setVisibility(View.GONE);
		}
	}
	
	/** Provides means of hiding or showing the toggle button.
	 * @param isVisible
	 */
	private void showDetailsToggleButton(boolean isVisible){
		
		View ctoggle = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.DETAILS_CHECKBOX)));
		if (isVisible) {
			ctoggle.setVisibility(View.VISIBLE);
		} else {
			ctoggle.setVisibility(View.GONE);
		}
	}
	
	//TODO to change the method to return some indicator of success
	/** Sets the visibility of a given layout.
	 * @param layout layout to be set visible or gone {@see LayoutEnum}
	 * @param visibility {@link View#GONE}, {@link View#VISIBLE} or {@link View#INVISIBLE}
	 */
	protected void setLayoutVisibility(LayoutEnum layout, int visibility){
		String id= layoutIdMap.get(layout); 
		setNodeVisibility(findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id)), visibility);
	}	
	/** Sets the visibility of a given field.
	 * @param field layout to be set visible or gone {@see FieldEnum}
	 * @param visibility {@link View#GONE}, {@link View#VISIBLE} or {@link View#INVISIBLE}
	 */
	protected void setFieldVisibility(FieldEnum field, int visibility){
		String id= fieldIdMap.get(field); 
		View node = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id));
		node.setVisibility(visibility);
	}	
	
	//TODO to change the method to return some indicator of success
	/** Returns the current visibility of a given field or layout
	 * @param field layout to be checked {@see FieldEnum}
	 * @return {@link View#GONE}, {@link View#VISIBLE} or {@link View#INVISIBLE}
	 */
	protected  int getFieldVisibility(FieldEnum field){
		String id= fieldIdMap.get(field); 
		View node = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id));
		return node.getVisibility();
	}
	
	/** Enables or disables field
	 * @param field Field to change enablement
	 * @param enable Enables the given field if {@link Boolean#true}
	 */
	protected void enableField(FieldEnum field, boolean enable){		
		String id= fieldIdMap.get(field); 
		View node = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id));
		// The node stays focusable by key in both cases; enable controls only touch focus and the
		// enabled state.
		node.setFocusable(true);
		node.setFocusableInTouchMode(enable);
		node.setEnabled(enable);
	}

	/** Enables or disables login button.
	 */
	private void enableLoginButton() {
		boolean enabled = true;
		for (boolean inputFieldIsEmpty : inputFieldEmptyCheck) {
			if (!inputFieldIsEmpty) {
				enabled = false;
				break;
			}
		}
		enableLoginButton(enabled);
		actionBar.allowNavigation(false);
	}
	
	
	/**
	 * Same all-flags test as enableLoginButton() over the two AFARIA flags, without changing
	 * navigation.
	 */
	private void enableLoginButtonOnAfariaCredentialsScreen() {
		boolean enabled = true;
		for (boolean inputFieldIsEmpty : inputFieldEmptyCheckAfariaCredentials) {
			if (!inputFieldIsEmpty) {
				enabled = false;
				break;
			}
		}
		enableLoginButtonOnAfariaCredentialsScreen(enabled);
	}
	
	private void enableLoginButtonOnMcimCredentialsScreen() {
		boolean enabled = true;
		for (boolean inputFieldIsEmpty : inputFieldEmptyCheckMcimCredentials) {
			if (!inputFieldIsEmpty) {
				enabled = false;
				break;
			}
		}
		enableLoginButtonOnMcimCredentialsScreen(enabled);
	}

	private void enableLoginButtonOnMcimDataAndCredentialsScreen() {
		boolean enabled = true;
		for (boolean inputFieldIsEmpty : inputFieldEmptyCheckMcimDataAndCredentials) {
			if (!inputFieldIsEmpty) {
				enabled = false;
				break;
			}
		}
		enableLoginButtonOnMcimDataAndCredentialsScreen(enabled);
	}

	private void enableMcimActions() {
		boolean enabled = inputFieldEmptyCheckMcim;
		enableMcimActions(enabled);
	}
	
	/**
	 * Recomputes whether Done may appear on the passcode screen; the button kind is chosen later
	 * by enablePasscodeButton from isAtVaultScreen.
	 */
	private void enableLoginButtonOnVaultInputScreen() {
		boolean enabled = true;
		// Only defaulton and alwayson require the passcode fields to be filled. Every other DV
		// type enables Done at once.
		if (!DVType.alwaysoff.equals(lgCtx.getDvType()) && (DVType.defaulton.equals(lgCtx.getDvType()) || DVType.alwayson.equals(lgCtx.getDvType()))) {
		// With the confirmation shown, as during passcode creation, both flags must be true. When
		// it is GONE, as on the unlock screen from showDataVaultScreen, only the passcode flag
		// counts.
		if(vaultPassConfirmEdit.getVisibility() != View.GONE) {
			for(boolean inputFieldIsEmpty : inputFieldEmptyCheckVault){
				if (!inputFieldIsEmpty) {
					enabled = false;
					break;
				}
			}			

		}
		else	if (!inputFieldEmptyCheckVault[0]){
					enabled = false;
				}

		} else enabled = true;

		enablePasscodeButton(enabled);
		actionBar.allowNavigation(false);
	}

	/** Makes the Login button visible or not, depending on the state and mode
	 * @param isEnabled
	 */
	private void enableLoginButton(boolean isEnabled) {
		
		// Always removes every Done item first, so at most one is on the bar, and then re-adds the
		// cancel navigation. The new item is labelled "next" rather than with the log-in label
		// used by fillInEditTexts.
		if (isEnabled) {
			removeActionsFromActionBar();
			int doneAdded = 
					ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");
			doneItem = new DoneContextBarItem(doneItemId, -1, doneAdded);
			actionBar.addDefaultAction(doneItem);
			actionBar.addNavigationAction(by_action);						
		} else {		
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}	
	
	private void enableLoginButtonOnAfariaCredentialsScreen(boolean isEnabled) {
		
		if (isEnabled) {
			removeActionsFromActionBar();
			int doneAdded = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");
			// When MCIM provisioned the logon data, the item validates only the two credential
			// fields. Otherwise the general item runs onLogon over all shown fields.
			if (MCIMStatus.mcimProvisionedLogonData.equals(lgCtx.getMCIMState())) {
				doneItem = new DoneContextBarItemAfariaCredentials(doneItemId, -1, doneAdded);
			} else
				doneItem = new DoneContextBarItem(doneItemId, -1, doneAdded);
			actionBar.addDefaultAction(doneItem);
			actionBar.addNavigationAction(by_action);						
		} else {		
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}	

	private void enableLoginButtonOnMcimCredentialsScreen(boolean isEnabled) {
		
		// The item validates user and password and then calls onPasswordGiven rather than onLogon.
		if (isEnabled) {
			removeActionsFromActionBar();
			int doneAdded = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");			
			doneItemMcimCredentials = new DoneContextBarItemMcimCredentials(mcimCredentialsItemId, -1, doneAdded);
			actionBar.addDefaultAction(doneItemMcimCredentials);
			actionBar.addNavigationAction(by_action);						
		} else {		
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}	
	
	private void enableLoginButtonOnMcimDataAndCredentialsScreen(boolean isEnabled) {
		
		// This item runs the full fillLogonContext before calling onPasswordGiven.
		if (isEnabled) {
			removeActionsFromActionBar();
			int doneAdded = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");			
			doneItemMcimDataAndCredentials = new DoneContextBarItemMcimDataAndCredentials(mcimDataAndCredentialsItemId, -1, doneAdded);
			actionBar.addDefaultAction(doneItemMcimDataAndCredentials);
			actionBar.addNavigationAction(by_action);						
		} else {		
			removeActionsFromActionBar();
			actionBar.addNavigationAction(by_action);
		}
	}		
	
	private void enableMcimActions(boolean isEnabled) {
				
		// Disabling only removes doneItem; unlike the other enable methods, it neither clears the
		// other items nor touches the navigation action.
		if (isEnabled) {
			removeActionsFromActionBar();
			int doneAdded = 
					ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_next");
			doneItem = new DoneContextBarItem(doneItemId, -1, doneAdded);
			actionBar.addDefaultAction(doneItem);
		} else {
			actionBar.removeDefaultAction(doneItem);
		}
	}

	private void enablePasscodeButton(boolean isEnabled) {
		
		// At the unlock screen the Done item checks the existing passcode and logs on, and cancel
		// stays available. At passcode creation the item sets a new passcode and no navigation
		// action is re-added.
		if (lgCtx.isAtVaultScreen()) {
			if (isEnabled) {
				removeActionsFromActionBar();
				int doneAdded = 
						ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");
				doneItemUnlock = new DoneContextBarItemUnlock(doneItemUnlockId, -1, doneAdded);
				actionBar.addDefaultAction(doneItemUnlock);
				actionBar.addNavigationAction(by_action);							
			} else {		
				removeActionsFromActionBar();
				actionBar.addNavigationAction(by_action);
			}
		} else {
			if (isEnabled) {
				removeActionsFromActionBar();
				int doneAdded = 
						ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_done");
				doneItemVault = new DoneContextBarItemPassCode(doneItemVaultId, -1, doneAdded);
				actionBar.addDefaultAction(doneItemVault);
			} else {
				removeActionsFromActionBar();
			}
		}

	}
	
	/** Sets the value of an edit field, denoted by FieldEnum
	 * @param field
	 * @param value
	 */
	protected void setFieldValue(FieldEnum field, String value){
		// Only EditText nodes take text; any other widget is logged as a warning and left
		// unchanged.
		View node = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(field)));
		if (node instanceof EditText) {
			((EditText) node).setText(value);
		} else {
			// Log the event
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
				MAFLogger.w(LOG_TAG, "Field isn't EditText!"); // TODO make internalizable
			} else {  // using Supportability API
				smpLogger.logWarning("Field isn't EditText!"); // TODO make internalizable
			}
		}
	}		

	/** Sets the checkbox value on the view.
	 * @param field {@link FieldEnum}
	 * @param value Checkbox (in)activation
	 */
	protected void setFieldValue(FieldEnum field, boolean value) {
		// setChecked fires the box's listener when the state changes. For PASSCODE_CHECKBOX that
		// listener also updates the DV type, fields and Done item.
		View node = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(field)));
		if (node instanceof CheckBox) {
			((CheckBox) node).setChecked(value);
		} else {
			// Log the event
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
				MAFLogger.w(LOG_TAG, "Field isn't CheckBox!"); // TODO make internalizable
			} else {  // using Supportability API
				smpLogger.logWarning("Field isn't CheckBox!"); // TODO make internalizable
			}
		}
	}	
	
	/** Sets the labels visibility.
	 * @param visibility One of{@link View#GONE} or {@link View#VISIBLE} constants
	 */
	protected void setLabelsVisibility(int visibility){
		// Showing restores a label only when its field is visible, so fields hidden by
		// applyFieldVisibility or setFieldValues keep their labels hidden. Hiding applies to all
		// twelve labels regardless.
		if (visibility == View.VISIBLE){
			if (getFieldVisibility(FieldEnum.SERVER_URL)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SERVER_URL, visibility);
			if (getFieldVisibility(FieldEnum.ENDPOINT_USER)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_ENDPOINT_USER, visibility);
			if (getFieldVisibility(FieldEnum.ENDPOINT_PASSWORD)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_ENDPOINT_PASSWORD, visibility);
			if (getFieldVisibility(FieldEnum.SUP_USER)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SUP_USER, visibility);
			if (getFieldVisibility(FieldEnum.SUP_ACTIVATION_CODE)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SUP_ACTIVATION_CODE, visibility);
			if (getFieldVisibility(FieldEnum.SERVER_PORT)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SERVER_PORT, visibility);
			if (getFieldVisibility(FieldEnum.SECURITY_CONFIG)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SECURITY_CONFIG, visibility);
            if (getFieldVisibility(FieldEnum.URL_SUFFIX)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_URL_SUFFIX, visibility);
			if (getFieldVisibility(FieldEnum.SERVER_FARMID)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID, visibility);
			if (getFieldVisibility(FieldEnum.DOMAIN)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_DOMAIN, visibility);
			if (getFieldVisibility(FieldEnum.GATEWAYCLIENT)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_GATEWAYCLIENT, visibility);
			if (getFieldVisibility(FieldEnum.PINGPATH)==View.VISIBLE) setFieldVisibility(FieldEnum.LABEL_PINGPATH, visibility);
		} else {
			setFieldVisibility(FieldEnum.LABEL_SERVER_URL, visibility);
			setFieldVisibility(FieldEnum.LABEL_ENDPOINT_USER, visibility);
			setFieldVisibility(FieldEnum.LABEL_ENDPOINT_PASSWORD, visibility);
			setFieldVisibility(FieldEnum.LABEL_SUP_USER, visibility);
			setFieldVisibility(FieldEnum.LABEL_SUP_ACTIVATION_CODE, visibility);
			setFieldVisibility(FieldEnum.LABEL_SERVER_PORT, visibility);
			setFieldVisibility(FieldEnum.LABEL_SECURITY_CONFIG, visibility);
            setFieldVisibility(FieldEnum.LABEL_URL_SUFFIX, visibility);
			setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID, visibility);
			setFieldVisibility(FieldEnum.LABEL_DOMAIN, visibility);
			setFieldVisibility(FieldEnum.LABEL_GATEWAYCLIENT, visibility);
			setFieldVisibility(FieldEnum.LABEL_PINGPATH, visibility);
		}
	}




	/**
	 * Clears every section, then switches between the splash and login roots. Leaving the splash
	 * resolves the context at once for an unregistered app or when a passcode is set; otherwise
	 * the screen is chosen by a later resolveLogonContext call.
	 */
	public void enableSplashScreen(boolean enabled){
		hideAllUIElements();		
		View splash = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_splash_screen"));
		View login = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen"));
		View actionbar = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen_actionbar"));
		
		if (enabled){
			isShowingSplashScreen = true;
			splash.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			actionbar.setVisibility(View.GONE);
		} else {
			isShowingSplashScreen = false;
			splash.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			actionbar.setVisibility(View.VISIBLE);
			removeActionsFromActionBar();

			if (!LogonUIFacade.getInstance().getLogonCore().isRegistered()) {
				if (lgCtx != null) {
					resolveLogonContext(lgCtx, logonContextListener, ctx);
					// resolveLogonContext has already run with the MCIM setting at this point, so
					// switching MCIM off here only affects later resolutions.
					if ((ClientHubAccessHelper.getInstance().isLibrary() && ClientHub.getInstance().isAvailable()) || !lgCtx.isMcim()) {
						return;
					}
					// MCIM needs an available Client Hub library
					lgCtx.setMCIM(false);
					return;
				}
			}
			if (LogonUIFacade.getInstance().isPasscodeSet()) {
				if (lgCtx != null) {
					resolveLogonContext(lgCtx, logonContextListener, ctx);
				}
			}
		}
	}
	
	
	/**
	 * When logonPassChangeActivity is set, the spinner is not looked up here.
	 * togglePasscodeLockTimeout must already have created timeoutSpinner, which
	 * showPassCodeLockLayout ensures by calling it first.
	 */
	private void initTimeoutSpinner(String spinnerId){
		Context passchange = logonPassChangeActivity; 
		if (passchange == null) {
			passchange = ctx;
			timeoutSpinner = (MAFSpinner)findViewById(ResourceIdResolver.getResourceId(passchange, ResourceGroupEnum.id, spinnerId));
		}
		
		int activitySpinnerPos = LogonCore.getInstance().getLogonContext().getVaultTimeout();
		String currentLang = "";
		String[] items = {""};
		
		int tempPos = -1;
		
		// Refreshes lgCtx from LogonManager, so the writability check and later handlers use the
		// manager's context.
		lgCtx = LogonManager.getInstance().getLogonContext(ctx);
		
		if (lgCtx.isPwdPolicyWritable()){
			String tempSpinStr = getStringResource("login_timeout_immediate");
			
			String min = getStringResource("login_timeout_minute");
			String mins = getStringResource("login_timeout_minutes");
			
			String t1Str = 	"1 "  + min;
			String t5Str = 	"5 "  + mins;
			String t15Str = "15 " + mins;
			String t30Str = "30 " + mins;
			String t60Str = "60 " + mins;
			
			items = new String[]{tempSpinStr, t1Str, t5Str, t15Str, t30Str, t60Str};
			
			// A stored timeout of 300 seconds matches defaultTouts[2] and preselects "5 minutes".
			// A value missing from the table, such as 120, leaves tempPos at -1 and no selection
			// is set.
			if (activitySpinnerPos >= 0)
				for (int i = 0; i < defaultTouts.length; i++) {
					if (defaultTouts[i] == activitySpinnerPos){
						tempPos = i;
						break;
					}
				}
		} else {
			
			// A read-only policy shows a single label built from the stored seconds: 1 gives "1
			// second", 45 gives "45 seconds", 90 rounds 1.5 up to "2 minutes", and 5400 rounds 1.5
			// up to "2 hours". A negative value leaves an empty label.
			if (activitySpinnerPos >= 0) {
				
				if (activitySpinnerPos < 60){
					if (activitySpinnerPos == 0){
						currentLang = getStringResource("login_timeout_immediate");
					} else if (activitySpinnerPos == 1) {
						currentLang = "1 " + getStringResource("login_timeout_second");
					} else 
						currentLang = activitySpinnerPos + " " + getStringResource("login_timeout_seconds");
				} else if (activitySpinnerPos == 60){
					currentLang = "1 " + getStringResource("login_timeout_minute");
				} else if (activitySpinnerPos < 3600) {
					currentLang = Math.round(activitySpinnerPos/60f) + " " + getStringResource("login_timeout_minutes");
				} else if (activitySpinnerPos == 3600) {
					currentLang = "1 " + getStringResource("login_timeout_hour");
				} else if (activitySpinnerPos > 3600) {
					currentLang = Math.round(activitySpinnerPos/3600f) + " " + getStringResource("login_timeout_hours");
				}
			}
			items = new String[]{currentLang};
		}
		@SuppressWarnings({ "unchecked", "rawtypes" })
		MAFSpinnerArrayAdapter adapter = new MAFSpinnerArrayAdapter(passchange, items);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
		timeoutSpinner.setAdapter(adapter);
	
		if (tempPos > -1){
			timeoutSpinner.setSelection(tempPos);
		}
				
		// The listener writes defaultTouts[pos] only when the vault timeout is writable, so the
		// single read-only entry never changes the stored value.
		timeoutSpinner.setOnItemSelectedListener(new myOnItemSelectedListener());
	}
	
	private void enableTimeoutSpinner(boolean enable, int visibility) {	
		Context passchange = logonPassChangeActivity; 
		if (passchange == null) passchange = ctx;
		// The spinner's enabled state and the shared visibility of spinner and label are set
		// separately, so a read-only policy can show a disabled spinner.
		MAFSpinner ts = (MAFSpinner)findViewById(ResourceIdResolver.getResourceId(passchange, ResourceGroupEnum.id, "maf_login_screen_timeout_spinner"));
		ts.setEnabled(enable);
		setFieldVisibility(FieldEnum.TIMEOUT_SPINNER, visibility);		
		findViewById(ResourceIdResolver.getResourceId(passchange, ResourceGroupEnum.id, "maf_login_screen_text_timeout")).setVisibility(visibility);
	}
	
	/** Removes the Done buttons from the action bar
	 */
	private void removeActionsFromActionBar() {
		// Removes all five items whether or not they are on the bar, so callers need not track
		// which one is showing.
		actionBar.removeDefaultAction(doneItem);
		actionBar.removeDefaultAction(doneItemVault);
		actionBar.removeDefaultAction(doneItemUnlock);
		actionBar.removeDefaultAction(doneItemMcimCredentials);
		actionBar.removeDefaultAction(doneItemMcimDataAndCredentials);
	}	

	/** Hides all UI elements.
	 */
	protected void hideAllUIElements() { 
		// Hides every LayoutEnum section together with all its descendants; the next
		// setLayoutVisibility of a section therefore shows all of that section's children again.
		for (LayoutEnum layout : LayoutEnum.values()) {
			String id = layoutIdMap.get(layout);  
			setNodeVisibility(findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id)), View.GONE);
		}
	}
	
	/** Sets visibility for the given node (Field or Layout)
	 * @param v Node to be set
	 * @param visibility Visibility value.
	 */
	private void setNodeVisibility(View v, int visibility) {
		// Walks depth-first and sets the children before the parent itself.
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)v;
			int childCount = group.getChildCount();
			for (int i = 0 ;i < childCount; i++) {
				View child = group.getChildAt(i);
				setNodeVisibility(child, visibility);
			}
		}
		v.setVisibility(visibility);
	}
	
	/** Performs the necessary UI changes in order to the passcode change (change settings) use case.
	 */
	public void showPassCodeLockLayout(Activity logonPassChangeActivity){
		// initFinished stays false while the controls are set from the stored state, so
		// togglePasscodeLockCheckbox does not start a passcode change. enableSplashScreen(false)
		// may resolve the context, and hideAllUIElements then clears whatever that showed.
		initFinished = false;
		this.logonPassChangeActivity = logonPassChangeActivity;
		enableSplashScreen(false);
		hideAllUIElements();
		
		removeActionsFromActionBar();		
		setLayoutVisibility(LayoutEnum.PASSCODE_CHANGE, View.VISIBLE);			
		
		// Order matters: the timeout row and the change button read
		// passcodeLockToggle.isChecked(), and initTimeoutSpinner fills the spinner that
		// togglePasscodeLockTimeout just created.
		togglePasscodeLockCheckbox();
		togglePasscodeLockTimeout();
		togglePasscodeChangeButton();

		initTimeoutSpinner("maf_login_screen_passcode_lock_timeout");
		
		changeBackAction();            	
        
		actionBar.allowNavigation(true);

		initFinished = true;
	}
	
	private void changeBackAction(){
		// Replaces the cancel navigation with a back action on the settings activity, or on ctx
		// when there is none. It then forgets that activity and restores by_action, so the next
		// tap cancels the logon again.
		View.OnClickListener mAction = new View.OnClickListener(){
			public void onClick(View v){				
				((Activity)(logonPassChangeActivity != null ? logonPassChangeActivity : ctx)).onBackPressed();
				if (logonPassChangeActivity != null) logonPassChangeActivity = null;
				// change the back action to the default one
				actionBar.addNavigationAction(by_action);
			}
		};
		actionBar.addNavigationAction(mAction);
	}


	/** Performs the necessary UI changes in order to fit the passcode input (registration) use case.
	 */
	public void showPassCodeInput(){ 
				
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_set_app_passcode");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));
		actionBar.allowNavigation(false);
		
		// initTimeoutSpinner also refreshes lgCtx, so its writability check and the DV type read
		// below use the same context.
		initTimeoutSpinner(fieldIdMap.get(FieldEnum.TIMEOUT_SPINNER));
		lgCtx = LogonManager.getInstance().getLogonContext(ctx);
		
		hideAllUIElements();
		// Showing SECURITY makes all of its children visible, including both passcode fields, so
		// the per-type hiding below must follow it.
		setLayoutVisibility(LayoutEnum.SECURITY, View.VISIBLE);
		
		DVType dvtype = lgCtx.getDvType();

		// alwayson makes the passcode mandatory, hides the checkbox and withholds Done until
		// input. alwaysoff hides the passcode fields and offers Done at once. defaultoff behaves
		// like alwaysoff but leaves the checkbox for the user. Any other type starts with the box
		// checked and requires a passcode.
		if (dvtype.equals(DVType.alwayson)){
			setFieldVisibility(FieldEnum.PASSCODE_CHECKBOX, View.GONE);
			enablePasscodeButton(false);
			enableTimeoutSpinner(lgCtx.isPwdPolicyWritable(), View.VISIBLE);
		} else if (dvtype.equals(DVType.alwaysoff)) {
			setFieldVisibility(FieldEnum.PASSCODE_CHECKBOX, View.GONE);
			showPasscodeFields(false);
			enablePasscodeButton(true);
			enableTimeoutSpinner(false, View.GONE);
		} else if (dvtype.equals(DVType.defaultoff)){
			setFieldValue(FieldEnum.PASSCODE_CHECKBOX, false);
			showPasscodeFields(false);	
			enablePasscodeButton(true);
			enableTimeoutSpinner(false, View.GONE);
		} else {
			setFieldValue(FieldEnum.PASSCODE_CHECKBOX, true);
			enablePasscodeButton(false);
			enableTimeoutSpinner(lgCtx.isPwdPolicyWritable(), View.VISIBLE);
		}
		
		
		// check for errors and put to screen
		EditText tmp = (EditText) findViewById(ResourceIdResolver.getResourceId(
        		getContext(), ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.VAULT_PASSWORD)));

		// A last exception that is not a number is logged and left as 0, which shows no error.
		int errchoice=0;
		try {
			errchoice = Integer.parseInt(lgCtx.getLastException());
		} catch (NumberFormatException e) {
			// Log the event
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
				MAFLogger.e(LOG_TAG, "Invalid error number format!"); // TODO make internalizable
			} else {  // using Supportability API
				smpLogger.logError("Invalid error number format!"); // TODO make internalizable
			}
		}

		// Codes 51 to 56 each select their own message resource, 0 sets nothing, and any other
		// number selects the generic message.
		switch (errchoice){
			case 51: tmp.setError(getStringResource("login_api_error_msg_password_too_short")); break;
			case 52: tmp.setError(getStringResource("login_api_error_msg_password_no_digit")); break;
			case 55: tmp.setError(getStringResource("login_api_error_msg_password_no_special")); break;
			case 56: tmp.setError(getStringResource("login_api_error_msg_password_no_unique")); break;
			case 53: tmp.setError(getStringResource("login_api_error_msg_password_no_upper")); break;
			case 54: tmp.setError(getStringResource("login_api_error_msg_password_no_lower")); break;
			case 0: break; // i.e. no error
			default: tmp.setError(getStringResource("login_api_error_msg_password_unidentified_error")); break;
		}
		
		tmp.invalidate();
		tmp.requestFocus();
		
		
		actionBar.allowNavigation(false);
		
		} 
	
	/** Shows or hides passcode fields according to the parameter
	 * @param bool boolean value for visibility - {@link Boolean#true} for visible
	 */
	private void showPasscodeFields(boolean bool){
		View other = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.VAULT_PASSWORD)));
		View conf = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.VAULT_CONFIRM_PASSWORD)));
		if (bool){
			other.setVisibility(View.VISIBLE);
			conf.setVisibility(View.VISIBLE);
		} else {
			other.setVisibility(View.GONE);
			conf.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Shows the login section, then swaps its description, label and separator for the MCIM
	 * credentials text. The manual creation policy also opens a reduced details section.
	 */
	private void showAfariaScreen(LogonContext logonContext) {
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));
		
		hideAllUIElements();
		
		removeActionsFromActionBar();		
		setLayoutVisibility(LayoutEnum.LOGIN, View.VISIBLE);		
		
		((TextView)findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.TEXTFIELD_LOGIN)))).setVisibility(View.GONE);
		((TextView)findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.LABEL_LOGIN)))).setVisibility(View.GONE);
		findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.SEPARATOR_LOGIN_LAYOUT))).setVisibility(View.GONE);
		((TextView)findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS)))).setVisibility(View.VISIBLE);
		
		if (logonContext.getUserCreationPolicy().equals(UserCreationPolicy.manual)) {
			toggleManualCreation();
		}
	}

	private void toggleManualCreation() {
		// toggleDetails(true) makes the details checkbox visible, so
		// showDetailsToggleButton(false) has to come after it; the listed rows are then hidden and
		// the other detail rows stay editable.
		setLayoutVisibility(LayoutEnum.FURTHERLOGIN, View.VISIBLE);		
		toggleDetails(true);
		LinearLayout protocolSwitch = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen_row_protocolswitch"));
		LinearLayout port = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "login_screen_details_port"));
        LinearLayout urlSuffix = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen_row_urlsuffix"));
        LinearLayout securityConfig = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "maf_login_screen_row_supsecurityconfig"));
		LinearLayout farmId = (LinearLayout) findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, "login_screen_details_farmid"));
		showDetailsToggleButton(false);
		protocolSwitch.setVisibility(View.GONE);
		port.setVisibility(View.GONE);
        urlSuffix.setVisibility(View.GONE);
        securityConfig.setVisibility(View.GONE);
        farmId.setVisibility(View.GONE);
	}
	
	private void showMcimScreen() {
		int doneAdded = ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_enter_sso_passcode");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));

		// No Done item is added here; enableMcimActions adds one once the passcode field gets
		// text.
		hideAllUIElements();

		removeActionsFromActionBar();		
		setLayoutVisibility(LayoutEnum.MCIM, View.VISIBLE);		
	}
	
	public void showCredentialsInput() {
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_enter_credential");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));

		hideAllUIElements();

		removeActionsFromActionBar();		
		setLayoutVisibility(LayoutEnum.LOGIN, View.VISIBLE);		
		
		setFieldVisibility(FieldEnum.TEXTFIELD_LOGIN, View.GONE);
		setFieldVisibility(FieldEnum.LABEL_LOGIN, View.GONE);
		setFieldVisibility(FieldEnum.SEPARATOR_LOGIN_LAYOUT, View.GONE);
		setFieldVisibility(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS, View.VISIBLE);
		
		// Swaps the user and password watchers before seeding the flags. Flags are only raised
		// from current text, never lowered, because the watchers react only to focused edits.
		changeTextChangeListenersForMcimCredentials();
		
		if (userEdit.getText().length()>0) inputFieldEmptyCheckMcimCredentials[0] = true;
		if (passEdit.getText().length()>0) inputFieldEmptyCheckMcimCredentials[1] = true;
		enableLoginButtonOnMcimCredentialsScreen();
}

	public void showCredentialsInputInvalidPwd() {
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_enter_credential");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));

		hideAllUIElements();
		
		removeActionsFromActionBar();		
		setLayoutVisibility(LayoutEnum.LOGIN, View.VISIBLE);		
		
		setFieldVisibility(FieldEnum.TEXTFIELD_LOGIN, View.GONE);
		setFieldVisibility(FieldEnum.LABEL_LOGIN, View.GONE);
		setFieldVisibility(FieldEnum.SEPARATOR_LOGIN_LAYOUT, View.GONE);
		setFieldVisibility(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS, View.VISIBLE);
		
		changeTextChangeListenersForMcimCredentials();
		
		// Prefills the user from lgCtx and locks it, and sets its flag by hand because setText on
		// an unfocused field reaches no watcher. The password must be typed again before Done
		// appears.
		String user = lgCtx.getLogonField("ENDPOINTUSER").getStrValue();
		
		userEdit.setText(user);
		userEdit.setEnabled(false);
		inputFieldEmptyCheckMcimCredentials[0] =true;		
	}

	public void showAfariaCredentialsScreen() {
	int doneAdded = 
			ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_enter_afaria_credentials_title");
	actionBar.setaLabel(ctx.getResources().getString(doneAdded));
	
	// Action bar items are not cleared here; the AFARIA watchers add or remove Done as the fields
	// change.
	hideAllUIElements();
		
		setLayoutVisibility(LayoutEnum.AFARIA, View.VISIBLE);
	}	
	
	
	public void showLogonScreen() {
		// Sets up the manual screen, then redirects the URL, user and password watchers to the
		// data-and-credentials flags so that Done runs the full fillLogonContext.
		showAutomaticWithoutAfaria(); 
		changeTextChangeListenersForMcimDataAndCredentials();
		enableLoginButtonOnMcimDataAndCredentialsScreen();
	}
	
	private void togglePasscodeLockCheckbox() {
		LogonManager manager = LogonManager.getInstance();
		LogonContext lctx = manager.getLogonContext(ctx);
		boolean isChecked = lctx.getPasscodeState();
		
		passcodeLockToggle.setChecked(isChecked);
		
		// Mandatory DV types lock the toggle in its current state. The toggle is never re-enabled
		// here.
		if(LogonCore.DVType.alwaysoff.equals(lctx.getDvType()) || LogonCore.DVType.alwayson.equals(lctx.getDvType())){
			passcodeLockToggle.setEnabled(false);
		}
	}

	private void togglePasscodeLockTimeout(){
		Context passchange = logonPassChangeActivity;
		if (passchange == null) passchange = ctx;
		
		LinearLayout ts = (LinearLayout)findViewById(ResourceIdResolver.getResourceId(passchange, ResourceGroupEnum.id, "maf_login_screen_passcode_lock_timeout_section"));
		// Replaces the widget at index 1 of the timeout row with a fresh spinner on the settings
		// context, so the row must already hold at least two children.
		ts.removeViewAt(1);
		timeoutSpinner = new MAFSpinner(passchange);
		if (!passcodeLockToggle.isChecked()) {
			ts.setVisibility(View.GONE);
		} else { 
			ts.setVisibility(View.VISIBLE);
			timeoutSpinner.setEnabled(true);			
		}
		// A read-only password policy disables the new spinner even when the row is shown.
		if (!lgCtx.isPwdPolicyWritable()){
			timeoutSpinner.setEnabled(false);
		}
		ts.addView(timeoutSpinner, 1);		
	}
	
	private void togglePasscodeChangeButton() {
		if (!passcodeLockToggle.isChecked()) {
			changePasscodeButton.setVisibility(View.GONE);
		} else {
			changePasscodeButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Detaches only the default watchers kept in fields; each call adds a new watcher for user and
	 * password that feeds inputFieldEmptyCheckMcimCredentials.
	 */
	private void changeTextChangeListenersForMcimCredentials() {		
		userEdit.removeTextChangedListener(mp_UserEdit);
		userEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (userEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcimCredentials[0] = true;
					else inputFieldEmptyCheckMcimCredentials[0] = false;
					enableLoginButtonOnMcimCredentialsScreen();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		passEdit.removeTextChangedListener(mp_PassEdit);
		passEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (passEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcimCredentials[1] = true;
					else inputFieldEmptyCheckMcimCredentials[1] = false;
					enableLoginButtonOnMcimCredentialsScreen();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
	}
	
	private void changeTextChangeListenersForMcimDataAndCredentials() {		
		// Each of the three new watchers feeds inputFieldEmptyCheckMcimDataAndCredentials instead
		// of inputFieldEmptyCheck.
		serverUrlEdit.removeTextChangedListener(mp_UrlEdit);
		serverUrlEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (serverUrlEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcimDataAndCredentials[0] = true;
					else inputFieldEmptyCheckMcimDataAndCredentials[0] = false;
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		userEdit.removeTextChangedListener(mp_UserEdit);
		userEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (userEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcimDataAndCredentials[1] = true;
					else inputFieldEmptyCheckMcimDataAndCredentials[1] = false;
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
				}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		passEdit.removeTextChangedListener(mp_PassEdit);
		passEdit.addTextChangedListener(new TextWatcher(){				
			public void afterTextChanged(Editable s){
				if (passEdit.isFocused()){
					if (s.length()>0) inputFieldEmptyCheckMcimDataAndCredentials[2] = true;
					else inputFieldEmptyCheckMcimDataAndCredentials[2] = false;
					enableLoginButtonOnMcimDataAndCredentialsScreen();
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
	}
	
	/**
	 * Unlock screen: only the passcode field is shown and cleared, and the confirmation is hidden,
	 * which makes enableLoginButtonOnVaultInputScreen check only the first vault flag.
	 */
	private void showDataVaultScreen(){
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_set_app_passcode");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));
		actionBar.allowNavigation(false);
		
		hideAllUIElements();
		removeActionsFromActionBar();
		
		setLayoutVisibility(LayoutEnum.SECURITY, View.VISIBLE);
		
		setFieldVisibility(FieldEnum.PASSCODE_CHECKBOX, View.GONE);
		setFieldVisibility(FieldEnum.VAULT_PASSWORD, View.VISIBLE);
		setFieldValue(FieldEnum.VAULT_PASSWORD, "");
		setFieldVisibility(FieldEnum.VAULT_CONFIRM_PASSWORD, View.GONE);
		setFieldValue(FieldEnum.VAULT_CONFIRM_PASSWORD, "");
		
		enableTimeoutSpinner(false, View.GONE);
		
		setLayoutVisibility(LayoutEnum.BUTTONS, View.VISIBLE);
			
		// Marks the three manual-screen flags as filled, so enableLoginButton() does not count
		// them as empty while those fields are hidden.
		inputFieldEmptyCheck[0]=true; inputFieldEmptyCheck[1]=true; inputFieldEmptyCheck[2]=true;
	}	
	
	private void showAutomaticWithoutAfaria() {
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));

		hideAllUIElements();

		// Sections are shown first, and then the MCIM text is hidden and applyFieldVisibility
		// runs, because showing a section makes all of its children visible again.
		setLayoutVisibility(LayoutEnum.SERVER, View.VISIBLE);
		setLayoutVisibility(LayoutEnum.LOGIN, View.VISIBLE);
		View v = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS)));
		v.setVisibility(View.GONE);
		setLayoutVisibility(LayoutEnum.FURTHERLOGIN, View.VISIBLE);
		toggleDetails(true);
		applyFieldVisibility();
		
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Current setting: Automatic login without Afaria"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Current setting: Automatic login without Afaria"); // TODO make internalizable
		}

	}
	
	private void showLoginDataWithProvider() {
		int doneAdded = 
				ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.string, "login_screen_action_bar_log_in");
		actionBar.setaLabel(ctx.getResources().getString(doneAdded));

		hideAllUIElements();
		
		setLayoutVisibility(LayoutEnum.SERVER, View.VISIBLE);
		setLayoutVisibility(LayoutEnum.LOGIN, View.GONE);
		
		// The login section is hidden here, so the user and password flags are set by hand and
		// only the URL decides whether Next appears.
		inputFieldEmptyCheck[1]=true; inputFieldEmptyCheck[2] = true;
		
		View v = findViewById(ResourceIdResolver.getResourceId(ctx, ResourceGroupEnum.id, fieldIdMap.get(FieldEnum.TEXTFIELD_MCIM_CREDENTIALS)));
		v.setVisibility(View.GONE);
		
		setLayoutVisibility(LayoutEnum.FURTHERLOGIN, View.VISIBLE);
		
		toggleDetails(true);
		applyFieldVisibility();
		enableLoginButton();
		
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {			
		MAFLogger.i(LOG_TAG, "Current setting: login with certificate provider"); // TODO make internalizable
		} else {  // using Supportability API
		smpLogger.logInfo("Current setting: login with certificate provider"); // TODO make internalizable
		}
	}
	
	private LogonContextListener logonContextListener;

	/** Main function to determine lifecycle of Logon View -- i.e. changes to be made according to current state.
	 * @param lgCtx Current {@see LogonContext}
	 * @param logonContextListener The Listener to be set for Logon View callbacks
	 * @param context
	 */
	
	public void resolveLogonContext(LogonContext lgCtx, LogonContextListener logonContextListener, Context context){
		
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Resolve logon context"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Resolve logon context"); // TODO make internalizable
		}

		this.logonContextListener = logonContextListener;		
		this.lgCtx = lgCtx;
		fillInEditTexts(context);
		
		// While the splash is showing, only the fields are refreshed. The splash Login button and
		// enableSplashScreen(false) clear the flag and call this method again.
		if(!isShowingSplashScreen)
		{
		
		boolean isMcim = lgCtx.isMcim();
		MCIMStatus mcimState = lgCtx.getMCIMState();
		
		// At logout no screen is chosen; the method only marks invalid fields and redoes the
		// orientation layout.
		if(!lgCtx.isAtLogout()){
			if(lgCtx.isRegistered()){							
				// Registered without an available store, so a passcode has to be created.
				if(!LogonCore.getInstance().isStoreAvailable()){
					showPassCodeInput();
				} else {
					// The vault-screen flag makes enablePasscodeButton use the unlock item.
					// Without a passcode, onLogon copies the shown fields and notifies the
					// listener at once.
					this.lgCtx.setAtVaultScreen(true);
					if (lgCtx.getPasscodeState()) showDataVaultScreen();
					else onLogon();
				}
			} else {
				if (isMcim && !MCIMStatus.mcimSkipped.equals(mcimState)) {
					showMcimScreen();
				} 
				else {

					// The default branch covers every provisioning state except the two handled
					// below.
					switch(lgCtx.getAfariaState()){
						default:
							// No Afaria available, user can take a customized UI way
							if (prefs.getBoolean(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MOBILEPLACE.toString(), true) ){
								LogonManager logonMgr = LogonManager.getInstance();
								initMobilePlace(context);
								
								
								// reads the mp_ fields that the initMobilePlace callback fills.
								// Without a SAML2 config or certificate provider, this falls back
								// to the manual screen with any downloaded server values applied.
								if (mp_authConfList == null || mp_authConfList.size() < 1 || (extractSAML2Config(mp_authConfList)==null && extractCertificateSDKProvider(mp_authConfList)==null)) {
									
		                			if (mp_code == null && mp_message == null && mp_lang == null && mp_logtoken == null) {
                						showAutomaticWithoutAfaria();
                						setFieldValues();
                						} else {
                							// An error response is shown in a long toast. The
                							// error fields are then cleared and the whole
                							// resolution runs again, including a new
                							// initMobilePlace request.
                							Toast failureToast = Toast.makeText(context, "Code: " + mp_code +"\r\n" + "Message: " + mp_message +"\r\n"
                							+ "Language: " + mp_lang +"\r\n" + "Log Token: "  + mp_logtoken, Toast.LENGTH_LONG);
                							failureToast.show();	
                							mp_code = null; mp_message = null; mp_lang = null; mp_logtoken = null;
                							resolveLogonContext(lgCtx, logonContextListener, context);
                						}			                					
			                		
			                	} else {
						                	
			                		// The downloaded auth configs are handed to LogonManager,
			                		// where the preference-off branch below reads them on later
			                		// passes.
			                		logonMgr.setAuthConfigs(mp_authConfList);
			                		
			                		if (mp_host == null || mp_host.length() < 1 || mp_port == null || mp_port.length() < 1 || mp_protocol == null || mp_protocol.length() < 1) {
			                			if (mp_code == null && mp_message == null && mp_lang == null && mp_logtoken == null) {
	                						showAutomaticWithoutAfaria();
	                						setFieldValues();
	                						setLayoutVisibility(LayoutEnum.LOGIN, View.GONE);
	                						// Host, port or protocol is missing. The login section
	                						// is hidden, yet Next is offered straight away, so the
	                						// user can log on with whatever server values are
	                						// shown.
	                						enableLoginButton(true);
	                						} else {
	                							Toast failureToast = Toast.makeText(context, "Code: " + mp_code +"\r\n" + "Message: " + mp_message +"\r\n"
	                							+ "Language: " + mp_lang +"\r\n" + "Log Token: "  + mp_logtoken, Toast.LENGTH_LONG);
	                							failureToast.show();	
	                							mp_code = null; mp_message = null; mp_lang = null; mp_logtoken = null;
	                							resolveLogonContext(lgCtx, logonContextListener, context);
	                						}			                						
			                		} else {
			                			setFieldValues();
			                			AuthConfig provider = extractSAML2Config(mp_authConfList);
			                			
	                			    	provider = extractCertificateSDKProvider(mp_authConfList);
				            			// A certificate provider config sets the certificate user
				            			// creation policy in both the stored defaults and lgCtx.
				            			if (null != (provider)) { // provider inside logCtx and shared preferences are set by the App
				            				LogonUIFacade.getInstance().setDefaultValue(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, UserCreationPolicy.certificate.toString());
	    					            	lgCtx.setUserCreationPolicy(UserCreationPolicy.certificate);
				            			}
				            			
			                			// All server values came from the download, so no form is
			                			// shown and the listener continues the logon with lgCtx.
			                			logonContextListener.onLogonContextUpdated(lgCtx);
			                		}
			                	}
								} else {
									// Preference off: the decision rests on the stored server URL
									// and the auth configs LogonManager already holds.
									String supServerUrl = lgCtx.getLogonField("SUP_SERVER_URL").getStrValue();
									String backupSupServerUrl = lgCtx.getLogonField("SUP_SERVER_URL").getStrValue();										
									AuthConfig authConfig = null;
									List<AuthConfig> l = LogonManager.getInstance().getAuthConfigs();
					                if (supServerUrl == null || backupSupServerUrl == null || 
					                		(supServerUrl.isEmpty() && backupSupServerUrl.isEmpty()) || (l == null || l.size() < 1)) {																		
							            // Without stored data, the certificate policy combined
							            // with a LogonManager provider leads to the URL-only
							            // provider screen; everything else gets the manual screen.
							            if (  lgCtx.getUserCreationPolicy().equals(UserCreationPolicy.certificate) && LogonManager.getInstance().isProvider()) {
							            	showLoginDataWithProvider();
							            } else {
							            	showAutomaticWithoutAfaria();
							            }
					                } else {
				            			authConfig = extractCertificateSDKProvider(l);
		                			if (null != (authConfig)) { // provider inside logCtx and shared preferences are set by the App
		                				LogonUIFacade.getInstance().setDefaultValue(SharedPreferenceKeys.PREFERENCE_ID_USERCREATIONPOLICY, UserCreationPolicy.certificate.toString());
					            		lgCtx.setUserCreationPolicy(UserCreationPolicy.certificate);
		                			}

		                			setFieldValues();
					                logonContextListener.onLogonContextUpdated(lgCtx);
					            }
							}
							break;
						case kAfariaStatusProvisionComplete:
							// Refreshes the fields with the provisioned values before choosing
							// between the credentials section and the login screen.
							fillInEditTexts(context);
							UserCreationPolicy policy = lgCtx.getUserCreationPolicy();
							if(UserCreationPolicy.certificate.equals(policy)){
								showAfariaCredentialsScreen();
							} 
							else {							
								showAfariaScreen(lgCtx);
							}
									 
							break;
						case kAfariaStatusCredentialsNeeded:
							showAfariaCredentialsScreen();
							break;
					}
				}	
			}
			// Navigation arrows are switched off for every non-logout screen chosen above.
			actionBar.allowNavigation(false);
		}
		
		markInvalidFields();
		
		updateOrientation();
		}

	}	
	
	/**
	 * Returns the first Saml2Config in list order, or null. The list must not be null; the caller
	 * checks that before calling.
	 */
	private AuthConfig extractSAML2Config(List<AuthConfig> authConfList) {
		AuthConfig returnValue = null;
		for (AuthConfig config : authConfList) {
			if (config instanceof Saml2Config) {
				returnValue = config;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Returns the first GenericConfig whose auth type equals "certificate.sdkprovider", ignoring
	 * case; a null or empty list yields null.
	 */
	private AuthConfig extractCertificateSDKProvider(List<AuthConfig> authConfList) {
		AuthConfig returnValue = null;
		if (authConfList != null && authConfList.size() > 0) {		
			for (AuthConfig config : authConfList) {
				if (config instanceof GenericConfig && ((GenericConfig)config).getAuthType().equalsIgnoreCase("certificate.sdkprovider")) {
					returnValue = config;
					break;
				}
			}
		}
		return returnValue;
	}


	/* Mobile Place Features */
	private void initMobilePlace(final Context context) {
		LogonManager logonMgr = LogonManager.getInstance();
        String clientVersion = prefs.getString(SharedPreferenceKeys.PREFERENCE_CLIENT_VERSION.toString(), "1.0");
        String applicationId = logonMgr.getAppId();
        
    	ConfigurationController ctrl = new ConfigurationController(context);
    	ctrl.getConfigurationParameters(context, applicationId, clientVersion, new ConfigurationController.CompletionListener() {
    		// Set by either result callback. onStartDownloading shows the progress and blocks the
    		// UI only while no response has arrived, and then resets the flag.
    		private boolean responseReceived = false;
    		private final UIBlocker blocker = UIBlocker.getInstance();
    		
    		@Override
    		public void onStartDownloading() {
    			if (!responseReceived) {
    				showProgress(context);
    				blocker.block();
    			}
    			responseReceived = false;
    		}
    		
			@Override
			public void onSuccess(IConfigurationParameters configParameters) {
				responseReceived = true;
				// A null response and an unknown parameter type both leave every mp_ field as it
				// was.
				if (configParameters != null) {
					if (configParameters instanceof IValidConfigurationParameters) {
						IValidConfigurationParameters validConfigParameters = (IValidConfigurationParameters)configParameters;
						mp_host = validConfigParameters.getHost();
						mp_port = validConfigParameters.getPort();
						mp_protocol = validConfigParameters.getProtocol();
						mp_relayPath = validConfigParameters.getRelayPath();
						mp_farmId = validConfigParameters.getFarmId();
						mp_authConfList = validConfigParameters.getAuthConfigs();
					} else if (configParameters instanceof IInvalidConfigurationParameters) {
						IInvalidConfigurationParameters invalidConfigParameters = (IInvalidConfigurationParameters)configParameters;
						mp_code = invalidConfigParameters.getCode();
						mp_message = invalidConfigParameters.getMessage();
						mp_lang = invalidConfigParameters.getLang();
						mp_logtoken = invalidConfigParameters.getLogtoken();
					}
				}
				
				// Unblocks and hides only when a progress dialog is showing, which pairs the
				// unblock with the block in onStartDownloading.
				if (isShowingProgressDialog()) {
					blocker.unblock();
					hideProgress();
				}				
			}

			@Override
			public void onError(Throwable error) {
				responseReceived = true;
				if (isShowingProgressDialog()) {
					blocker.unblock();
					hideProgress();
				}
			}
        });
        
	}
	
	/**
	 * For each non-empty downloaded value, writes it into the LogonField and hides the field and
	 * its label, so the user cannot change it. Values that are absent keep their fields as they
	 * are.
	 */
	private void setFieldValues() {
		Map<String, LogonField> fields = lgCtx.getLogonFields();
		
		if (mp_host != null && mp_host.length() > 0) {
			fields.get("SUP_SERVER_URL").setValue(mp_host);
			setLayoutVisibility(LayoutEnum.SERVER, View.GONE);
			setFieldVisibility(FieldEnum.SERVER_URL, View.GONE);
			setFieldVisibility(FieldEnum.LABEL_SERVER_URL, View.GONE);
		} 
		
		if (mp_port != null && mp_port.length() > 0) {
			fields.get("SUP_SERVER_PORT").setValue(mp_port);
			setFieldVisibility(FieldEnum.SERVER_PORT, View.GONE);
			setFieldVisibility(FieldEnum.LABEL_SERVER_PORT, View.GONE);
		} 
		
		if (mp_protocol != null && mp_protocol.length() > 0) {
			// Compared ignoring case: "HTTPS" selects HTTPS, while "http" or any other value
			// selects plain HTTP.
			if ("https".equalsIgnoreCase(mp_protocol)) {
				lgCtx.setServerHttps(true);
			} else {
				lgCtx.setServerHttps(false);
			}
			setFieldVisibility(FieldEnum.HTTPS_STATUS_CHECKBOX, View.GONE);
			setFieldVisibility(FieldEnum.LABEL_HTTPS_STATUS, View.GONE);
		} 
		
		if (mp_relayPath != null && mp_relayPath.length() > 0) {
			fields.get("URL_SUFFIX").setValue(mp_relayPath);
			setFieldVisibility(FieldEnum.URL_SUFFIX, View.GONE);
			setFieldVisibility(FieldEnum.LABEL_URL_SUFFIX, View.GONE);
		}

		if (mp_farmId != null && mp_farmId.length() > 0) {
			fields.get("SUP_SERVER_FARMID").setValue(mp_farmId);
			setFieldVisibility(FieldEnum.SERVER_FARMID, View.GONE);
			setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID, View.GONE);
		}
	}
	
	/** Highlights the fields whose validation state is invalid. */
	private void markInvalidFields() {

		// Marks invalid fields
		Map<String, LogonField> fields = lgCtx.getLogonFields(); 
		if (fields!=null){
			Iterator<String> iter = fields.keySet().iterator();
			String id;
			LogonField field;
			String logMessage;
			while (iter.hasNext()){
				id = iter.next();
				field = lgCtx.getLogonField(id);
				if (field.getValidationState().equals(ValidationStateEnum.INVALID)){
					
					// Log the event with both loggers
					logMessage = "Invalid field: " + field.getType();
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
					smpLogger.logInfo(logMessage); // TODO make internalizable

					TextView error = (TextView) findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, id));
					if (error != null && error.getVisibility() == View.VISIBLE) error.setError(getStringResource(field.getMessageName()));
					else {
						logMessage = "The textview is not found or not visible: " + id;
						
						// Log the event with both loggers
						MAFLogger.d(LOG_TAG, logMessage); // TODO make internalizable
						smpLogger.logDebug(logMessage); // TODO make internalizable

					}
				}
					
			}
		}
	}

	/** This method is invoked when the user has entered credentials and pressed the
	 * Login button. It refreshes the logon context with the information present in the fields
	 * and notifies the listener.
	 */
	private void onLogon() {
		
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Processing logon information"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Processing logon information"); // TODO make internalizable
		}

		try {
			fillLogonContext(idMatching);
		} catch(LogonViewException e) {

			// Log the event
			if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
				MAFLogger.i(LOG_TAG, "There was an error with the input fields!"); // TODO make internalizable
			} else {  // using Supportability API
				smpLogger.logInfo("There was an error with the input fields!"); // TODO make internalizable
			}

			return;
		}
		
		LogonField mobileUserField =  lgCtx.getLogonField("USERNAME");
		// A non-empty mobile user value switches lgCtx to the manual user creation policy before
		// the listener is told.
		if (mobileUserField.getStrValue() != null && !mobileUserField.getStrValue().equals("")) {
			lgCtx.setUserCreationPolicy(UserCreationPolicy.manual);				
		}	
		
		logonContextListener.onLogonContextUpdated(lgCtx);
	
	}
	
	/**
	 * Copies each shown edit text named in the map into its LogonField, re-raising the filled
	 * flags and refreshing the Done item on the way. Validation applies to every field on the
	 * manual screen, to user and password only on the AFARIA screen, and to the MCIM passcode only
	 * on the MCIM screen.
	 */
	private void fillLogonContext(Map<String, String> m) throws LogonViewException{
		
		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Fill up logon context from UI"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Fill up logon context from UI"); // TODO make internalizable
		}

		
		boolean errors = false;
				
		View v = findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, layoutIdMap.get(LayoutEnum.MCIM)));
		boolean isMcimLayoutShown = false;
		if(v != null && v.getVisibility() == View.VISIBLE) isMcimLayoutShown = true;	
		
		boolean isAfariaLayoutShown = (afariaCredentialsLayout.getVisibility() == View.VISIBLE)? true : false;
		
		for (Entry<String, String> iter: m.entrySet()){
			EditText tmp = ((EditText) findViewById(ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.id, iter.getValue())));
			// isShown requires the view and all its ancestors to be visible, so hidden fields keep
			// their previous LogonField values.
			if (tmp.isShown()){
					String str = tmp.getText().toString();					
					if (iter.getValue().equals("maf_login_screen_edit_supserverurl")){
						if (str.length()>0){
							inputFieldEmptyCheck[0] = true;
							inputFieldEmptyCheckMcimDataAndCredentials[0] = true;
						}
					} 
					if (iter.getValue().equals("maf_login_screen_edit_epuser")){
						if (str.length()>0) {
							inputFieldEmptyCheck[1] = true;
							inputFieldEmptyCheckMcimDataAndCredentials[1] = true;
						}							
					}
					if (iter.getValue().equals("maf_login_screen_edit_eppassword")){
						if (str.length()>0) {
							inputFieldEmptyCheck[2] = true;
							inputFieldEmptyCheckMcimDataAndCredentials[2] = true; 
						}
					}
					if (iter.getValue().equals("maf_login_screen_edit_afariauser")){
						if (str.length()>0) {
							inputFieldEmptyCheckAfariaCredentials[0] = true;
						}							
					}					
					if (iter.getValue().equals("maf_login_screen_edit_afariapassword")){
						if (str.length()>0) {
							inputFieldEmptyCheckAfariaCredentials[1] = true;
						}
					}
					if (iter.getValue().equals("maf_login_screen_edit_mcimpasscode")){
						if (str.length()>0) {
							inputFieldEmptyCheckMcim = true;
						}
					}					

					// The Done item is refreshed on every shown entry: AFARIA items when that
					// section is visible, otherwise login or passcode items unless MCIM is on.
					if (afariaCredentialsLayout.getVisibility() == View.VISIBLE) enableLoginButtonOnAfariaCredentialsScreen();
					else if (!lgCtx.isMcim()) {
						if (!lgCtx.isAtVaultScreen()) enableLoginButton();
						else enablePasscodeButton(true);
					}
						
						//check input format
						if (!isMcimLayoutShown) {
							LogonField field = lgCtx.getLogonField(iter.getKey());						
							try {								
								field.setValue(str);
							} catch (NumberFormatException e) {
								tmp.setError(getStringResource("login_api_error_msg_field_is_not_number"));
								errors = true;
								continue;
							} catch (NullPointerException e) {
								tmp.setError(getStringResource("login_api_error_msg_field_is_mandatory"));
								errors = true;
								continue;
							}
						
							// for not afaria it validates all, for afaria only those fields which are editable - user name, password
							if (!lgCtx.isAtVaultScreen() && !isAfariaLayoutShown){
								// validateField returning true is treated as a failure here and in
								// the Done items.
								if (field.validateField()){
									
									// Log the event
									String logMessage = "Validation error at field: " + field.getId();
									if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
										MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
									} else {  // using Supportability API
										smpLogger.logInfo(logMessage); // TODO make internalizable
									}

									tmp.setError(getStringResource(field.getMessageName()));
									errors = true;
								}
							} else {
								if (isAfariaLayoutShown && (iter.getValue().equals("maf_login_screen_edit_afariauser")||iter.getValue().equals("maf_login_screen_edit_afariapassword"))) {							
									if (field.validateField()){
										
										// Log the event
										String logMessage = "Validation error at field: " + field.getId();
										if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
											MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
										} else {  // using Supportability API
											smpLogger.logInfo(logMessage); // TODO make internalizable
										}

										tmp.setError(getStringResource(field.getMessageName()));
										tmp.requestFocus();
										errors = true;
									} 								
								}
							}
						} else {
							if (iter.getValue().equals("maf_login_screen_edit_mcimpasscode")) {
								LogonField field = lgCtx.getLogonField("MCIMPASSCODE");						
								field.setValue(str);
								if (field.validateField()){
									
									// Log the event
									String logMessage = "Validation error at field: " + field.getId();
									if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
										MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
									} else {  // using Supportability API
										smpLogger.logInfo(logMessage); // TODO make internalizable
									}

									mcimEdit.setError(getStringResource(field.getMessageName()));
									mcimEdit.requestFocus();
									errors = true;
								} 
							}
						}
					}
			
					// Read on each iteration, so the protocol is taken from the toggle whenever it
					// is visible.
					if (httpsToggle!=null){
						if (httpsToggle.isShown()){
							boolean ch = !httpsToggle.isChecked();
							lgCtx.setServerHttps(ch);			
						}
					}
				
				// The check sits inside the loop, so the first entry that sets errors ends the
				// copy with the exception; entries later in HashMap order are neither copied nor
				// validated.
				if (errors) throw new LogonViewException(ERROR_INVALID_INPUT_DATA, getStringResource("login_screen_error_invalid_input_data"));
			}
	}
	
	/** Shows a progress indicator.
	 * @param c The context in which the indicator is shown
	 * @param title The title of it
	 * @param message Message
	 */
	public void showProgress(Context c, String title, String message){
		// Only one static dialog exists, so a second call while one is showing is ignored and
		// keeps the first dialog's title.
		if (isShowingProgressDialog) return;

		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Show progress dialog"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Show progress dialog"); // TODO make internalizable
		}
		
		pd = LogonProgressDialog.show(c, title, message);
		isShowingProgressDialog = true;
	}
	
	public void showProgress(Context c){
		Resources resInst = getResources();

		// Uses the title and text from the progress dialog string resources.
		showProgress(c,
				resInst.getString(ResourceIdResolver.getResourceId(getContext(),
						ResourceGroupEnum.string, "login_screen_progress_dialog_title")),
				resInst.getString(ResourceIdResolver.getResourceId(getContext(),
						ResourceGroupEnum.string, "login_screen_progress_dialog_text")));

		isShowingProgressDialog = true;
	}

	/** Hides the progress indicator.
	 */
	public void hideProgress(){

		// Log the event
		if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
			MAFLogger.i(LOG_TAG, "Hide progress dialog"); // TODO make internalizable
		} else {  // using Supportability API
			smpLogger.logInfo("Hide progress dialog"); // TODO make internalizable
		}

		// Clears the flag even without a dialog, so a later showProgress opens a new one.
		if (pd!=null) pd.dismiss();
		isShowingProgressDialog = false;
	}
	
	public boolean isShowingProgressDialog(){
		return isShowingProgressDialog;
	}
	
	/**
	 * Resolves the name at call time; the name must exist among the string resources.
	 */
	private String getStringResource(String id){
		return getResources().getString(
						ResourceIdResolver.getResourceId(getContext(), ResourceGroupEnum.string, id)
				);
	}
	
	public boolean isAtSplashScreen(){
		return isShowingSplashScreen;
	}
	
	public void secureStorePasswordChanged(boolean feedback, String msg) {
		// Re-syncs the toggle with lgCtx while initFinished is false, so setChecked does not start
		// another passcode change; the listener still updates the button and timeout visibility.
		initFinished = false;
		if(lgCtx.getPasscodeState()){
			passcodeLockToggle.setChecked(true);
		} else {
			passcodeLockToggle.setChecked(false);
		}
		
		initFinished = true;
	}	
	
	private void applyFieldVisibility() {

		fieldVisibility = LogonManager.getInstance().getFieldVisibility();

		// An empty map leaves every field as it is, including fields hidden earlier by
		// setFieldValues.
		if (!fieldVisibility.isEmpty()) {

			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL)) {
				supServerUrlVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERURL);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT)) {
				supServerPortVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERPORT);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID)) {
				supServerFarmIdVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERFARMID);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG)) {
				securityConfigVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SECCONFIG);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX)) {
				urlSuffixVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_URLSUFFIX);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MOBILEUSER)) {
				mobileuserVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_MOBILEUSER);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_ACTIVATIONCODE)) {
				activationcodeVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_ACTIVATIONCODE);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERNAME)) {
				usernameVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_USERNAME);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSWORD)) {
				passwordVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PASSWORD);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS)) {
				httpsStatusVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_HTTPSSTATUS);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GWONLY)) {
				gwOnlyVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GWONLY);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN)) {
				domainVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_SUPSERVERDOMAIN);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT)) {
				gatewayclientVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_GATEWAYCLIENT);
			}
			if (fieldVisibility.containsKey(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PINGPATH)) {
				pingpathVisibility = fieldVisibility.get(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PINGPATH);
			}
			// Showing the server URL also shows the whole SERVER section, which makes all of its
			// children visible before the following rows are set one by one.
			if (supServerUrlVisibility) {
				setLayoutVisibility(LayoutEnum.SERVER, View.VISIBLE);
				setFieldVisibility(FieldEnum.SERVER_URL, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_URL, View.VISIBLE);
			} else {
				setLayoutVisibility(LayoutEnum.SERVER, View.GONE);
				setFieldVisibility(FieldEnum.SERVER_URL, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_URL, View.GONE);
			}
			if (supServerPortVisibility) {
				setFieldVisibility(FieldEnum.SERVER_PORT, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_PORT, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.SERVER_PORT, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_PORT, View.GONE);
			}
			if (supServerFarmIdVisibility) {
				setFieldVisibility(FieldEnum.SERVER_FARMID, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.SERVER_FARMID, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SERVER_FARMID, View.GONE);
			}
			if (securityConfigVisibility) {
				setFieldVisibility(FieldEnum.SECURITY_CONFIG, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SECURITY_CONFIG, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.SECURITY_CONFIG, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SECURITY_CONFIG, View.GONE);
			}
			if (urlSuffixVisibility) {
				setFieldVisibility(FieldEnum.URL_SUFFIX, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_URL_SUFFIX, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.URL_SUFFIX, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_URL_SUFFIX, View.GONE);
			}
			if (mobileuserVisibility) {
				setFieldVisibility(FieldEnum.SUP_USER, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SUP_USER, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.SUP_USER, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SUP_USER, View.GONE);
			}
			if (activationcodeVisibility) {
				setFieldVisibility(FieldEnum.SUP_ACTIVATION_CODE, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_SUP_ACTIVATION_CODE, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.SUP_ACTIVATION_CODE, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_SUP_ACTIVATION_CODE, View.GONE);
			}
			if (usernameVisibility) {
				setFieldVisibility(FieldEnum.ENDPOINT_USER, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_ENDPOINT_USER, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.ENDPOINT_USER, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_ENDPOINT_USER, View.GONE);
			}
			if (passwordVisibility) {
				setFieldVisibility(FieldEnum.ENDPOINT_PASSWORD, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_ENDPOINT_PASSWORD, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.ENDPOINT_PASSWORD, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_ENDPOINT_PASSWORD, View.GONE);
			}
			if (httpsStatusVisibility) {
				setFieldVisibility(FieldEnum.HTTPS_STATUS_CHECKBOX, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_HTTPS_STATUS, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.HTTPS_STATUS_CHECKBOX, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_HTTPS_STATUS, View.GONE);
			}
			if (gwOnlyVisibility) {
				setFieldVisibility(FieldEnum.GW_ONLY_CHECKBOX, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_GW_ONLY, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.GW_ONLY_CHECKBOX, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_GW_ONLY, View.GONE);
			}
			if (domainVisibility) {
				setFieldVisibility(FieldEnum.DOMAIN, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_DOMAIN, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.DOMAIN, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_DOMAIN, View.GONE);
			}
			if (gatewayclientVisibility) {
				setFieldVisibility(FieldEnum.GATEWAYCLIENT, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_GATEWAYCLIENT, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.GATEWAYCLIENT, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_GATEWAYCLIENT, View.GONE);
			}
			if (pingpathVisibility) {
				setFieldVisibility(FieldEnum.PINGPATH, View.VISIBLE);
				setFieldVisibility(FieldEnum.LABEL_PINGPATH, View.VISIBLE);
			} else {
				setFieldVisibility(FieldEnum.PINGPATH, View.GONE);
				setFieldVisibility(FieldEnum.LABEL_PINGPATH, View.GONE);
			}

			if (!usernameVisibility && !passwordVisibility) {
				// Hide the Mobile Service User section if the 2 fields are not visible
				setLayoutVisibility(LayoutEnum.LOGIN, View.GONE);
			}
			if (!supServerPortVisibility
					&& !supServerFarmIdVisibility && !securityConfigVisibility 
					&& !urlSuffixVisibility && !mobileuserVisibility
					&& !activationcodeVisibility && !httpsStatusVisibility && !gatewayclientVisibility && !domainVisibility
					&& !pingpathVisibility && !gwOnlyVisibility) {
				// Hide the Further Details and the Further Details button section if none of those fields are visible
				setLayoutVisibility(LayoutEnum.FURTHERLOGIN, View.GONE);
				setFieldVisibility(FieldEnum.DETAILS_CHECKBOX, View.GONE);
			}
		}

	}
	
	/**
	 * Carries an error code next to the message; fillLogonContext uses ERROR_INVALID_INPUT_DATA
	 * with a localized text.
	 */
	public static class LogonViewException extends Exception{
		/** For serialization. */
		private static final long serialVersionUID = -2239070213732599113L;

		/** Error code why the exception was thrown */
		private String errorCode;
		
		public String getErrorCode() {
			return errorCode;
		}
		
		public LogonViewException(String errorCode, String message) {
			super(message);
			this.errorCode = errorCode;
		}
		
		/** Creates a Logon View exception with error cause.
		 * 
		 * @param errorCode see errorCode
		 * @param message The (internalized) message 
		 * @param cause 
		 */
		public LogonViewException(String errorCode, String message, Throwable cause) {
			super(message, cause);
			this.errorCode = errorCode;
		}

	}

	
	

	/**
	 * Deprecated and empty: calls are accepted and have no effect.
	 */
	@Deprecated 
	public void setActionBarAppTitle(String title){

	}
	
	@Deprecated 
	public void setActionBarBackArrow(boolean showBackArrow){

	}
	
	@Deprecated
	public void setActionBarIcon(int drawableID){}
	
	/**
	 * Assigned in fillInEditTexts, and null until that method has run.
	 */
	private MAFActionBar actionBar;	
	
	/**
	 * Navigation action that cancels the logon
	 */
	private class MAFNavigationAction implements View.OnClickListener {

		/**
		 * Cancels through the listener with the current lgCtx, so it needs resolveLogonContext to
		 * have run.
		 */
		public void onClick(View v) {									
			logonContextListener.onLogonCanceled(lgCtx);
		}
	}
	
	/** General Done button implementation with querying the logon context from the UI indeed.
	 * 
	 */
	private class DoneContextBarItem extends MAFActionBarItem {
	 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItem(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {

			// Stores the gateway channel only when the box is both visible and checked; an
			// unchecked box leaves any stored channel unchanged.
			if (gwOnly.getVisibility() == View.VISIBLE && gwOnly.isChecked()) {
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString(LogonCore.SharedPreferenceKeys.PREFERENCE_ID_PREFERRED_CHANNEL.toString(), LogonCore.Channel.GATEWAY.toString());
				prefsEditor.commit();
			}
			onLogon();		
		}
	}

	private class DoneContextBarItemPassCode extends MAFActionBarItem {
		 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItemPassCode(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {
			// Passcode creation validates the passcode first. Only when it passes does the
			// confirmation have to match, after which the listener is told the passcode was given.
			String passcode = vaultPassEdit.getText().toString();
			String confpass = vaultPassConfirmEdit.getText().toString();
			LogonField field = lgCtx.getLogonField("GENERAL_VAULT_PASSWORD");
			field.setValue(passcode);
			String logMessage = "Validation error at field: " + field.getId();
			if (field.validateField()){
				
				// Log the event
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				vaultPassEdit.setError(getStringResource(field.getMessageName()));
				vaultPassEdit.requestFocus();
				return;				
				
			}
			
			// Equal length plus a matching prefix means the two strings are equal; for example
			// "abcd" and "abcd" pass, "abcd" and "abce" fail.
			if (confpass.length() == passcode.length() && passcode.substring(0, confpass.length()).equals(confpass)) {

				logMessage = "dvtype: " + lgCtx.getDvType().toString();
				
				// Log the event
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				logonContextListener.onPasswordGiven();
			} else {
				
				// Log the event
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				vaultPassConfirmEdit.setError(getStringResource("login_api_error_msg_passwords_do_not_match"));
				vaultPassConfirmEdit.requestFocus();
				return;
			}
				
		}
	}
	
	private class DoneContextBarItemUnlock extends MAFActionBarItem {
		 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItemUnlock(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {
			// Unlock runs the same validation but needs no confirmation. It then logs on through
			// onLogon, which copies the shown passcode field into lgCtx again.
			String passcode = vaultPassEdit.getText().toString();
			
			LogonField field = lgCtx.getLogonField("GENERAL_VAULT_PASSWORD");
			field.setValue(passcode);
			
			if (field.validateField()){
				
				// Log the event
				String logMessage = "Validation error at field: " + field.getId();
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				vaultPassEdit.setError(getStringResource(field.getMessageName()));
				vaultPassEdit.requestFocus();
				
			} else {
				
				onLogon();
			}
		}
	}
	
	private class DoneContextBarItemMcimCredentials extends MAFActionBarItem {
		 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItemMcimCredentials(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {
			LogonField ulField = lgCtx.getLogonField("ENDPOINTUSER");
			LogonField pwField = lgCtx.getLogonField("ENDPOINTPASSWORD");
			
			// An empty edit text leaves the LogonField's previous value in place, so validation
			// then judges that stored value.
			if (userEdit.getText() != null && userEdit.getText().length()>0 ) ulField.setValue(userEdit.getText().toString());
			if (ulField.validateField()){
				
				// Log the event
				String logMessage = "Validation error at field: " + ulField.getId();
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				userEdit.setError(getStringResource(ulField.getMessageName()));
				userEdit.requestFocus();
				return;	
			}
			if (passEdit.getText() != null && passEdit.getText().length()>0 ) pwField.setValue(passEdit.getText().toString());			
			if (pwField.validateField()){
				
				// Log the event
				String logMessage = "Validation error at field: " + pwField.getId();
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				passEdit.setError(getStringResource(pwField.getMessageName()));
				passEdit.requestFocus();
				return;				
			}
			
			logonContextListener.onPasswordGiven();
		}
	}	
	
	
	private class DoneContextBarItemMcimDataAndCredentials extends MAFActionBarItem {
		 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItemMcimDataAndCredentials(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {
			// Copies and validates every shown field, and reports the passcode as given only when
			// no error was found.
			try {
				fillLogonContext(idMatching);
			} catch(LogonViewException e) {
				
				// Log the event
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, "There was an error with input fields!"); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo("There was an error with input fields!"); // TODO make internalizable
				}

				return;
			}
			
			logonContextListener.onPasswordGiven();
		}
	}	

	private class DoneContextBarItemAfariaCredentials extends MAFActionBarItem {
		 
		/** Done button constructor.
		 * @param id
		 * @param icon
		 * @param label
		 */
		public DoneContextBarItemAfariaCredentials(int id, int icon, int label) {
	        super(id, icon, label);        
	    }

		/* (non-Javadoc)
		 * @see com.sap.maf.uicontrols.view.MAFActionBarItem#performAction()
		 */
		public void performAction() {
			LogonField ulField = lgCtx.getLogonField("AFARIAUSER");
			LogonField pwField = lgCtx.getLogonField("AFARIAPASSWORD");
			
			// An empty user field keeps the stored value, as in the MCIM credentials item;
			// validation stops at the first failing field and focuses it.
			if (afariaUserEdit.getText() != null && afariaUserEdit.getText().length()>0 ) ulField.setValue(afariaUserEdit.getText().toString());
			if (ulField.validateField()){
				
				// Log the event
				String logMessage = "Validation error at field: " + ulField.getId();
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				afariaUserEdit.setError(getStringResource(ulField.getMessageName()));
				afariaUserEdit.requestFocus();
				return;	
			}
			if (afariaPassEdit.getText() != null && afariaPassEdit.getText().length()>0 ) pwField.setValue(afariaPassEdit.getText().toString());			
			if (pwField.validateField()){
				
				// Log the event
				String logMessage = "Validation error at field: " + pwField.getId();
				if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {  // using MAFLogger
					MAFLogger.i(LOG_TAG, logMessage); // TODO make internalizable
				} else {  // using Supportability API
					smpLogger.logInfo(logMessage); // TODO make internalizable
				}

				afariaPassEdit.setError(getStringResource(pwField.getMessageName()));
				afariaPassEdit.requestFocus();
				return;				
			}
			
			logonContextListener.onPasswordGiven();
		}
	}		
		
	public class myOnItemSelectedListener implements OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	            long id) {
	    	// pos indexes defaultTouts, which matches the six-entry list; the write is skipped
	    	// when the timeout is not writable, as with the single read-only entry.
	    	if (LogonCore.getInstance().getLogonContext().isVaultTimeoutWritable())
	    		LogonCore.getInstance().getLogonContext().setVaultTimeout(defaultTouts[pos]); 
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
	/**
	 * Empty; calling it changes nothing on the screen.
	 */
	public void showNoPassCodeInput() { }

}
