/*
 * Stand-in for RongCloud IMKit's options dialog: a list of choices.
 */
package io.rong.imkit.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class OptionsPopupDialog {
    private final AlertDialog.Builder builder;
    private final String[] items;

    private OptionsPopupDialog(Context context, String[] items) {
        this.builder = new AlertDialog.Builder(context);
        this.items = items;
    }

    public static OptionsPopupDialog newInstance(Context context, String[] items) {
        return new OptionsPopupDialog(context, items);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        builder.setItems(items, (dialog, which) -> listener.onOptionsItemClicked(which));
        return this;
    }

    public void show() {
        builder.show();
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
