/*
 * Builds an SSO passcode prompt in code, with a masked input field, a forgot-passcode link and
 * cancel, skip and done buttons. Each action records its outcome and then calls
 * LogonManager.notifyManager(). Outcomes go either into the MCIM state of LogonCore's logon
 * context (skip and done) or into the static isCanceled and isForgot flags (cancel and forgot).
 * Callers read the flags later through the static getters. The forgot link is a clickable row
 * whose background is a StateListDrawable of two ForgotButton drawables, one for the pressed look
 * and one for the normal look.
 */
package com.sap.maf.tools.logon.logonui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreException;
import com.sap.maf.tools.logon.core.util.ClientHubAccessHelper;
import com.sap.maf.tools.logon.logonui.api.MAFLogonUISupportabilitySettings;
import com.sap.maf.tools.logon.manager.LogonManager;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;
import com.sap.maf.uicontrols.utils.ResourceIdResolver.ResourceGroupEnum;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.utilities.logger.MAFLogger;
import com.sap.mobile.lib.clientHubSLL.ClientHub;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

public final class SSOPasscodeEntryDialog extends MAFDialog {
	private static final int MIN_HEIGHT = 150;

	private static final int MIN_WITDH = 300;

	private Context context;

	private float pix_density;

	private String flavour = "Default";

	/**
	 * Static, so every instance shares them and they can still be read after the dialog is gone;
	 * each constructor resets both.
	 */
	private static boolean isCanceled;
	private static boolean isForgot;

	// Attributes with respect to logging
	 private ClientLogger smpLogger;
	//Tag for logging purposes
	 private final static String LOG_TAG = "SSO_PASSCODE_ENTRY_DIALOG";
	 
	/**
	 * @param context
	 */
	public SSOPasscodeEntryDialog(Context context) {
		super(context);
		this.context = context;
		//init logger
		smpLogger = Supportability.getInstance().getClientLogger(context, "com.sap.smp.logonui");
		// Screen density turns palette font sizes into pixel sizes for the forgot link row.
		pix_density = context.getResources().getDisplayMetrics().density;

		initDialog();

		// The flags are reset after initDialog builds the views, so each new dialog starts with
		// neither outcome recorded, even if an earlier dialog was cancelled or forgotten.
		isCanceled = false;
		isForgot = false;
	}

	private void initDialog() {
		String lbl_title = context.getResources()
				.getString(
						ResourceIdResolver.getResourceId(context,
								ResourceGroupEnum.string,
								"login_screen_text_mcim_passcode_enter_title"));

		String lbl_enterPasscode = context
				.getResources()
				.getString(
						ResourceIdResolver.getResourceId(context,
								ResourceGroupEnum.string,
								"login_screen_text_mcim_passcode_enter_desc"));

		String hint_enterPasscode = context
				.getResources()
				.getString(
						ResourceIdResolver.getResourceId(context,
								ResourceGroupEnum.string,
								"login_screen_hint_mcim_passcode"));

		String button_done = context
				.getResources()
				.getString(
						ResourceIdResolver.getResourceId(context,
								ResourceGroupEnum.string,
								"login_screen_action_bar_done"));

		String button_skip = context
				.getResources()
				.getString(
						ResourceIdResolver.getResourceId(context,
								ResourceGroupEnum.string,
								"login_screen_text_mcim_skip_button_text"));

		String lbl_forgot = context.getResources().getString(
		 ResourceIdResolver.getResourceId(context,
		 ResourceGroupEnum.string,
		 "login_passcode_dialog_title_text"));

		setTitle(lbl_title);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 20, 20, 20);

		MAFTextView label = new MAFTextView(context);
		label.setText(lbl_enterPasscode);
		label.setLayoutParams(layoutParams);

		final MAFEditText pwInput = new MAFEditText(context);
		pwInput.setHint(hint_enterPasscode);
		pwInput.setSingleLine(true);
		// Together these flags give a single-line text field whose characters are masked.
		pwInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwInput.setMinimumWidth(MIN_WITDH);

