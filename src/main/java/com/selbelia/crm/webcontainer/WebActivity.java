package com.selbelia.crm.webcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selbelia.crm.common.utils.CommonUtils;

/**
 * The CRM's web pages in a WebView: extra "url", or extra "activityFlag" naming a page of the
 * gateway's mobile forms ({H}/CrmServForm/mo/&lt;flag&gt;).
 */
public class WebActivity extends AppCompatActivity {
    protected WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the page for a result (the page's "back" returns RESULT_OK). */
    public static void start(Context context, String url, int requestCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            start(context, url);
        }
    }

    /** The page to load: the url extra, else the page of the activityFlag extra. */
    protected String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(getIntent().getStringExtra("activityFlag"))) {
            url = CommonUtils.getNewRfcUrlHeader(this) + "/CrmServForm/mo/" + getIntent().getStringExtra("activityFlag");
        }
        return CommonUtils.To_String(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        webView.loadUrl(getUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }
}
