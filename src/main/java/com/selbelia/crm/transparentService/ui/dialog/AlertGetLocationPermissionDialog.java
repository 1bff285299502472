/*
 * Shows a centred permission prompt built from the shared alert layout, with a header icon,
 * message text and two buttons whose labels and click handlers callers supply. The constructor
 * inflates the layout and finds every view, so the setters work before show(). The base class's
 * onCreate later calls initView, which attaches the root view and sizes the window.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class AlertGetLocationPermissionDialog extends BaseServicePromptDialog {
	private View rootView;
	private ImageView closeImg;
	private ImageView iconImg;
	private TextView contentView;
	private TextView btnLeftTv;
	private TextView btnRightTv;

	public AlertGetLocationPermissionDialog(Context context) {
		super(context);

		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_prompt,  null);
		closeImg = rootView.findViewById(R.id.close_btn);
		// The close button is hidden, so its dismiss listener stays attached but cannot be tapped.
		closeImg.setVisibility(View.GONE);
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnLeftTv = rootView.findViewById(R.id.dialog_left_btn);
		btnRightTv = rootView.findViewById(R.id.dialog_right_btn);
		contentView = rootView.findViewById(R.id.dialog_text);
		iconImg = rootView.findViewById(R.id.head_icon_img);
	}

	@Override
	public void initView() {

		setContentView(rootView);

		final Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// Width is 320 passed through NormalUtils.dip2px, and height follows the content.
		lp.width = NormalUtils.dip2px(context, 320);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);

		// This runs after the base onCreate turned on cancel-on-touch-outside. With cancelable
		// false, outside touches and back no longer cancel through the standard Dialog path,
		// though the base onBackPressed override still dismisses.
		setCancelable(false);
	}

	/**
	 * Each text setter returns this so calls can be chained; the int overloads take a string
	 * resource id instead of text.
	 */
	public AlertGetLocationPermissionDialog setContent(String content) {
		contentView.setText(content);

		return this;
	}

	public AlertGetLocationPermissionDialog setContent(int strId) {
		contentView.setText(strId);

		return this;
	}

	public AlertGetLocationPermissionDialog setLeftBtnText(String text) {
		btnLeftTv.setText(text);

		return this;
	}

	public AlertGetLocationPermissionDialog setLeftBtnText(int strId) {
		btnLeftTv.setText(strId);

		return this;
	}

	public AlertGetLocationPermissionDialog setRightBtnText(String text) {
		btnRightTv.setText(text);

		return this;
	}

	public AlertGetLocationPermissionDialog setRightBtnText(int strId) {
		btnRightTv.setText(strId);

		return this;
	}

	/**
	 * The icon and listener setters return void, so they end a chain.
	 */
	public void setDialogHeaderIcon(int resId) {
		iconImg.setImageResource(resId);
	}

	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		btnRightTv.setOnClickListener(listener);
	}

	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		btnLeftTv.setOnClickListener(listener);
	}
}
