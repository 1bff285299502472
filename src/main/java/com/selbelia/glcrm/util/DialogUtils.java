package com.selbelia.glcrm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.selbelia.crm.R;

/**
 * The expert screens' confirm dialog: a title, a message and two buttons, in a layout of the
 * caller's choice that holds glcrm_dialog_title, _message, _positive and _negative.
 */
public class DialogUtils {

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Dialog create(int layoutId) {
            final Dialog dialog = new Dialog(context, R.style.DialogTheme);
            View view = View.inflate(context, layoutId, null);
            ((TextView) view.findViewById(R.id.glcrm_dialog_title)).setText(title);
            ((TextView) view.findViewById(R.id.glcrm_dialog_message)).setText(message);
            button(dialog, (TextView) view.findViewById(R.id.glcrm_dialog_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, (TextView) view.findViewById(R.id.glcrm_dialog_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            return dialog;
        }

        private void button(final Dialog dialog, TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
