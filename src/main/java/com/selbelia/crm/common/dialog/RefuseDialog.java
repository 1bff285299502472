/*
 * Shows a text-input dialog whose title, button labels, hint and confirm handling depend on the
 * dlgFlag string passed at construction. After onCreate inflates the layout, initView sets up the
 * views for each recognised flag. onClick reads the entered text and reports it to the
 * IListHadCheckboxParent callback. Some flags require non-empty text, while supplementreason and
 * shangji accept an empty entry.
 */
package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IListHadCheckboxParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.ToastTool;

public class RefuseDialog extends Dialog implements android.view.View.OnClickListener {
    private IListHadCheckboxParent parent;
    private EditText editText;
    private Button closeBtn;
    private Button confirmBtn;
    private TextView title;
    private String dlgFlag;
    /**
     * Stays empty unless the four-argument constructor is used. It is shown read-only in
     * createclaimform mode and passed back unchanged as the first argument of listaddCostClick in
     * shangji mode.
     */
    private String content = "";
    private Context context;

    public RefuseDialog(Context context, String dlgFlag, IListHadCheckboxParent parent) {
        super(context);
        this.dlgFlag = dlgFlag;
        this.parent = parent;
        this.context = context;
    }

    public RefuseDialog(Context context, String dlgFlag, String content, IListHadCheckboxParent parent) {
        super(context);
        this.dlgFlag = dlgFlag;
        this.parent = parent;
        this.content = content;
        this.context = context;
    }

    /**
     * 实例化一个控件对象
     */
    private void initView() {
        editText = (EditText) findViewById(R.id.editText);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        title = (TextView) findViewById(R.id.title);

        closeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Any other flag, such as jiekuan, leaves the layout's default title, labels and hint
        // untouched.
        if (dlgFlag.equals("createclaimform")) {
            title.setText(R.string.tianjiasuopeidanzhaopian);
            closeBtn.setText(R.string.hint_cancel);
            confirmBtn.setText(R.string.mqueren);
            // The field is prefilled and disabled, so the value checked on confirm is this content
            // rather than user input.
            editText.setText(content);
            editText.setEnabled(false);
        } else if (dlgFlag.equals("supplementreason")) {
            title.setText(R.string.supplement_reason);
            confirmBtn.setText(R.string.mqueren);
            closeBtn.setText(R.string.hint_cancel);
            editText.setHint(R.string.supplement_reason_hint);
        } else if (dlgFlag.equals("shangji")) {
            // With the close button gone, shangji mode can be left only by confirming or through
            // the dialog's default back and outside-touch cancel.
            closeBtn.setVisibility(View.GONE);
            title.setText(R.string.beizhu);
            editText.setHint(R.string.tianxiebeizhu);
            confirmBtn.setText(R.string.queding);
        }
    }

    /**
     * 设置布局
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_refuse);
        initView();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            // Dismisses first and then notifies the parent. Only createclaimform mode reports the
            // cancellation.
            dismiss();
            if (dlgFlag.equals("createclaimform")) {
                parent.listBtnClick("cancel");
            }
        } else if (v.getId() == R.id.confirmBtn) {
            String contentStr = CommonUtils.To_String(editText.getText());
            // shangji skips the empty-text check, so an empty entry reaches listaddCostClick as an
            // empty string alongside content.
            if ("shangji".equals(dlgFlag)) {
                parent.listaddCostClick(content, contentStr);
                dismiss();
            } else {
                // Every flag except supplementreason needs at least one character. Empty input
                // shows a toast and keeps the dialog open, so in createclaimform mode an empty
                // content blocks confirmation.
                if (contentStr.length() < 1 && !dlgFlag.equals("supplementreason")) {
                    ToastTool.showShortBigToast(R.string.yuanyinbudeweikong);
                } else {
                    // A non-empty entry under a flag not handled below does nothing, and the
                    // dialog stays open.
                    if ("jiekuan".equals(dlgFlag)) {
                        parent.listBtnClick(contentStr);
                        dismiss();
                    } else if (dlgFlag.equals("createclaimform")) {
                        // Reports a fixed "ok" instead of the text, because the field only held
                        // the prefilled content.
                        parent.listBtnClick("ok");
                        dismiss();
                    } else if (dlgFlag.equals("supplementreason")) {//补充原因
                        parent.listBtnClick(contentStr);
                        dismiss();
                    }
                }
            }
        }
    }
}
