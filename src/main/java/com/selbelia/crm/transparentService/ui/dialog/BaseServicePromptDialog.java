/*
 * Base for the service prompt dialogs. It applies a shared theme, keeps the creating Context and
 * routes dismiss listeners to a DialogLifecycleManage built in the constructor. Subclasses build
 * their content in initView, which onCreate calls after turning on cancel-on-touch-outside. show()
 * only proceeds when the context is an Activity that is not finishing.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.selbelia.crm.R;
import com.selbelia.crm.common.base.DialogLifecycleManage;

public abstract class BaseServicePromptDialog extends Dialog {
	protected Context context;

	public BaseServicePromptDialog(Context context) {
		super(context, R.style.service_dialog_theme);

		this.context = context;

		// This statement must be placed after super.
		mDialogLifecycleManage = new DialogLifecycleManage(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before initView, so a subclass can still change cancel behaviour there.
		setCanceledOnTouchOutside(true);
		initView();
	}

	public abstract void initView();

	/**
	 * This works only once content is attached in onCreate; an id that is not in the layout gives
	 * null and a NullPointerException.
	 */
	public BaseServicePromptDialog addClickListener(int id, View.OnClickListener clickListener) {
		findViewById(id).setOnClickListener(clickListener);

		return this;
	}

	@Override
	public void show() {

		// A null or non-Activity context makes show() return silently, so the dialog never
		// appears.
		if (this.context != null && this.context instanceof Activity) {
			if (((Activity) this.context).isFinishing()) {
				return;
			}
		} else {
			return;
		}

		super.show();
	}

	@Override
	public void onBackPressed() {
		// While showing, back dismisses and clears the context, so any later show() on this
		// instance returns early.
		if (isShowing()) {
			this.dismiss();
			this.context = null;
		} else {
			super.onBackPressed();
		}
	}

	private final DialogLifecycleManage mDialogLifecycleManage;
	/**
	 * Unlike setOnDismissListener, this never falls back to the Dialog listener when the manager
	 * is null.
	 */
	public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		if (null != mDialogLifecycleManage) {
			mDialogLifecycleManage.setOnDismissListener(onDismissListener);
		}
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		// The null branch covers calls made while the final field is still unassigned, such as
		// during the superclass constructor.
		if (null != mDialogLifecycleManage) {
			mDialogLifecycleManage.setOnDismissListener(onDismissListener);
		} else {
			super.setOnDismissListener(onDismissListener);
		}
	}
}
