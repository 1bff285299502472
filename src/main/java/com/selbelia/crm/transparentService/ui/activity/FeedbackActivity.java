/*
 * Shows the feedback screen from activity_feedback with a transparent status bar; there is no
 * other logic.
 */
package com.selbelia.crm.transparentService.ui.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.selbelia.crm.R;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void setStatusBar() {

        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

    }
}
