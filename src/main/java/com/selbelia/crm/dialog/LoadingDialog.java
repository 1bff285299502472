/*
 * Shows a centered wait dialog from the dialog_wait layout, with an animated image and a message
 * line. Both constructors inflate the layout and take the image's background as an
 * AnimationDrawable, which show starts and dismiss stops.
 */
package com.selbelia.crm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.data.interf.ILoadingDialog;

/**
 * 等待窗口
 */
public class LoadingDialog extends Dialog implements ILoadingDialog {

	private TextView msgView;

	private ImageView animImg;
	private AnimationDrawable animationDrawable;

	public LoadingDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_wait);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		animImg = (ImageView) findViewById(R.id.loadingImageView);
		// The cast requires loadingImageView's background to be an AnimationDrawable; any other
		// drawable throws ClassCastException here.
		animationDrawable = (AnimationDrawable) animImg.getBackground();
		msgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	/**
	 * 构造一个自定义的加载窗口
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_wait);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		animImg = (ImageView) findViewById(R.id.loadingImageView);
		animationDrawable = (AnimationDrawable) animImg.getBackground();
		msgView = (TextView) findViewById(R.id.id_tv_loadingmsg);
	}

	/**
	 * 设置显示信息
	 *
	 * @param msg 待设置的文本
	 */
	public void setMsg(String msg) {
		msgView.setText(msg);
	}

	/**
	 * 设置默认信息
	 *
	 * @param mMesId 默认资源id
	 */
	public void setMsg(int mMesId) {
		// The value is used as a string resource id, not as a number to display.
		msgView.setText(mMesId);
	}

	/**
	 * 显示加载框
	 */
	@Override
	public void show() {
		if (this.animationDrawable != null) {
			// Started before super.show so the image is already animating when the window appears.
			this.animationDrawable.start();
		}
		super.show();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	/**
	 * 关闭加载框
	 */
	@Override
	public void dismiss() {
		// Stopping here keeps the animation from running while the dialog is hidden; a later show
		// starts it again.
		if (this.animationDrawable != null
				&& this.animationDrawable.isRunning()) {
			this.animationDrawable.stop();
		}
		super.dismiss();
	}


}
