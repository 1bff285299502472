/*
 * Shows the contact web page in a WebView, built from the server header and "/interface/contacts".
 * The WebViewClient keeps all navigation inside the WebView and shows a WaitTool dialog from each
 * page start until that page finishes. Clicking the back button, the only view given this
 * listener, finishes the activity.
 */
package com.selbelia.crm.index.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.NewBaseActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.WaitTool;

public class ContactusActivity extends NewBaseActivity implements View.OnClickListener, IWaitParent {

    private static final int NUM_SUCCESS = 1001;
    private static final int NUM_ERROR = 1002;
    private Context context;
    private Button btnBack;
    private TextView txtTitle;
    private SanyCrmApplication app;
    private String strToken = null;
    private String url = "";
    private WebView webView;
    private SharedPreferences shared_user_name;
    private String strTicket;
    private static int index;


    private void initView() {
        // JavaScript and a wide viewport with overview mode are enabled so the page renders at
        // screen width.
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        btnBack.setOnClickListener(this);
        txtTitle.setText(R.string.lianxiwomen);

        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench);
        context = this;
        initView();

        // Same server header and path as the contact entry on the about screen.
        webView.loadUrl(CommonUtils.getNewRfcUrlHeader(context) + "/interface/contacts");
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link opens in this WebView instead of being handed to an external browser.
            view.loadUrl(url);// 根据传入的参数再去加载新的网页
            return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // This activity is passed as the IWaitParent; its activityFinish and waitDialogCanced
            // are empty, so those wait-dialog callbacks do nothing here.
            super.onPageStarted(view, url, favicon);
            //show loading
           WaitTool.showDialog(context,null,ContactusActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Dismissing here pairs with onPageStarted, so the dialog stays up for each page load.
            super.onPageFinished(view, url);
            //hide loading

          WaitTool.dismissDialog();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button has this activity as its click listener, so any click here closes
        // the screen.
        finish();
    }

    @Override
    public void activityFinish() {

    }

    @Override
    public void waitDialogCanced() {

    }
}
