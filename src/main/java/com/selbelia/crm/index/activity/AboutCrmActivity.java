/*
 * Shows the about screen: a title, and a version label built from the version type and the app
 * version. It also has three entries that open, respectively, the contact web page in WebActivity,
 * IntroductionActivity and DownLoadAddressAcitivity. The back button finishes the activity.
 */
package com.selbelia.crm.index.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.login.DownLoadAddressAcitivity;
import com.selbelia.crm.webcontainer.WebActivity;

/**
 * 关于软件 页面
 *
 */
public class AboutCrmActivity extends NewBaseActivity implements View.OnClickListener {
    private Button btnBack;
    private TextView txtTitle, txtVersion;
    private SanyCrmApplication app;
    private LinearLayout layoutIntroduction, layoutContact, layoutShare;


    private void initView() {
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        layoutIntroduction = (LinearLayout) findViewById(R.id.layoutIntroduction);
        layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
        layoutShare = (LinearLayout) findViewById(R.id.layoutShare);
        // A version type of "X" selects the overseas label, for example the haiwaiban text + " " +
        // the app version. Any other value, including null, falls to the domestic label.
        if ("X".equals(app.getVersionType())) {
            txtVersion.setText(getString(R.string.haiwaiban)+" "+CommonUtils.getAppVersion(this));
        } else {
            txtVersion.setText(getString(R.string.guoneiban)+" "+CommonUtils.getAppVersion(this));
        }


        txtTitle.setText(R.string.guanyuruanjian);

        layoutIntroduction.setOnClickListener(this);
        layoutContact.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_crm);
        // app must be assigned before initView, which reads the version type from it.
        app = SanyCrmApplication.getInstance();
        initView();
    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.backBtn://返回按钮
                finish();
                break;
            case R.id.layoutContact:
                // The contact page URL is the server header from getNewRfcUrlHeader followed by
                // "/interface/contacts".
                WebActivity.start(this, CommonUtils.getNewRfcUrlHeader(this) + "/interface/contacts");
                break;
            case R.id.layoutIntroduction:
                startActivity(new Intent(this, IntroductionActivity.class));
                break;
            case R.id.layoutShare:
                startActivity(new Intent(this, DownLoadAddressAcitivity.class));
                break;
        }
    }
}
