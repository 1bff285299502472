/*
 * Builds a text-input dialog through chained setters that only store values; newInstance creates
 * it, the setters configure it, and initView applies everything when onCreate runs on first show.
 * OK passes the typed text to the callback and closes only if it returns true; cancel, shown only
 * after cancelText or needCancel, calls its own callback and then closes. Subclasses may supply
 * another layout through getContentView as long as it keeps the same view ids.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IDialogDispatch;

/**
 *输入框
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {

    protected Button btnOK;
    protected Button btnCancel;
    protected IDialogDispatch cancelClickCallBack;
    private TextView txtTitle;
    private TextView txtContent;


    EditText editText;

    /**
     * needIcon controls visibility and promptIcon the image; -1 means keep the layout's own image.
     */
    private boolean needIcon = false;
    private int promptIcon = -1;

    EditTextCallBack mEditTextCallBack;
    private String mTitle;
    private String mContent;
    private String mCancelText;
    private String mOkText;
    private boolean btnCancelFlag;
    private ImageView ivPromptIcon;

    protected EditTextDialog(Context context) {
        super(context);
    }
    /**
     * -1 leaves the layout's input type; the hint stays unset while empty.
     */
    int inputType=-1;
    String hint="";
    public EditTextDialog inputType(int inputType)
    {
        this.inputType=inputType;
        return this;
    }
    public static EditTextDialog newInstance(Context context) {
        return new EditTextDialog(context);
    }

    public EditTextDialog editOkClickCallBack(EditTextCallBack cancelClickCallBack) {
        mEditTextCallBack = cancelClickCallBack;
        return this;
    }

    public EditTextDialog hint(String hint) {
        this.hint = hint;
        return this;
    }

    public EditTextDialog title(String title) {
        mTitle = title;
        return this;
    }

    public EditTextDialog content(String content) {
        mContent = content;
        return this;
    }

    public interface EditTextCallBack {
        boolean onOk(String text);
    }

    public EditTextDialog cancelCallBack(IDialogDispatch buttonClick) {
        cancelClickCallBack = buttonClick;
        return this;
    }

    /**
     * Uses the fixed text 取消 and, like cancelText, makes the cancel button visible.
     */
    public EditTextDialog needCancel() {
        return cancelText("取消");
    }

    public EditTextDialog cancelText(String cancelText) {
        mCancelText = cancelText;
        btnCancelFlag = true;
        return this;
    }

    public EditTextDialog okText(String okText) {
        mOkText = okText;
        return this;
    }

    /**
     * Shows the icon without changing its image, because -1 skips setImageResource in initView.
     */
    public EditTextDialog promptIcon() {
        return promptIcon(-1);
    }

    public EditTextDialog promptIcon(int promptIcon) {
        needIcon = true;
        this.promptIcon = promptIcon;
        return this;
    }

    /**
     * Reads the stored settings once; settings changed after the first show are not applied, since
     * onCreate does not run again.
     */
    protected void initView() {
        btnOK = (Button) findViewById(R.id.btnConfirm);
        btnCancel = (Button) findViewById(R.id.btncancel);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        ivPromptIcon = (ImageView) findViewById(R.id.ivPromptIcon);
        editText = (EditText) findViewById(R.id.edit_input);
        btnOK.setOnClickListener(this);
        if (btnCancelFlag) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        } else {
            btnCancel.setVisibility(View.GONE);
        }
        // Empty or null texts leave the layout's labels; only set values replace them.
        if (!TextUtils.isEmpty(mCancelText)) {
            btnCancel.setText(mCancelText);
        }
        if (!TextUtils.isEmpty(mOkText)) {
            btnOK.setText(mOkText);
        }
        if(!TextUtils.isEmpty(hint))
        {
            editText.setHint(hint);
        }
        // Content keeps its layout visibility when empty and is shown once text is set.
        if (!TextUtils.isEmpty(mContent)) {
            txtContent.setText(mContent);
            txtContent.setVisibility(View.VISIBLE);
        }
        // Skipped for the default -1. A lone TYPE_NUMBER_FLAG_DECIMAL (0x2000) carries no class
        // bits, so it is widened to 0x2002 by adding TYPE_CLASS_NUMBER (0x2).
        if(inputType!=-1)
        {
            // 只有小数标志时补上数字类型
            if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL)
                inputType=InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            editText.setInputType(inputType);
        }
        // Set even when no title was given; a null title shows as empty text.
        txtTitle.setText(mTitle);
        ivPromptIcon.setVisibility(needIcon?View.VISIBLE: View.GONE);
        if(promptIcon!=-1)
        ivPromptIcon.setImageResource(promptIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        initView();

    }

    @Override
    public void onClick(View view) {
        if (view == btnOK) {
            // Without a callback the OK button does nothing and the dialog stays open.
            if (mEditTextCallBack != null&&editText!=null) {
                // A false return keeps the dialog open, for example to reject invalid input.
                if(mEditTextCallBack.onOk(editText.getText().toString()))
                dismiss();
            }

        } else if (view == btnCancel) {

            if (cancelClickCallBack != null)
                cancelClickCallBack.dialogDispatch();
            dismiss();

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The base handling only cancels a cancelable dialog; the explicit dismiss closes it
        // either way, without calling the cancel callback.
        super.onBackPressed();
        dismiss();

    }

    protected int getContentView() {
        return R.layout.dialog_edit;
    }

}
