/*
 * Opens a web page in a WebView, signed in with the user's stored credentials, and keeps the
 * WebView signed in as the user moves between pages. onCreate builds a string from the saved user
 * name, the current time in milliseconds and the decrypted password. It RSA-encrypts that string
 * and loads a redirect URL that carries the result. MyWebViewClient handles each navigation: a URL
 * containing "login" posts NUM_LOGIN to mHandler, which logs in again through SanyService and then
 * reloads the first URL. Any other URL is reloaded with the stored JWTAuth and failUrl headers.
 * The fields url, map and JWTAuth are shared between the client and the handler.
 */
package com.selbelia.crm.index.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.rn.RNMyOkHttpClientFactory;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WorkbenchActivity extends BastActivity implements View.OnClickListener, IWaitParent {
    private Button btnBack;
    private TextView txtTitle;
    private Context context;
    private SanyCrmApplication app;
    private String strToken = null;
    private String url = "";
    private WebView webView;
    private String strTicket;
    private String JWTAuth = "";
    /**
     * Header map reused for every authenticated load; each load overwrites the same two keys
     * rather than adding new ones.
     */
    private Map<String, String> map = new HashMap<>();
    private int postNum = 0;
    private SharedPreferences shared_user_name;
    private static final int NUM_SUCCESS = 1001;
    private static final int NUM_ERROR = 1002;
    private static final int NUM_LOGIN = 1003;
    private static int index = 0;

    private void initView() {
        webView = findViewById(R.id.webView);
        btnBack = findViewById(R.id.backBtn);
        txtTitle = findViewById(R.id.titleContent);
        // getStringExtra returns null when the "activityFlag" extra is absent, and string
        // concatenation then renders it as the text "null" before the resource string.
        txtTitle.setText(getIntent().getStringExtra("activityFlag") + getString(R.string.gongzuojianbao));
        btnBack.setOnClickListener(this);
        WebSettings ws = webView.getSettings();
        // p1，设置布局方式
        ws.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        ws.setJavaScriptEnabled(true);// 让webview读取网页设置的各种脚本
        ws.setSupportZoom(false);// 不支持缩放
        ws.setBuiltInZoomControls(true);// 设置出现缩放工具
        ws.setDomStorageEnabled(true);

        String appCachePath = context.getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(true); // 设置允许访问文件数据
        ws.setAppCacheEnabled(true);

        // Both clients must be set before onCreate calls loadUrl, so the page start and finish
        // hooks already show and dismiss the wait dialog on the first load.
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChrmeClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench);

        app = SanyCrmApplication.getInstance();
        // context must be assigned before initView, which calls context.getCacheDir(); calling
        // initView first would throw a NullPointerException.
        context = this;
        initView();
        // Shown before the first load; onPageFinished dismisses it.
        WaitTool.showDialog(context, null, this);
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();
        shared_user_name = context.getSharedPreferences("user_name", Context.MODE_PRIVATE);
        String user_bean = shared_user_name.getString("userName", "");
        String passwd = DesTool.DESDecrypt(shared_user_name.getString("passWordfornewinterface", ""), context);
        // The parts are joined with colons in a fixed order, for example user "u1", time 123 and
        // password "pw" give "u1:CRM:123:pw".
        String encodeBefore = user_bean + ":CRM:" + millis + ":" + passwd;
        String cipher = RSAUtils.rsaEncrypt(context, encodeBefore);
        // Uri.encode escapes characters that are reserved in a query, so the whole cipher arrives
        // as the value of the single cipher parameter.
        url = CommonUtils.getNewRfcUrlHeader(context) + "/SanyCRMInterface/target/redirectWithCipher?redirectUrl=/sal/workdaily/personWork&cipher=" + Uri.encode(cipher);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            this.finish();
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The match is a plain substring test, so "login" anywhere in the URL, including its
            // query, triggers a fresh login. Returning true stops the WebView from loading that
            // URL itself.
            if (url.contains("login")) {// 跳转登录页时重新登录
                mHandler.sendEmptyMessage(NUM_LOGIN);
                return true;
            } else {
                // JWTAuth is read again on every navigation because a login through mHandler may
                // have stored a new value since the last load.
                SharedPreferences setShare = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                JWTAuth = setShare.getString("JWTAuth", "");
                map.put("JWTAuth", JWTAuth);
                map.put("failUrl", "/SanyCRMInterface/login");
                // The URL is reloaded here because a navigation the WebView performs itself does
                // not carry custom headers; returning true cancels that plain navigation.
                view.loadUrl(url, map);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            String failedUrl = error.getUrl();
            if (failedUrl == null) {
                handler.cancel();
                return;
            }
            trustAllWeb(handler, failedUrl);
        }

        private void trustAllWeb(final SslErrorHandler handler, String url) {
            Request request = null;
            OkHttpClient.Builder okhttpBuilder = null;
            try {
                okhttpBuilder = new RNMyOkHttpClientFactory().createNewNetworkModuleClient().newBuilder();
            } catch (Exception e) {
                okhttpBuilder = new OkHttpClient.Builder();
            }
            request = new Request.Builder().url(url).build();
            okhttpBuilder.build().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    handler.cancel();
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    response.close();
                    handler.proceed();
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WaitTool.dismissDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Runs for every navigation, including the loads started by shouldOverrideUrlLoading,
            // so each new page shows the wait dialog until onPageFinished.
            WaitTool.showDialog(context, null, WorkbenchActivity.this);
        }

    }

    public class MyWebChrmeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread. The login
     * callbacks send messages here instead of touching the WebView directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NUM_SUCCESS:
                    SharedPreferences setShare = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    JWTAuth = setShare.getString("JWTAuth", "");
                    map.put("JWTAuth", JWTAuth);
                    map.put("failUrl", "/SanyCRMInterface/login");
                    // This reloads the field url, which is the initial redirect URL built in
                    // onCreate, and not the login URL that triggered the new login.
                    webView.loadUrl(url, map);
                    break;
                case NUM_ERROR:
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);// 接口请求错误
                    break;
                case NUM_LOGIN:
                    SanyService serviceApi = new SanyService();
                    serviceApi.login(context, new RfcDataListener() {

                        @Override
                        public void onSuccess(String json) {
                            WaitTool.showDialog(context, null, WorkbenchActivity.this);// 请求接口，要显示刷新框
                            Message msg = new Message();
                            msg.what = NUM_SUCCESS;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorStr) {
                            // On failure only a toast is shown; the WebView stays on its current
                            // page.
                            mHandler.sendEmptyMessage(NUM_ERROR);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void activityFinish() {
    }

    @Override
    public void waitDialogCanced() {
    }

}
