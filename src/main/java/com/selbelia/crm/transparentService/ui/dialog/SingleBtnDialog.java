/*
 * Dialog with a header icon, a message, one action button and a close button that dismisses it.
 * The text setters return the dialog so calls can be chained, e.g. new
 * SingleBtnDialog(ctx).setContent(id).setBtnText(id). The listener and icon setters return nothing
 * and end a chain. initView attaches the prebuilt view and sizes the window 300 dp wide with a
 * content-wrapping height, centered.
 */
package com.selbelia.crm.transparentService.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.utils.NormalUtils;

public class SingleBtnDialog extends BaseServicePromptDialog {
   private View contentView;
   private TextView contentTv;
   private TextView btnTv;
   private ImageView iconImg;

   public SingleBtnDialog(Context context) {
      super(context);
      contentView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_single_btn,null);
      contentView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });
      contentTv = contentView.findViewById(R.id.dialog_single_content);
      btnTv = contentView.findViewById(R.id.dialog_single_btn);
      // The header image is looked up under the id title.
      iconImg = contentView.findViewById(R.id.title);
   }

   @Override
   public void initView() {
      setContentView(contentView);
      Window window = getWindow();
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = NormalUtils.dip2px(context, 300);
      // A wrap-content height lets a long message make the dialog taller instead of being clipped
      // at a fixed height.
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      lp.gravity = Gravity.CENTER;
      window.setAttributes(lp);
   }

   public SingleBtnDialog setContent(String content){
      contentTv.setText(content);
      return this;
   }

   public SingleBtnDialog setContent(int resId){
      contentTv.setText(resId);
      return this;
   }

   public SingleBtnDialog setBtnText(String btnText){
      btnTv.setText(btnText);
      return this;
   }

   public SingleBtnDialog setBtnText(int resId){
      btnTv.setText(resId);
      return this;
   }

   /**
    * The action button has no default behavior. The listener must call dismiss if the dialog
    * should close.
    */
   public void setBtnClickListener(View.OnClickListener clickListener){
      btnTv.setOnClickListener(clickListener);
   }

   public void setDialogHeaderIcon(int resId){
      iconImg.setImageResource(resId);
   }

}
