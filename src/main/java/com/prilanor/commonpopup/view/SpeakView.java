package com.prilanor.commonpopup.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.prilanor.commonpopup.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Centred "recording" hint shown while the user speaks; the caller dismisses it when recording ends.
 */
public class SpeakView extends BasePopupWindow {

    public SpeakView(Context context) {
        super(context);
        setPopupGravity(Gravity.CENTER);
        setBackgroundColor(0x00000000);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.view_speak);
    }
}
