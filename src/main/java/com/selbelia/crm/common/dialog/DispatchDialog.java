package com.selbelia.crm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IDialogDispatch;
import com.selbelia.crm.common.interfaces.IWaitParent;

/**
 * Asks to go on with an action: confirm closes the dialog and hands on to dispatch (and, for a
 * success prompt, finishes the parent); cancel or back only close it.
 */
public class DispatchDialog extends Dialog implements View.OnClickListener {
    private final String strTitle;
    private final String strContent;
    private final IDialogDispatch dispatch;
    private final IWaitParent parent;
    private final boolean isSuccess;
    private Button btnConfirm;

    public DispatchDialog(Context context, String title, String content, IDialogDispatch dispatch,
                          IWaitParent parent, boolean isSuccess) {
        super(context, R.style.dialog);
        this.strTitle = title;
        this.strContent = content;
        this.dispatch = dispatch;
        this.parent = parent;
        this.isSuccess = isSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        ((TextView) findViewById(R.id.txtTitle)).setText(strTitle);
        ((TextView) findViewById(R.id.txtContent)).setText(strContent);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) findViewById(R.id.btncancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == btnConfirm) {
            dispatch.dialogDispatch();
            if (isSuccess) {
                parent.activityFinish();
            }
        }
    }
}
