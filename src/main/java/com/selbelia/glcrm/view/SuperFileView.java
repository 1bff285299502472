package com.selbelia.glcrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Shows a document that no image view can: its name and size (the app opens it in no reader of
 * its own).
 */
public class SuperFileView extends FrameLayout {
    private final TextView text;

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void displayFile(File file) {
        text.setText(file.exists() ? file.getName() + " (" + file.length() + " B)" : file.getName());
    }

    public void onStopDisplay() {
        text.setText(null);
    }
}
