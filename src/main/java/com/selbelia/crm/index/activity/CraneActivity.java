/*
 * Shows the crane-work web system inside a WebView. onCreate shows a loading dialog and asks the
 * gateway for the system's entry URL. The listener posts the reply to mHandler, which hides the
 * dialog and then either loads the URL taken from the reply's "data" field or shows the error text
 * as a toast. Page JavaScript reaches the activity through a bridge that posts to mHandlerweb.
 * MyWebViewClient shows and hides the dialog around each page load, keeps all navigation in this
 * WebView, and settles SSL errors with a separate OkHttp request.
 */
package com.selbelia.crm.index.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.selbelia.crm.common.utils.CommonUtils;
import com.selbelia.crm.common.utils.DesTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.dialog.LoadingDialog;
import com.selbelia.crm.rn.RNMyOkHttpClientFactory;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;
import com.selbelia.crm.webcontainer.jscallapi.JsCallLoginApi;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 起重作业系统页面
 */
public class CraneActivity extends BastActivity {
    private View titlebar; // 头部布局
    private TextView txtTitle; // 标题
    private WebView webView; // 显示作业的
    private Button btnBack; // 返回按钮
    private SharedPreferences shared_user_name; // 保存用户数据的sharedPreferences

    private static final int NUM_SUCCESS = 1001; // 通信成功
    private static final int NUM_ERROR = 1002; // 通信错误
    private static final int NUM_BPM_SUCCESS = 1004; // BPM通信成功
    private static final int NUM_BPM_ERROR = 1005; // BPM通信错误
    private static final int NUM_LOGIN = 1003; // 重新登录

    private static int index = 0;

    private String strTicket;
    private String username; // 登陆用户的账号
    private SanyCrmApplication app;
    private Context context;
    private LoadingDialog loadingDialog; // 显示等待
    private String strToken = null;
    private String url = "";
    private String JWTAuth = ""; // 换取到的JWTAuth
    private Map<String, String> map = new HashMap<String, String>(); // 参数
    private int postNum = 0; // post次数

