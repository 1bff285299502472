/*
 * Builds a configurable prompt dialog with a title, body text, an optional icon, an OK button and
 * an optional cancel button. The chained setters only store values in fields. Nothing touches the
 * views until onCreate inflates the layout from getContentView and initView copies the stored
 * values onto it. Because onCreate runs once per dialog instance, every setter that affects the
 * views must be called before the dialog is first shown. Button clicks run the matching
 * IDialogDispatch callback, if one is set, and then dismiss.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.base.DialogLifecycleManage;
import com.selbelia.crm.common.interfaces.IDialogDispatch;

public class PromptDialog2 extends Dialog implements View.OnClickListener {
    protected Button btnOK;
    protected Button btnCancel;
    /**
     * Title and content start empty. initView overwrites the layout's text only when the stored
     * value is non-empty, so null or empty input keeps the layout's own text.
     */
    private String mTitle = "";
    private String mContent = "";
    protected IDialogDispatch okClickCallBack;
    protected IDialogDispatch cancelClickCallBack;
    private TextView txtTitle;
    private TextView txtContent;
    private String mOkText;
    private String mCancelText;
    /**
     * Set only by cancelText, which needCancel also uses. Without it the cancel button is hidden
     * and never gets a click listener, so the cancel callback cannot fire.
     */
    private boolean btnCancelFlag;
    private boolean needIcon = false;
    /**
     * A value of -1 means no image resource is applied, and the icon view keeps what the layout
     * defines. Whether the icon shows at all is decided separately by needIcon.
     */
    private int promptIcon = -1;
    private ImageView ivPromptIcon;

    /**
     * R.style.dialog supplies the window theme. Callers outside this package and its subclasses
     * create instances through newInstance.
     */
    protected PromptDialog2(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Created in a field initializer, which runs after the Dialog constructor, so it receives a
     * fully constructed dialog. setDismissListener passes the listener to this object instead of
     * to the dialog directly.
     */
    DialogLifecycleManage mDialogLifecycleManage = new DialogLifecycleManage(this);

    public static PromptDialog2 newInstance(Context context) {
        return new PromptDialog2(context);
    }

    /**
     * 设置标题
     */
    public PromptDialog2 title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * 设置内容
     */
    public PromptDialog2 content(String content) {
        mContent = content;
        return this;
    }

    /**
     * 设置确定按钮点击事件
     */
    public PromptDialog2 okClickCallBack(IDialogDispatch okClickCallBack) {
        this.okClickCallBack = okClickCallBack;
        return this;
    }


    /**
     * 设置销毁事件回调
     */
    public PromptDialog2 setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (null != mDialogLifecycleManage) {
            mDialogLifecycleManage.setOnDismissListener(dismissListener);
        }
        return this;
    }

    /**
     * 是否需要取消按钮
     */
    public PromptDialog2 needCancel() {
        // A shortcut for cancelText with a fixed label, so it also turns the cancel button on.
        return cancelText("取消");
    }

    public PromptDialog2 cancelText(String cancelText) {
        mCancelText = cancelText;
        btnCancelFlag = true;
        return this;
    }

    public PromptDialog2 okText(String okText) {
        mOkText = okText;
        return this;
    }
    public PromptDialog2 promptIcon() {
        // Makes the icon view visible without setting an image, because -1 is treated as no
        // resource.
        return promptIcon(-1);
    }

    public PromptDialog2 promptIcon(int src) {
        needIcon = true;
        promptIcon = src;
        return this;
    }
    /**
     * 实例化一个控件对象
     */
    protected void initView() {
        // A subclass that overrides getContentView must supply a layout with these same ids. If
        // one is missing, the lookup returns null and the listener calls below throw a
        // NullPointerException.
        btnOK = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btncancel);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        ivPromptIcon = (ImageView) findViewById(R.id.ivPromptIcon);

        btnOK.setOnClickListener(this);
        if (btnCancelFlag) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // The label is applied even when the button stays hidden, where it has no visible effect.
        if (!TextUtils.isEmpty(mCancelText)) {
            btnCancel.setText(mCancelText);
        }
        if (!TextUtils.isEmpty(mOkText)) {
            btnOK.setText(mOkText);
        }

        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mContent)) {
            // 内容含有尖括号（或其转义）时按 HTML 显示
            if ((mContent.contains("&lt;") || mContent.contains("<")) && (mContent.contains(">") || mContent.contains("&gt;"))) {
                // For example, "<b>Due</b>" is rendered bold. "a < b", which has no closing
                // bracket or its escape, fails the check and is shown as plain text.
                txtContent.setText(Html.fromHtml(mContent));
            } else {
                txtContent.setText(mContent);
            }
        }
        // Visibility depends only on needIcon. promptIcon() shows the layout's default image,
        // while promptIcon(resId) replaces it with the given resource.
        ivPromptIcon.setVisibility(needIcon ? View.VISIBLE : View.GONE);
        if (promptIcon != -1) {
            ivPromptIcon.setImageResource(promptIcon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        initView();
    }

    /**
     * Subclasses may return another layout, provided it contains every view that initView looks
     * up.
     */
    protected int getContentView() {
        return R.layout.dialog_prompt;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(final View v) {
        // Each callback runs before dismiss, so it executes while the dialog is still showing.
        // Both branches close the dialog whether or not a callback was registered.
        if (v == btnOK) {
            if (okClickCallBack != null) {
                okClickCallBack.dialogDispatch();
            }
            dismiss();
        } else if (v == btnCancel) {
            if (null != cancelClickCallBack) {
                cancelClickCallBack.dialogDispatch();
            }
            dismiss();
        }
    }

    /**
     * 设置取消按钮点击事件
     */
    public PromptDialog2 cancelCallBack(IDialogDispatch okClickCallBack) {

        // Fires only when the cancel button was enabled through cancelText or needCancel, since
        // otherwise the button has no listener.
        this.cancelClickCallBack = okClickCallBack;
        return this;
    }

    /**
     * 模态窗口
     */
    public PromptDialog2 cancelable(boolean is) {
        // With false, back presses and outside touches no longer close the dialog, and only the
        // buttons do.
        setCancelable(is);
        return this;
    }

    /**
     * 非模态窗口
     */
    public PromptDialog2 canceledOnTouchOutside(boolean is) {
        // Passing true also makes the dialog cancelable, as Dialog itself does in
        // setCanceledOnTouchOutside.
        setCanceledOnTouchOutside(is);
        return this;
    }
}
