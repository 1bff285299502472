/*
 * Fetches a BPM page address from the server and shows it in an in-app WebView.
 * getBpmTodoListCount calls SanyService.getRfcDataForUrl. Its listener turns each result into a
 * Message for mHandler, and the handler parses the JSON "data" field, stores it in tempurl and
 * loads it. A loading dialog is shown while the request runs and while each page loads. A separate
 * NUM_LOGIN path logs in and then copies the stored JWTAuth into map. The back button walks the
 * WebView history but leaves the screen once the previous entry is the first loaded page.
 */
package com.selbelia.crm.index.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.BastActivity;
import com.selbelia.crm.common.SanyCrmApplication;
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.rn.RNMyOkHttpClientFactory;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BpmApproveActivity extends BastActivity implements View.OnClickListener {

    /**
     * Message codes that mHandler switches on: 1001 to 1003 belong to the login path, and 1004 and
     * 1005 carry the BPM address request's result.
     */
    private static final int NUM_SUCCESS = 1001;
    private static final int NUM_ERROR = 1002;
    private static final int NUM_LOGIN = 1003;
    private static final int NUM_BPM_SUCCESS = 1004;
    private static final int NUM_BPM_ERROR = 1005;
    private Context context;
    private Button btnBack;
    private TextView txtTitle;
    private SanyCrmApplication app;
    private String strToken = null;
    private String url = "";
    private WebView webView;
    private SharedPreferences shared_user_name;
    private String username;
    private String strTicket;
    private static int index;
    private LoadingDialog loadingDialog;
    private String JWTAuth = "";
    /**
     * Filled with JWTAuth and failUrl when a NUM_SUCCESS message is handled.
     */
    private Map<String, String> map = new HashMap<>();
    private int postNum = 0;

    /**
     * The first address loaded from the server; onClick compares history entries against it to
     * decide when back should leave the activity.
     */
    private String tempurl = "";

    /**
     * Listener results arrive as Messages, so dialogs, toasts and WebView loads for them run on
     * the looper of the thread that created this activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NUM_SUCCESS:
                    hideLoadingDialog();
                    // JWTAuth is read from the "user_info" preferences and is an empty string when
                    // not stored.
                    SharedPreferences shared_token = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    JWTAuth = shared_token.getString("JWTAuth", "");
                    map.put("JWTAuth", JWTAuth);
                    map.put("failUrl", "/SanyCRMInterface/login");
                    break;
                case NUM_ERROR:
                    hideLoadingDialog();
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    break;
                case NUM_LOGIN:
                    // Runs the login, then re-enters this handler with NUM_SUCCESS or NUM_ERROR
                    // depending on the outcome.
                    new SanyService().login(context, new RfcDataListener() {
                        @Override
                        public void onSuccess(String result) {
                            Message mgs = new Message();
                            mgs.what = NUM_SUCCESS;
                            mHandler.sendMessage(mgs);
                        }

                        @Override
                        public void onFail(String error) {
                            Message mgs = new Message();
                            mgs.what = NUM_ERROR;
                            mHandler.sendMessage(mgs);
                        }
                    });
                    break;
                case NUM_BPM_SUCCESS:
                    hideLoadingDialog();
                    String result = "";
                    try {
                        // For a response body whose "data" field holds an address, that address
                        // becomes result. A parse failure or a missing field leaves result empty,
                        // which leads to the error toast below.
                        Map<String, Object> temp = CommonUtils.jsToMap((String) msg.obj);
                        result = CommonUtils.To_String(temp.get("data"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(result)) {
                        ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                        break;
                    }
                    tempurl = result;
                    webView.loadUrl(result);
                    break;
                case NUM_BPM_ERROR:
                    hideLoadingDialog();
                    // The error text is shown as received; concatenating with "" turns a null
                    // error into the text "null".
                    ToastTool.showShortBigToast(context, msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Skipped while the activity is finishing. A new dialog is created only when none is showing,
     * so a call from the request and a later one from onPageStarted reuse a dialog already on
     * screen.
     */
    private void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * The reference is cleared in every case, so the next showLoadingDialog builds a fresh dialog.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(context.getString(R.string.bpm));
        btnBack.setOnClickListener(this);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode fit the page to the screen width; JavaScript and DOM
        // storage are enabled for the web page.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChrmeClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_workbench layout, which must contain the webView, backBtn and
        // titleContent views.
        setContentView(R.layout.activity_workbench);
        app = SanyCrmApplication.getInstance();
        // context is set before initView because initView uses it for the title and the cache
        // path.
        context = this;
        initView();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.getTimeInMillis();
        shared_user_name = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        username = shared_user_name.getString("userName", "");
        DesTool.DESDecrypt(shared_user_name.getString("passWordfornewinterface", ""), context);
        getBpmTodoListCount();
    }


    /**
     * Shows the loading dialog, then requests the BPM address; both outcomes are forwarded to
     * mHandler with the response text as msg.obj.
     */
    private void getBpmTodoListCount() {
        showLoadingDialog();
        new SanyService().getRfcDataForUrl(context, "/SanyCRMInterface/callBpm/getBpmToken2Url", null, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                Message mgs = new Message();
                mgs.obj = result;
                mgs.what = NUM_BPM_SUCCESS;
                mHandler.sendMessage(mgs);
            }

            @Override
            public void onFail(String error) {
                Message mgs = new Message();
                mgs.obj = error;
                mgs.what = NUM_BPM_ERROR;
                mHandler.sendMessage(mgs);
            }
        });
    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * Every navigation is loaded into this same WebView; returning true stops the WebView from
         * handling the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            trustAllWeb(handler, error.getUrl());
        }

        private void trustAllWeb(final SslErrorHandler handler, String url) {
            OkHttpClient.Builder builder = null;
            try {
                builder = new RNMyOkHttpClientFactory().createNewNetworkModuleClient().newBuilder();
            } catch (Exception e) {
                builder = new OkHttpClient.Builder();
            }
            Request request = new Request.Builder().url(url).build();
            builder.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                    handler.proceed();
                }
            });
        }
    }

    public class MyWebChrmeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with history [first page, page B] at index 1, the previous entry contains
        // tempurl, so back leaves the activity instead of returning to the first page. At index 2,
        // with page B before it, back calls goBack. With no history to go back to, the activity's
        // own back handling runs.
        if (v == btnBack) {
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                if (webBackForwardList.getCurrentIndex() > 0 && webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl().contains(tempurl)) {
                    onBackPressed();
                    return;
                } else {
                    webView.goBack();
                    return;
                }
            }
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity's resume and pause are forwarded to the WebView, so its timers and scripts
        // follow the screen's lifecycle.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and any loading dialog is dismissed so neither outlives the
        // activity.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        hideLoadingDialog();
    }

}
