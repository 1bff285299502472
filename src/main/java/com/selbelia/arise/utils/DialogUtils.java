/*
 * Builds the app's dialogs: custom-layout prompts with a title and buttons, text-input dialogs
 * that raise the keyboard and hand back non-blank input, and stock AlertDialogs with confirm and
 * cancel buttons. Each method returns the dialog without showing it, so the caller must call
 * show(). Text from DialogPromptModel replaces the layout's defaults only when it is non-empty.
 * The custom dialogs are non-cancelable, so only their buttons close them.
 */
package com.selbelia.arise.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selbelia.arise.model.DialogPromptModel;
import com.selbelia.crm.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {

    /**
     * Both buttons share clickListener and carry the dialog in their tag, so the listener can
     * fetch the dialog from the clicked view and dismiss it. A null model returns null before
     * anything is built.
     */
    public static Dialog createOrStopDialog(final Context context, DialogPromptModel model, View.OnClickListener clickListener) {
        if (model == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.Dialog);
        // The back key and outside taps cannot close it, so closing is left to clickListener.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_or_end_dialog, null);
        dialog.setContentView(view);

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(model.title)) {
            titleTV.setText(model.title);
        }
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        if (!TextUtils.isEmpty(model.cancel)) {
            cancel.setText(model.cancel);
        }
        TextView ok = (TextView) view.findViewById(R.id.ok);
        if (!TextUtils.isEmpty(model.ok)) {
            ok.setText(model.ok);
        }

        cancel.setTag(dialog);
        ok.setTag(dialog);
        cancel.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Uses the same layout as createOrStopDialog but removes the cancel button, leaving ok as the
     * only way out. A null model returns null.
     */
    public static Dialog createNoCancelDialog(final Context context, DialogPromptModel model, View.OnClickListener clickListener) {
        if (model == null) {
            return null;
        }
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_or_end_dialog, null);
        dialog.setContentView(view);

        TextView titleTV = (TextView) view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(model.title)) {
            titleTV.setText(model.title);
        }
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        cancel.setVisibility(View.GONE);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        if (!TextUtils.isEmpty(model.ok)) {
            ok.setText(model.ok);
        }
        ok.setTag(dialog);
        ok.setOnClickListener(clickListener);
        return dialog;
    }

    /**
     * Input dialog. When isGone is true, model.content goes into the field as editable text with
     * the cursor at its end; when false, it is shown as a hint. On ok, blank input (empty or only
     * whitespace, such as "   ") shows a toast and keeps the dialog open. Otherwise the keyboard
     * is hidden, the timer stopped and the dialog dismissed, and myOnclick gets the text
     * untrimmed.
     */
    public static Dialog createDatabaseDialog(final Context context, final boolean isGone, final DialogPromptModel model, final MyOnclick myOnclick) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_create_project_dialog, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView titleTV = (TextView) view.findViewById(R.id.create_project_title);
        if (!TextUtils.isEmpty(model.title)) {
            titleTV.setText(model.title);
        }
        final EditText editText = (EditText) view.findViewById(R.id.create_project_content);
        if (!TextUtils.isEmpty(model.content)) {
            if (isGone) {
                editText.setText(model.content);
                editText.setSelection(model.content.length());
            } else {
                editText.setHint(model.content);
            }
        }
        // The keyboard request is delayed 100 ms on the Timer's own thread, so it runs after this
        // method has returned. Cancelling the timer in either button ends that thread.
        final Timer timer = new Timer();
        //设置弹出软键盘
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
        TextView cancel = (TextView) view.findViewById(R.id.create_project_cancel);
        if (!TextUtils.isEmpty(model.cancel)) {
            cancel.setText(model.cancel);
        }
        TextView ok = (TextView) view.findViewById(R.id.create_project_ok);
        if (!TextUtils.isEmpty(model.ok)) {
            ok.setText(model.ok);
        }
        cancel.setTag(dialog);
        ok.setTag(dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling myOnclick.
                dialog.dismiss();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                if (timer != null) {
                    timer.cancel();
                }

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strProjectName = editText.getText().toString();
                // trim() catches whitespace-only input; the length check alone would let "  "
                // pass.
                if (strProjectName.length() == 0 || strProjectName.trim().length() == 0) {
                    Toast.makeText(context, context.getString(R.string.point_name), Toast.LENGTH_SHORT).show();
                } else {

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    dialog.dismiss();
                    // Called after the dialog is dismissed, so the callback need not close it.
                    myOnclick.myOnclick(dialog, strProjectName);
                }
            }
        });
        return dialog;
    }

    /**
     * Like createDatabaseDialog but with its own layout: non-empty content is preloaded as
     * editable text with the cursor at the end, otherwise model.content becomes the hint. Unlike
     * that method, ok does not dismiss the dialog; myOnclick receives it and decides when to close
     * it.
     */
    public static Dialog setFileDescribe(final Context context, final DialogPromptModel model, final String content, final MyOnclick myOnclick) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.selvovel_dialog_file_descreation, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        TextView titleTV = (TextView) view.findViewById(R.id.create_project_title);
        if (!TextUtils.isEmpty(model.title)) {
            titleTV.setText(model.title);
        }
        final EditText editText = (EditText) view.findViewById(R.id.create_project_content);
        // content takes priority: when both are set, the hint is never applied.
        if (content != null && !content.isEmpty()) {
            editText.setText(content);
            editText.setSelection(content.length());
        } else if (!TextUtils.isEmpty(model.content)) {
            editText.setHint(model.content);
        }
        final Timer timer = new Timer();
        //设置弹出软键盘
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
        TextView cancel = (TextView) view.findViewById(R.id.create_project_cancel);
        if (!TextUtils.isEmpty(model.cancel)) {
            cancel.setText(model.cancel);
        }
        TextView ok = (TextView) view.findViewById(R.id.create_project_ok);
        if (!TextUtils.isEmpty(model.ok)) {
            ok.setText(model.ok);
        }
        cancel.setTag(dialog);
        ok.setTag(dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                if (timer != null) {
                    timer.cancel();
                }
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strProjectName = editText.getText().toString();
                if (strProjectName.length() == 0 || strProjectName.trim().length() == 0) {
                    // Blank input keeps the dialog open and shows a toast from a string resource
                    // id.
                    Toast.makeText(context, R.string.write_scan, Toast.LENGTH_SHORT).show();
                } else {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The keyboard and timer are already stopped here, but the dialog stays
                    // visible until the callback dismisses it.
                    myOnclick.myOnclick(dialog, strProjectName);
                }
            }
        });
        return dialog;
    }

    /**
     * Receives the dialog and the non-blank text entered in an input dialog.
     */
    public interface MyOnclick {
        void myOnclick(Dialog dialog, String str);
    }


    //带two button的dialog
    public static Dialog createNormalDialog(Context context,String title,String message, DialogInterface.OnClickListener okLister) {
        // okLister receives the positive click. AlertDialog dismisses itself after any button's
        // listener runs, so the empty negative listener just lets cancel close the dialog with no
        // other effect.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //    设置Title的内容
        builder.setTitle(title);

        builder.setMessage(message);
        //    设置一个PositiveButton
        builder.setPositiveButton(R.string.next_ok, okLister);
        //    设置一个NegativeButton
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    //带two button的dialog
    public static Dialog createNormalNoTitleDialog(Context context,String message, DialogInterface.OnClickListener okLister) {
        // Same as createNormalDialog but with no title set, so the alert shows only the message
        // and the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        //    设置一个PositiveButton
        builder.setPositiveButton(R.string.next_ok, okLister);
        //    设置一个NegativeButton
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    /**
     * message is a string resource id resolved by the builder; otherwise this matches the String
     * overload.
     */
    public static Dialog createNormalNoTitleDialog(Context context, int message, DialogInterface.OnClickListener okLister) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        //    设置一个PositiveButton
        builder.setPositiveButton(R.string.next_ok, okLister);
        //    设置一个NegativeButton
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }


}
