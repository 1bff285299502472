package com.selbelia.glcrm.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The rating a consultation got, shown as stars.
 */
public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
