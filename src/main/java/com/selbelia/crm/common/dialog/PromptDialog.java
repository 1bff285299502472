/*
 * Shows a title and message with a confirm button and an optional cancel button, and can finish
 * the parent activity. dismiss is gated by isCancel, so the dialog closes only on paths that set
 * that flag first: confirm, back, or cancel when the activity flag is "IndexActivity". Otherwise
 * cancel reports onBtnClick(true) to the IButtonClick and leaves the dialog open.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IButtonClick;
import com.selbelia.crm.common.interfaces.IWaitParent;

public class PromptDialog extends Dialog implements View.OnClickListener {

	private Button btnConfirm;
	private Button btnCancel;
	private TextView txtTitle;
	private TextView txtContent;

	private String strTitle, strContent,mCancelText,mOkText;

	private IWaitParent parent;
	private IButtonClick Buttonflag;
	private boolean isSuccess = false;
	private boolean isCancel = false;
	private boolean Cancelbtn = false;// 是否显示取消按钮
	private String activityflag = "";

	public PromptDialog(Context context, String title, String content, IButtonClick ButtonfagischeFlag, IWaitParent parent,
			boolean isSuccess, boolean Cancelbtn) {
		super(context, R.style.dialog);
		this.strTitle = title;
		this.strContent = content;
		this.Buttonflag = ButtonfagischeFlag;
		this.isSuccess = isSuccess;
		this.parent = parent;
		this.Cancelbtn = Cancelbtn;
		this.isCancel = false;
	}

	/**
	 * Same as the seven-argument form plus activityflag, which changes the confirm label and the
	 * cancel behaviour.
	 */
	public PromptDialog(Context context, String title, String content, IButtonClick ButtonfagischeFlag, IWaitParent parent,
			boolean isSuccess, boolean Cancelbtn, String activityflag) {
		super(context, R.style.dialog);
		this.strTitle = title;
		this.strContent = content;
		this.Buttonflag = ButtonfagischeFlag;
		this.isSuccess = isSuccess;
		this.parent = parent;
		this.Cancelbtn = Cancelbtn;
		this.activityflag = activityflag;
		this.isCancel = false;
	}

	/**
	 * Without an IButtonClick or the cancel flag, the cancel button is never given a click
	 * listener.
	 */
	public PromptDialog(Context context, String title, String content, IWaitParent parent, boolean isSuccess) {
		super(context, R.style.dialog);
		this.strTitle = title;
		this.strContent = content;
		this.parent = parent;
		this.isSuccess = isSuccess;
		this.isCancel = false;
	}
	/**
	 * Adds custom labels for the two buttons; an empty label keeps the layout's text.
	 */
	public PromptDialog(Context context, String title, String content, IWaitParent parent, boolean isSuccess,String CancelText,String OkText) {
		super(context, R.style.dialog);
		this.strTitle = title;
		this.strContent = content;
		this.parent = parent;
		this.isSuccess = isSuccess;
		this.isCancel = false;
		mCancelText=CancelText;
		mOkText=OkText;
	}

	private void initView() {
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtContent = (TextView) findViewById(R.id.txtContent);
		// The cancel button's visibility is only raised to visible below; with the flag off it
		// keeps the layout's setting.
		btnCancel = (Button) findViewById(R.id.btncancel);

		// 若启用取消按钮的设置
		if (Cancelbtn) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(this);
		}

		btnConfirm.setOnClickListener(this);

		txtTitle.setText(strTitle);
		txtContent.setText(strContent);
		if(!TextUtils.isEmpty(mCancelText))
		{
			btnCancel.setText(mCancelText);
		}if(!TextUtils.isEmpty(mOkText))
		{
			btnConfirm.setText(mOkText);
		}

		// Checked last, so for "IndexActivity" this label wins over any custom OK text.
		if ("IndexActivity".equals(activityflag)) {
			btnConfirm.setText(R.string.jinru);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_prompt);
		initView();

	}

	@Override
	public void dismiss() {
		// Calls made while isCancel is false, including any from outside, leave the dialog
		// showing.
		if (isCancel) {
			super.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flag is set after the base back handling, so the explicit dismiss here is what
		// closes the dialog; the parent is then finished whatever isSuccess is.
		isCancel = true;
		dismiss();
		parent.activityFinish();
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {
			isCancel = true;
			dismiss();
			if (isSuccess) {
				parent.activityFinish();
			}
		} else if (v == btnCancel) {
			if ("IndexActivity".equals(activityflag)) {
				isCancel = true;
				dismiss();
			} else {
				// The dialog stays open after this call.
				Buttonflag.onBtnClick(true);
			}
		}

	}
}