    private String tempurl = "";
    /**
     * Receives messages that the JavaScript bridge posts. Every message hides the loading dialog,
     * and only what == 99 closes the activity; other codes are ignored.
     */
    private Handler mHandlerweb = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingDialog();
            switch (msg.what) {
                case 99:
                    finish();// 关闭页面
                    break;
            }
        }
    };

    /**
     * 消息处理器
     */
    private Handler mHandler = new Handler(){
        // Created on the activity's main thread, so the WebView and toast work below runs there no
        // matter which thread the network listener calls back on.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingDialog();
            switch (msg.what) {
                case NUM_BPM_SUCCESS:
                    String cc = "";
                    try {
                        String obj = (String) msg.obj;
                        Map<String, Object> ojs = CommonUtils.jsToMap(obj);
                        cc = CommonUtils.To_String(ojs.get("data")).replace("url=", "")
                                .replace("{", "").replace("}", "");
                    } catch (Exception e) {
                        // If parsing fails, cc stays "" and that empty string is still passed to
                        // loadUrl.
                        e.printStackTrace();
                    }
                    // Holds the last entry URL that was loaded.
                    tempurl = cc;
                    webView.loadUrl(cc);
                    break;
                case NUM_BPM_ERROR:
                    String rsMsg = "";
                    String errStr = "";
                    try {
                        String rs = (String) msg.obj;
                        // Each key is parsed only when its name appears in the raw reply, so a
                        // reply with neither key produces an empty message.
                        if (rs.contains("errStr")) {
                            Map<String, Object> ojs = CommonUtils.jsToMap(rs);
                            errStr = CommonUtils.To_String(ojs.get("errStr"));
                        }
                        if (rs.contains("rsMsg")) {
                            Map<String, Object> ojs = CommonUtils.jsToMap(rs);
                            rsMsg = CommonUtils.To_String(ojs.get("rsMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String msgd = rsMsg + errStr;
                    if (context != null){
                        // Removes every "null" substring from the joined text, so "nullTimeout"
                        // becomes "Timeout". The context check matters because onDestroy sets
                        // context to null while a reply may still arrive.
                        ToastTool.showShortBigToast(context,""+msgd.replace("null",""));
                    }
                    break;
            }
        }
    };

    /**
     * 显示等待
     */
    private void showLoadingDialog() {
        if (context != null){
            // A dialog that is already showing is reused. A missing dialog, or one that has been
            // dismissed, is replaced by a new one.
            if(loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
        }
    }

    /**
     * 取消等待
     */
    private void hideLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Always cleared, so the next show builds a new dialog.
        loadingDialog = null;
    }

    /**
     * 初始化 view
     */
    private void initView(){
        titlebar = findView(R.id.titlebar);
        webView = (WebView) findViewById(R.id.webView);
        btnBack = (Button) findViewById(R.id.backBtn);
        txtTitle = (TextView) findViewById(R.id.titleContent);
        txtTitle.setText(getString(R.string.crane));
        // The title bar is hidden so the page fills the screen; the title text is still set on the
        // hidden view.
        titlebar.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); // 将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放到页面大小
        webSettings.setJavaScriptEnabled(true); // 是否允许执行JS，默认为false
        webSettings.setSupportZoom(false); // 是否可以缩放,默认true
        webSettings.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false
        webSettings.setDomStorageEnabled(true); // 设置适应Html5的一些方法
        // Reads context, so context must be assigned before initView runs, as onCreate does.
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAppCacheEnabled(true); // 设置适应Html5的一些方法

        webView.getSettings().setJavaScriptEnabled(true); // 设置WebView能够执行javascript脚本
        // Exposed to page scripts as "nativeObj". It is given mHandlerweb, so a page can close
        // this screen by posting message 99.
        JsCallLoginApi api = new JsCallLoginApi(mHandlerweb);
        webView.addJavascriptInterface(api, "nativeObj"); // add api

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChrmeClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench);
        app = SanyCrmApplication.getInstance();
        // Must come before initView, which uses context for the cache directory.
        context = this;
        initView(); // 实例化布局
        Calendar c = Calendar.getInstance();
        long time = c.getTimeInMillis();
        shared_user_name = context.getSharedPreferences("user_name",
                Context.MODE_PRIVATE);
        username = shared_user_name.getString("userName", ""); // 登陆用户的账号
        String passWordfornewinterface = shared_user_name.getString("passWordfornewinterface", "");
        String password = DesTool.DESDecrypt(passWordfornewinterface,context); // 解密密码
        // Shown before the request starts. mHandler hides it on both success and failure.
        showLoadingDialog();
        getCraneUrlData();
    }

    /**
     * 获取起重作业系统的url
     */
    private void getCraneUrlData() {
        SanyService service = new SanyService();
        // Both outcomes are turned into Messages so that the handling runs on mHandler's thread
        // rather than inside the listener.
        service.getRfcDataForUrl(context, "/crm-gw/CrmBasicService/callHeavy/getIndex", null, 0, 0, new RfcDataListener() {
            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = NUM_BPM_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = NUM_BPM_ERROR;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        // Setting context to null makes replies that arrive later skip the dialog and toast work.
        context = null;
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Does not decide at once. The SslErrorHandler stays pending until the asynchronous
            // request below reports back.
            trustAllWeb(handler,error.getUrl());
        }
        private void trustAllWeb(final SslErrorHandler handler, String url) {
            OkHttpClient.Builder clientBuilder;
            try {
                // 使用应用自身的OkHttp客户端配置校验证书
                RNMyOkHttpClientFactory factory = new RNMyOkHttpClientFactory();
                // The app's own network client setup is used, so its certificate rules decide
                // whether the connection is accepted.
                OkHttpClient clientWrapper =  factory.createNewNetworkModuleClient();
                clientBuilder = clientWrapper.newBuilder();
            } catch (Exception e) {
                // If the factory throws, a default OkHttp builder is used instead.
                clientBuilder = new OkHttpClient.Builder();
            }
            Request request = new Request.Builder().url(url).build();
            Call call = clientBuilder.build().newCall(request); // 创建Call
            call.enqueue(new Callback() { // 回调方式请求
                @Override
                public void onFailure(Call call, IOException e) {
                    // Any IO failure, including a failed TLS handshake, cancels the page load.
                    handler.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any response, whatever its status code, means the connection was
                    // established. The body is closed to free the connection, and the page load
                    // then proceeds.
                    response.close();
                    handler.proceed();
                }
            });

        }

        @Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);

            // Pairs with onPageStarted, so a dialog stays up only while a page is loading.
            hideLoadingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showLoadingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView. Returning true stops the system from also
            // handling the URL.
            view.loadUrl(url);
            return true;
        }
    }

    public class MyWebChrmeClient extends WebChromeClient {

        /**
         * Only forwards to the default behaviour.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
