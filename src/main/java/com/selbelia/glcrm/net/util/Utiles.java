/*
 * Groups small UI and formatting helpers: an input dialog that reports its text through a
 * callback, converters from a timestamp, a byte count and a millisecond duration to display
 * strings, and a random numeric ID.
 */
package com.selbelia.glcrm.net.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

public class Utiles {
    public interface OnInputDialogCallBack {
        void onContent(String content);
    }

    public static void CreateInputDialog(Context context, String title, String hint, String send, final OnInputDialogCallBack callBack) {
        final EditText msgEdt = new EditText(context);
        msgEdt.setHint(hint);
        new AlertDialog.Builder(context).setTitle(title).setNegativeButton(send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The dialog has only this one button; dismissing it another way, such as with
                // back, never calls the callback.
                callBack.onContent(msgEdt.getText().toString());
            }
        }).setView(msgEdt).create().show();
    }


    public static String getDataString(long writeTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(writeTime));
    }

    public static String getRandmoID() {
        Random rand = new Random();
        // nextInt(1000000) yields 0 to 999999, so IDs range from 1000 to 1000999 and can repeat.
        int flag = rand.nextInt(1000000) + 1000;
        return String.valueOf(flag);
    }


    public static String getDataSize(long length) {
        DecimalFormat df = new DecimalFormat("####.00");
        // Example: 1536 is at least 1024 but below 1024*1024, giving 1536/1024 = 1.5, which is
        // formatted as 1.50KB.
        if (length < 1024) {
            return length + "b";
        } else if (length < 1024 * 1024) {
            return df.format(length / 1024f) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            return df.format(length / 1024f / 1024f) + "MB";
        } else if (length < 1024L * 1024 * 1024 * 1024) {
            return df.format(length / 1024f / 1024f / 1024f) + "GB";
        } else {
            return "size: error";
        }
    }


    public static String durationForTime(int duration) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        // Example: 3723000 ms gives 3723 s, that is hours 1, minutes 2, seconds 3, so 1:02:03;
        // 65000 ms has no hours and gives 01:05.
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

}
