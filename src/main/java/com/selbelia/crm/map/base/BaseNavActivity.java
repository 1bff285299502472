package com.selbelia.crm.map.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.selbelia.crm.R;
import com.selbelia.crm.map.utils.BaiduMapUtils;
import com.selbelia.crm.transparentService.ui.base.BaseActivity;
import com.selbelia.crm.transparentService.ui.dialog.AutoArrivalDialog;

/**
 * A navigation screen: its views (initView), then the navigation engine's map in
 * getShowNavMapId(); initMapEnd() runs once that map is ready (isMapInit).
 */
public abstract class BaseNavActivity extends BaseActivity {
    protected boolean isMapInit;

    protected abstract int getContextViewId();

    protected abstract int getShowNavMapId();

    protected abstract void initView();

    protected abstract void initMapEnd();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContextViewId());
        initView();
        BaiduMapUtils.requestPermissions(this);
        BaiduMapUtils.initNavi(this, () -> {
            BaiduNaviManagerFactory.getMapManager().attach((ViewGroup) findViewById(getShowNavMapId()));
            isMapInit = true;
            initMapEnd();
        });
    }

    /**
     * The order has arrived by itself: after a short countdown the screen's arrival button
     * (map_bottom_arrived_btn) is pressed, unless the user cancels.
     */
    public static void autoArrived(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        View arrived = ((Activity) context).findViewById(R.id.map_bottom_arrived_btn);
        if (arrived == null) {
            return;
        }
        AutoArrivalDialog dialog = new AutoArrivalDialog(context);
        dialog.setIAutoArrived(arrived::performClick);
        dialog.show();
    }
}