		LinearLayout layout = new LinearLayout(context);
		layout.setMinimumHeight(MIN_HEIGHT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(label);
		layout.addView(pwInput);

		// Forgot Passcode Link
		final MAFColorPalette palette = MAFColorPalette.getInstance();
		float fontSize = palette.getTextView_FontSize(flavour);

		LinearLayout forgotLayout = new LinearLayout(context);
		// The row height is four times the palette font size, scaled by density; for example, a
		// font size of 16 at density 2 gives 128 pixels.
		int lh = (int) (fontSize * 4.0f * pix_density);
		forgotLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lh));

		// StateListDrawable picks the first state set that matches, and the empty set matches any
		// state, so the pressed entry has to be added first. The normal entry uses colour 0, which
		// gives a fully transparent fill.
		final StateListDrawable stateList = new StateListDrawable();
		stateList.addState(new int[] { android.R.attr.state_pressed },
				new ForgotButton(palette.getButtonColor_pressed_start(flavour),
						palette.getButton_TextColor_pressed(flavour),
						lbl_forgot));
		stateList.addState(new int[] {}, new ForgotButton(0, 
				palette.getButton_TextColor_notfocused_enabled(flavour), 
						lbl_forgot));
		forgotLayout.setBackgroundDrawable(stateList);
		forgotLayout.setClickable(true);
		forgotLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgotSsoPasscodeDialog forgotDialog = new ForgotSsoPasscodeDialog(context);
				forgotDialog.show();
				// The flag is set before the manager is notified, so code that the notification
				// wakes sees isForgot() as true.
				isForgot = true;
				cancel();
				notifyManager();
			}
		});
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		layout.addView(forgotLayout);

		// cancel button
		setNegativeButton(android.R.string.cancel, new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
				// The flag is written and the manager notified while holding the LogonManager
				// instance's monitor.
				synchronized (LogonManager.getInstance()) {
					isCanceled = true;
					notifyManager();
				}
			}
		});

		setNeutralButton(button_skip, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Records the skipped MCIM state and notifies the manager; neither static flag
				// changes, so isCanceled() and isForgot() both stay false.
				LogonCore.getInstance().getLogonContext()
						.setMCIMState(LogonCore.MCIMStatus.mcimSkipped);
				notifyManager();
			}
		});

		// done button
		setPositiveButton(button_done, new View.OnClickListener() {
			public void onClick(View v) {

				// Only when the client hub is a library and available; in any other case the click
				// changes no state and sends no notification.
				if (ClientHubAccessHelper.getInstance().isLibrary()
						&& ClientHub.getInstance().isAvailable()) {
					String enteredPasscode = pwInput.getText()
							.toString();

					if (ClientHub.getInstance().validateSSOPasscode(
							enteredPasscode)) {
						// The state is marked valid before the passcode is stored, so the MCIM
						// provisioning that storing runs can replace it. If storing throws, the
						// error is logged and the state is marked invalid.
						LogonCore.getInstance().getLogonContext()
								.setMCIMState(LogonCore.MCIMStatus.mcimValidPin);

						try {
							LogonCore.getInstance().setSSOPasscode(
									enteredPasscode);
						} catch (LogonCoreException lce) {
							LogonCore.getInstance().getLogonContext()
									.setMCIMState(LogonCore.MCIMStatus.mcimInvalidPin);
							// handle exception
							if (!MAFLogonUISupportabilitySettings.getInstance().isUsingSupportability()) {
								MAFLogger.e(LOG_TAG, lce.getLocalizedMessage());
							} else {
								smpLogger.logError(lce.getLocalizedMessage());
							}
						}
					} else {
						// A rejected passcode marks the pin invalid; the notification below runs
						// after both the valid and the invalid branch.
						LogonCore.getInstance()
								.getLogonContext()
								.setMCIMState(LogonCore.MCIMStatus.mcimInvalidPin);
					}

					notifyManager();
				}
			}
		});

		setCanceledOnTouchOutside(false);

		setContentView(layout);
	}

	private void notifyManager() {
		LogonManager.getInstance().notifyManager();
	}

	public static boolean isForgot() {
		return isForgot;
	}

	public static boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * A ColorDrawable that fills its bounds with the given colour and then paints the label text
	 * over it, drawn with the density of the enclosing dialog's context.
	 */
	private class ForgotButton extends ColorDrawable {
		private int textColor;
		private String buttonText;
		private float pixelDensity;

		ForgotButton(int buttonColor, int textColor, String buttonText) {
			super(buttonColor);

			this.textColor = textColor;
			this.buttonText = buttonText;
			pixelDensity = context.getResources().getDisplayMetrics().density;
		}

		@Override
		public void draw(Canvas canvas) {
			super.draw(canvas);
			// For example, density 2 gives a scaling of 1.5, so a palette font size of 16 draws at
			// 24 pixels.
			float scaling = pixelDensity * 0.75f;
			float fontSize = MAFColorPalette.getInstance().getTextView_FontSize("default") * scaling;

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);

			paint.setAntiAlias(true);

			paint.setTextSize(fontSize);
			paint.setColor(textColor);

			float fontwidth = pixelDensity * 6;

			// The text starts 6 density units from the left edge and its baseline sits at three
			// times the font size; with the numbers above, that is x 12 and y 72.
			canvas.drawText(buttonText, fontwidth, fontSize * 3, paint);
		}
	}

}
