/*
 * Centered 300 by 225 dp dialog with a message, two buttons, a close icon and a three-step
 * progress row labeled accept, arrived and completed. setContentSelectedType highlights one step:
 * it shows that label at 14sp in white, shows the other two at 12sp in a muted color, and swaps
 * the header icon. The left and right buttons are exposed through getters so callers attach their
 * own text and listeners. Only the close icon is handled here, and tapping it dismisses the
 * dialog.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class ReminderDialog extends BaseServicePromptDialog implements View.OnClickListener {

    private View contentView;
    private TextView leftBtn;
    private TextView rightBtn;
    private ImageView closeImg;
    private TextView textContentTv;
    private TextView acceptTv;
    private TextView arriveTv;
    private TextView completedTv;
    private ImageView dialogIconImg;
    /**
     * The header icon that comes with the layout. It is kept so that selecting ACCEPT can restore
     * it after another step has replaced the image.
     */
    private Drawable acceptIconDrawable;
    private SelectStatus selelctStatus = SelectStatus.ACCEPT;

    /**
     * Steps of the progress row. Each value picks one label to highlight and one header icon.
     */
    public enum SelectStatus {
        ACCEPT, ARRIVED, COMPLETED
    }

    public ReminderDialog(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_order_action_reminder,null);
        leftBtn = contentView.findViewById(R.id.dialog_left_btn);
        rightBtn = contentView.findViewById(R.id.dialog_right_btn);
        textContentTv = contentView.findViewById(R.id.dialog_content_tv);
        acceptTv = contentView.findViewById(R.id.dialog_accept_tv);
        arriveTv = contentView.findViewById(R.id.dialog_arrived_tv);
        completedTv = contentView.findViewById(R.id.dialog_completed_tv);
        closeImg = contentView.findViewById(R.id.dialog_close_img);
        dialogIconImg = contentView.findViewById(R.id.dialog_icon_img);
        // Captured before any setImageResource call, so it holds the layout's original image.
        acceptIconDrawable = dialogIconImg.getDrawable();
        closeImg.setOnClickListener(this);
    }


    @Override
    public void initView() {
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = NormalUtils.dip2px(context, 300);
        lp.height = NormalUtils.dip2px(context, 225);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * resId must be a string resource id. TextView.setText(int) throws Resources.NotFoundException
     * for an unknown id.
     */
    public void setContentText(int resId){
        textContentTv.setText(resId);
    }

    /**
     * A Spanned keeps styling, such as colored spans, in the message.
     */
    public void setContentText(Spanned spanned){
        textContentTv.setText(spanned);
    }

    /**
     * Each branch sets all three labels, so the result does not depend on the previous call. For
     * example, ARRIVED followed by ACCEPT leaves only accept at 14sp white and restores the saved
     * icon. A null argument matches no branch and leaves the views unchanged.
     */
    public void setContentSelectedType(SelectStatus selectedType) {
        if (selectedType == SelectStatus.ACCEPT) {
            dialogIconImg.setImageDrawable(acceptIconDrawable);
            // setTextSize(float) takes the value in sp, so 14 against 12 is the highlight
            // difference.
            acceptTv.setTextSize(14);
            acceptTv.setTextColor(context.getResources().getColor(R.color.white));
            arriveTv.setTextSize(12);
            arriveTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
            completedTv.setTextSize(12);
            completedTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
        } else if (selectedType == SelectStatus.COMPLETED){
            dialogIconImg.setImageResource(R.drawable.ic_dialog_reminder_completed);
            completedTv.setTextSize(14);
            completedTv.setTextColor(context.getResources().getColor(R.color.white));
            arriveTv.setTextSize(12);
            arriveTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
            acceptTv.setTextSize(12);
            acceptTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
        }else if(selectedType == SelectStatus.ARRIVED){
            arriveTv.setTextSize(14);
            arriveTv.setTextColor(context.getResources().getColor(R.color.white));
            dialogIconImg.setImageResource(R.drawable.ic_dialog_reminder_arrived);
            acceptTv.setTextSize(12);
            acceptTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
            completedTv.setTextSize(12);
            completedTv.setTextColor(context.getResources().getColor(R.color.dialog_guide_process_text));
        }
    }

    public TextView getLeftBtn() {
        return leftBtn;
    }

    public TextView getRightBtn() {
        return rightBtn;
    }

    /**
     * The dialog listens only on the close icon, so other ids would fall through without effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_close_img) {
            // 关闭弹窗
            dismiss();
        }
    }

}
