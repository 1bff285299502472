package com.selbelia.crm.map.base;

import android.os.Bundle;

import com.prilanor.commonpopup.utls.UIUtils;
import com.selbelia.crm.R;
import com.selbelia.crm.map.utils.BaiduMapUtils;

/**
 * An order screen with a map and a title bar (tv_title, back iv_back): its data (initData), then
 * its title (getNavText()) and views (initView).
 */
public abstract class BaseNavMapActivity extends BaseMapActivity {

    protected abstract int getContentViewId();

    protected abstract String getNavText();

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    protected int getContextViewId() {
        return getContentViewId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaiduMapUtils.requestPermissions(this);
        UIUtils.setOnClickListener(v -> onBackPressed(), this, R.id.iv_back);
        initData();
        setTitleView(getNavText());
        initView();
    }

    public void setTitleView(String title) {
        UIUtils.setText(this, R.id.tv_title, title);
    }
}
