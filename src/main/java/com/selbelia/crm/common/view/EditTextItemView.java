package com.selbelia.crm.common.view;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One form line: its title (with a star when the value is required) and an edit box tagged with the
 * field's key.
 */
public class EditTextItemView extends LinearLayout {

    public EditTextItemView(Context context, String key, String title, boolean required) {
        super(context);
        TextView label = new TextView(context);
        label.setText(required ? "*" + title : title);
        addView(label);
        EditText edit = new EditText(context);
        edit.setTag(key);
        addView(edit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
