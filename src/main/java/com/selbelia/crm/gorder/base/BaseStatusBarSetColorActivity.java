/*
 * Activity base that sets the subclass layout in onCreate and styles the status bar: dark text and
 * a white bar by default, each overridable.
 */
package com.selbelia.crm.gorder.base;

import android.os.Bundle;

import com.selbelia.crm.R;
import com.selbelia.crm.gorder.utils.StatusBarUtils;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;

public abstract class BaseStatusBarSetColorActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        StatusBarUtils.setTextDark(this, needDark());
        // getStatusBarColor returns a color resource id, which is resolved to a color value before
        // being passed to setStatus.
        setStatus(getResources().getColor(getStatusBarColor()));
    }

    protected abstract int getContentViewId();

    @Override
    protected int getStatusBarColor() {
        return R.color.white;
    }

    protected boolean needDark() {
        return true;
    }

}
