package com.selvovel.glass3.core.lcd.client;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

/**
 * The window shown on the glasses' virtual display.
 */
public class GlxssPresentation extends Presentation {

    public GlxssPresentation(Context context, Display display) {
        super(context, display);
    }

    public GlxssPresentation(Context context, Display display, int theme) {
        super(context, display, theme);
    }
}
