/*
 * Hosts the overseas claim web page in a WebView and gives that page the current user's id and a
 * ticket-request URL through a JavaScript bridge named claimAbroad. onCreate builds both values
 * once and keeps them in static fields, then initView sets up the WebView and loads the page. The
 * WebViewClient keeps every navigation inside the view and records each started page in pageUrl.
 * The bridge methods compare that page's host with the claim page's host before they answer.
 */
package com.selbelia.crm.claim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.interfaces.IWaitParent;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.RSAUtils;
import com.selbelia.crm.common.utils.WaitTool;

/**
 * 海外索赔
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class ClaimAbroadActivity extends BastActivity implements View.OnClickListener,
        IWaitParent {

    private static final int NUM_SUCCESS = 1001;
    private static final int NUM_ERROR = 1002;
    private static int index;
    private WebView webView;
    private Button btnBack;
    public Context context;
    private SanyCrmApplication app;
    private String strTicket;
    private TextView txtTitle;
    private String strToken = null;
    private String url = "";
    /** The page shown now, kept on the UI thread for the bridge, which runs on another. */
    private volatile String pageUrl = "";
    /**
     * Static, so each new instance's onCreate overwrites the value for every reader.
     */
    public static String webUserName;
    private SharedPreferences shared_user_name;
    public static String cipherUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench);
        context = this;
        shared_user_name = getSharedPreferences("user_name", Context.MODE_PRIVATE);
        app = SanyCrmApplication.getInstance();
        String password = shared_user_name.getString("passWord", "");
        password = DesTool.DESDecrypt(password, context);
        // The cipher input is "userId:password", using the password from the user_name preferences
        // after DES decryption.
        String head64 = app.getCurrentUserId() + ":" + password;
        // Uri.encode escapes any reserved characters in the RSA output so they stay inside the
        // single cipher query value that the page reads through getCipher.
        cipherUrl = CommonUtils.getNewRfcUrlHeader(context) + "/SanyCRMInterface/token/genTicketRsaWithJson?checkType=CRM&cipher="
                + Uri.encode(RSAUtils.rsaEncrypt(context, head64));
        webUserName = app.getCurrentUserId();

        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText("海外索赔");

        btnBack.setOnClickListener(this);

        @SuppressWarnings("deprecation")
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChrmeClient());

        // The server entry chosen by env_id may name the claim page; the fixed host is the default.
        String page = CommonUtils.getServerConfig(context).getStrClaimWebUrl();
        // A null or empty configured page falls back to the built-in address, and url is kept as
        // the reference host for isOwnPage.
        url = page != null && !page.isEmpty() ? page : "http://crm.example:90/CrmWeb/claim/index.html";
        // pageUrl starts equal to url so the bridge can answer before onPageStarted first runs.
        pageUrl = url;
        webView.loadUrl(url);

        // Exposes this activity's @JavascriptInterface methods to page scripts as
        // window.claimAbroad, and only methods with that annotation are callable.
        webView.addJavascriptInterface(this, "claimAbroad");

    }

    /**
     * Called from page script on a bridge thread, not the UI thread, and a page on another host
     * gets null instead of the value.
     */
    @JavascriptInterface
    public String getUserName() {
        return isOwnPage() ? webUserName : null;

    }

    @JavascriptInterface
    public String getCipher() {
        return isOwnPage() ? cipherUrl : null;

    }

    /** Whether the page shown is on the claim page's host: a link followed to another site gets nothing from the bridge. */
    private boolean isOwnPage() {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @JavascriptInterface
    public void toPictureUpload(String orderid) {

    }

    @Override
    public void onClick(View v) {

        if (v == btnBack) {
            // Steps back through the WebView's history and does not close the activity.
            webView.goBack();

        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with a bad certificate is not
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView and true reports that the app handled it,
            // so no outside browser opens and each such load passes through onPageStarted.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Set before the dialog opens so that bridge calls from the new page are checked
            // against that page's host.
            pageUrl = url;
            // Each started page opens the wait dialog, and onPageFinished closes it.
            WaitTool.showDialog(context, null, ClaimAbroadActivity.this);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WaitTool.dismissDialog();
        }
    }

    public class MyWebChrmeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void activityFinish() {

    }


    @Override
    public void waitDialogCanced() {

    }

}
