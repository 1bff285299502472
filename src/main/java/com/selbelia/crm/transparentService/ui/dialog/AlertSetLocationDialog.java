/*
 * Shows a centred prompt whose message is a string resource formatted with two version names and
 * rendered as HTML. It also has a working close button and two buttons whose click handlers
 * callers set. The text is built in the constructor, and initView, called from the base onCreate,
 * attaches the view and sizes the window. Unlike the permission prompt, it leaves the base class's
 * cancel-on-touch-outside in place.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class AlertSetLocationDialog extends BaseServicePromptDialog {
	private View rootView;
	private ImageView closeImg;
	private TextView contentView;
	private TextView btnLeftTv;
	private TextView btnRightTv;

	public AlertSetLocationDialog(Context context, String currVersionName, String updateVersionName) {
		super(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_prompt,  null);
		closeImg = rootView.findViewById(R.id.close_btn);
		// Here the close button stays visible and simply dismisses the dialog.
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnLeftTv = rootView.findViewById(R.id.dialog_left_btn);
		btnRightTv = rootView.findViewById(R.id.dialog_right_btn);
		contentView = rootView.findViewById(R.id.dialog_text);
		// The format specifiers are filled in order, current version first and update version
		// second; a null name is printed as "null".
		String content = String.format(context.getResources().getString(R.string.dialog_reminder_setting_location), currVersionName, updateVersionName);
		// Html.fromHtml(String, int) exists only from API 24 (N), so older devices fall back to
		// the single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			contentView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
		} else {
			contentView.setText(Html.fromHtml(content));
		}
	}

	@Override
	public void initView() {
		setContentView(rootView);

		final Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = NormalUtils.dip2px(context, 320);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
	}

	public void setRightBtnOnClickListener(View.OnClickListener listener) {
		btnRightTv.setOnClickListener(listener);
	}

	public void setLeftBtnOnClickListener(View.OnClickListener listener) {
		btnLeftTv.setOnClickListener(listener);
	}
}
