/*
 * Alert dialog built directly on the platform Dialog with a custom theme. It has a title, a
 * message and two buttons whose text and click handlers the caller sets. It sets its content view
 * in the constructor, so all views can be found and configured immediately. onCreate then makes
 * the window wrap the content, centers it and lets a touch outside cancel it.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selbelia.crm.R;

public class SimpleAlertDialog extends Dialog {

    private View mContentView;
    private TextView leftBtn;
    private TextView titleTv;
    private TextView contentTv;
    private TextView rightBtn;
    public SimpleAlertDialog(Context context) {
        super(context, R.style.service_dialog_theme);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_alert, null);
        // Setting the content before onCreate is what lets the findViewById calls below return the
        // layout's views instead of null.
        setContentView(mContentView);
        leftBtn = findViewById(R.id.dialog_confirm);
        titleTv = findViewById(R.id.dialog_title);
        contentTv = findViewById(R.id.dialog_content);
        rightBtn = findViewById(R.id.dialog_check_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Removes the decor view's default padding, so the wrap-content window matches the
        // layout's own size.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The handler runs as given and does not dismiss the dialog unless it calls dismiss itself.
     */
    public void setLeftClickListener(View.OnClickListener clickListener) {
        leftBtn.setOnClickListener(clickListener);
    }

    public void setRightBtnClickListener(View.OnClickListener clickListener) {
        rightBtn.setOnClickListener(clickListener);
    }

    public void setContentText(String content){
        contentTv.setText(content);
    }

    public void setContentText(Spanned content){
        contentTv.setText(content);
    }

    public void setContentText(int resId){
        contentTv.setText(resId);
    }

    /**
     * Writes to the layout's own title view rather than the window title that Dialog.setTitle
     * would set.
     */
    public void setTitle(String title){
        titleTv.setText(title);
    }

    /**
     * Overridden for the same reason, so titles given by resource id also go to the custom title
     * view.
     */
    @Override
    public void setTitle(int titleId) {
        titleTv.setText(titleId);
    }

    /**
     * GONE also frees the button's space in the layout, unlike INVISIBLE.
     */
    public void hideRightBtn(){
        rightBtn.setVisibility(View.GONE);
    }

    public void setLeftBtnText(int resId){
        leftBtn.setText(resId);
    }

    public void setRightBtnText(int resId){
        rightBtn.setText(resId);
    }
}
