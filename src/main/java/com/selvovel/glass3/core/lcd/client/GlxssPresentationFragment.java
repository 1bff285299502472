/*
 * A DialogFragment whose dialog can be a Presentation on a chosen display. setDisplay has to run
 * before the fragment is shown. onCreateDialog then returns the prepared presentation instead of a
 * default dialog, and onDestroy dismisses it. Passing a null display drops the presentation and
 * falls back to the ordinary dialog.
 */
package com.selvovel.glass3.core.lcd.client;

import android.app.Dialog;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * 内嵌于 presentation 中的 Fragment
 *
 */
public abstract class GlxssPresentationFragment extends DialogFragment {

    private static final String TAG = GlxssPresentationFragment.class.getSimpleName();

    private Display display = null;
    private GlxssPresentation presentation = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When setDisplay has prepared a presentation, that presentation becomes this fragment's
        // dialog, so the fragment's view appears on that display.
        return presentation == null ? super.onCreateDialog(savedInstanceState) : presentation;
    }

    public void setDisplay(Context context, Display display, int width, int height) {
        if (display == null) {
            this.presentation = null;
        } else {
            // The presentation uses the fragment's theme. Its window gets an overlay type chosen
            // by API level, a size in pixels, and FLAG_NOT_FOCUSABLE in place of any other flags.
            this.presentation = new GlxssPresentation(context, display, getTheme());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                presentation.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            WindowManager.LayoutParams attributes = presentation.getWindow().getAttributes();
            attributes.width = width;
            attributes.height = height;
            attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            presentation.getWindow().setAttributes(attributes);
        }
        this.display = display;
    }

    public Display getDisplay() {
        return display;
    }

    /**
     * 销毁presentation
     *
     * @param presentation
     */
    public void destoryPresentation(Presentation presentation) {
        if (presentation != null) {
            Log.d(TAG, "Dismissing presentation because the current route no longer "
                    + "has a presentation display.");
            try {
                presentation.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        // The presentation window is dismissed before DialogFragment's own teardown runs.
        if(presentation != null) {
            destoryPresentation(presentation);
        }
        super.onDestroy();
    }
}
