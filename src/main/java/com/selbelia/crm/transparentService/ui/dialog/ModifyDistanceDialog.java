/*
 * Dialog with a text field for a distance, a cancel button that dismisses it and a confirm button
 * whose handler the caller supplies. The caller reads the typed text back with getEditContent, and
 * the dialog does no parsing or validation of it. onCreate sizes the window to 320 by 250 dp and
 * centers it, while initView only attaches the view built in the constructor.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class ModifyDistanceDialog  extends BaseServicePromptDialog {

    private View rootView;
    private EditText editText;
    private TextView refuseBtn;

    public ModifyDistanceDialog(Context context) {
        super(context);
        // Views are inflated and looked up in the constructor, so the listener and text accessors
        // work before the dialog is shown.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_modify_distance, null);
        editText = rootView.findViewById(R.id.distance_edit);
        rootView.findViewById(R.id.dialog_refuse_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refuseBtn = rootView.findViewById(R.id.dialog_refuse_confirm_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = NormalUtils.dip2px(context, 320);
        lp.height = NormalUtils.dip2px(context, 250);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void initView() {
        setContentView(rootView);
    }

    /**
     * The confirm button is held in the field refuseBtn. The listener is set as given, so it must
     * call dismiss itself if the dialog should close.
     */
    public void setDistanceClickListener(View.OnClickListener clickListener){
        refuseBtn.setOnClickListener(clickListener);
    }

    /**
     * Returns the raw text, which may be empty. Any conversion to a number is left to the caller.
     */
    public String getEditContent(){
        return editText.getText().toString();
    }

    public void clearEditFocus(){
        editText.clearFocus();
    }
}
