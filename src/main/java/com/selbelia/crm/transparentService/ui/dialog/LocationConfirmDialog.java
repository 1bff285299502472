/*
 * Confirmation dialog that puts an address and a distance into a formatted message and offers
 * three buttons whose click handlers the caller supplies, while the close icon dismisses it. The
 * constructor inflates the layout and fills in the text, so the button setters work right after
 * construction. initView then attaches that view and sizes the window to 300 by 275 dp, centered.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class LocationConfirmDialog extends BaseServicePromptDialog {

    private View contentView;
    private TextView reminderTipsTv;
    private TextView leftBtnTv;
    private TextView middleBtnTv;
    private TextView rightBtnTv;

    /**
     * String.format inserts address and distance, in that order, into the string resource's
     * placeholders. A null argument is printed as the text "null".
     */
    public LocationConfirmDialog(Context context, String address, String distance) {
        super(context);
        // Inflated without a parent so it can be handed to setContentView later in initView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_location,null);
        reminderTipsTv = (TextView) contentView.findViewById(R.id.dialog_content_tv);
        leftBtnTv = (TextView) contentView.findViewById(R.id.dialog_left_btn);
        middleBtnTv = (TextView) contentView.findViewById(R.id.dialog_middle_btn);
        rightBtnTv = (TextView) contentView.findViewById(R.id.dialog_right_btn);
        contentView.findViewById(R.id.dialog_close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        String content = String.format(context.getResources().getString(R.string.dialog_confirm_location_text),address,distance);
        reminderTipsTv.setText(content);
    }

    @Override
    public void initView() {
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = NormalUtils.dip2px(context, 300);
        lp.height = NormalUtils.dip2px(context, 275);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Each setter replaces any earlier listener on its button. A button with no listener does
     * nothing when tapped, and none of them dismisses the dialog by itself.
     */
    public void setLeftBtnClickListener(View.OnClickListener clickListener){
        leftBtnTv.setOnClickListener(clickListener);
    }

    public void setMiddleBtnClickListener(View.OnClickListener clickListener){
        middleBtnTv.setOnClickListener(clickListener);
    }

    public void setRightBtnClickListener(View.OnClickListener clickListener){
        rightBtnTv.setOnClickListener(clickListener);
    }

}
