/*
 * Supplies drawables for img tags in Html text shown on a Button, reading each src as a numeric
 * drawable resource id.
 */
package com.selbelia.crm.common.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.Button;

public class ButtonImageGetter implements Html.ImageGetter {
    private Button _host;

    public ButtonImageGetter(Button host) {
        _host = host;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A src that is not a decimal integer throws NumberFormatException.
        Drawable d = _host.getResources().getDrawable(Integer.parseInt(source));
        // Html needs bounds to lay out the image; the intrinsic size shows it unscaled.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
