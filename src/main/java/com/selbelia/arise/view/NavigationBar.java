package com.selbelia.arise.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;

/**
 * The title row of the live-assistance screens: a back text that closes the screen and the title.
 */
public class NavigationBar extends LinearLayout {

    private final TextView mBack;
    private final TextView mTitle;

    public NavigationBar(final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        mBack = new TextView(context);
        mBack.setText(R.string.arise_back);
        mBack.setTextColor(Color.WHITE);
        mBack.setPadding(24, 24, 24, 24);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        addView(mBack);
        addView(mTitle);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setBackTextColor(int color) {
        mBack.setTextColor(color);
    }
}
