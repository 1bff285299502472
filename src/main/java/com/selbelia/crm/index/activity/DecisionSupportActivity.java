/*
 * Shows the decision-support web menu in a WebView and sends the stored JWTAuth value as an extra
 * HTTP header. onCreate builds the menu URL and the header map, then posts NUM_LOGIN. The login
 * call's result comes back to mHandler2, which either loads the menu with the headers or shows an
 * error toast. MyWebViewClient intercepts every navigation. Login URLs start a new login, and
 * other URLs are reloaded with the headers only when they share the menu URL's host and scheme.
 * Button clicks switch a full-screen mode that is tracked by isShow, and onDestroy destroys the
 * WebView and removes all cookies.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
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
import com.selbelia.crm.common.utils.LogTool;
import com.selbelia.crm.common.utils.ToastTool;
import com.selbelia.crm.common.utils.WaitTool;
import com.selbelia.crm.rn.RNMyOkHttpClientFactory;
import com.selbelia.crm.service.RfcDataListener;
import com.selbelia.crm.service.SanyService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 决策支持页面
 */
public class DecisionSupportActivity extends BastActivity implements View.OnClickListener, IWaitParent {
    private View includeHead; // 头标题
    private TextView txtTitle; // "决策支持"标题
    private WebView webView; // 显示决策支持页面
    private Button btnBack; // "返回"键
    private Button btnRight; // "刷新"键
    private Button btnLeftFullScreen; // "还原"键
    private Button btnRightFullScreen; // "全屏"键

    private Context context; // 上下文
    private SharedPreferences shared_user_name; // 保存用户数据的sharedPreferences
    private SanyService service; // 通信服务器
    private SanyCrmApplication app;

    private static final int NUM_SUCCESS = 1001; // 通信成功
    private static final int NUM_ERROR = 1002; // 通信错误
    private static final int NUM_LOGIN = 1003; // 重新登录

    /**
     * Also serves as the reference host and scheme in isAppHost.
     */
    private String strUrl = ""; // 访问的url
    private String strTicket; // 登录是获取的唯一标识
    private String strToken = null; // 保存登录的token(弃用)
    /**
     * True while the header bar is hidden; it also decides which of the two toggle buttons is
     * visible.
     */
    private boolean isShow = false; // 是否显示全屏
    /**
     * Sent as extra HTTP headers, JWTAuth and failUrl, on loads to the app's host.
     */
    private Map<String, String> paramMap = new HashMap<String, String>(); // 参数
    private int postNum = 0; // post次数
    private String JWTAuth = ""; // 换取到的JWTAuth

    /**
     * 消息处理器
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // JWTAuth is read from preferences again right before loading, so the header
                // carries the value stored now rather than the one read in onCreate.
                case NUM_SUCCESS: // 请求数据成功
                    WaitTool.showDialog(context, null,
                            DecisionSupportActivity.this);
                    JWTAuth = shared_user_name.getString("JWTAuth", "");
                    paramMap.put("JWTAuth", JWTAuth);
                    webView.loadUrl(strUrl, paramMap); // 加载网页
                    break;
                case NUM_ERROR: // 请求数据失败
                    // Shows the error toast and removes the wait dialog, because no page load will
                    // follow to dismiss it.
                    ToastTool.showShortBigToast(context, R.string.jiekouqingqiucuowu);
                    WaitTool.dismissDialog(); // 取消进度条
                    break;
                case NUM_LOGIN: // 重新登录
                    SanyService service = new SanyService();
                    // The result strings are ignored: failure becomes NUM_ERROR and success
                    // becomes NUM_SUCCESS, both handled by this same handler.
                    service.login(context, new RfcDataListener() { // 调用登录接口

                        @Override
                        public void onFail(String result) {
                            // 登录接口调用失败
                            Message msg = new Message();
                            msg.what = NUM_ERROR;
                            mHandler2.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // 登录接口调用成功
                            mHandler2.sendEmptyMessage(NUM_SUCCESS);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 初始化布局
     */
    private void initView() {
        this.includeHead = findViewById(R.id.includeHead);
        this.webView = (WebView) findViewById(R.id.webView);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.btnRight = (Button) findViewById(R.id.btnRight);
        // Refresh is visible at start because the first page is the menu. shouldOverrideUrlLoading
        // hides it on other pages.
        this.btnRight.setVisibility(View.VISIBLE);
        this.btnLeftFullScreen = (Button) findViewById(R.id.btnLeftFullScreen);
        this.btnRightFullScreen = (Button) findViewById(R.id.btnRightFullScreen);

        this.btnBack.setOnClickListener(this);
        this.btnRight.setOnClickListener(this);
        this.btnLeftFullScreen.setOnClickListener(this);
        this.btnRightFullScreen.setOnClickListener(this);

        this.btnBack.setText(R.string.fanhui);
        this.btnBack.setTextSize(16);
        this.btnBack.setVisibility(View.VISIBLE);
        // Both toggles start with the enlarge icon. Only navigation or a toggle click changes
        // which of them is visible.
        this.btnLeftFullScreen.setBackgroundResource(R.drawable.icon_enlarge);
        this.btnRightFullScreen
                .setBackgroundResource(R.drawable.icon_enlarge);

        this.txtTitle.setText(R.string.juecezhichi);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setUseWideViewPort(true); // 将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放到页面大小
        webSettings.setDomStorageEnabled(true);	// 设置适应Html5的一些方法
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setAppCacheEnabled(true); // 设置适应Html5的一些方法
        webSettings.setJavaScriptEnabled(true); // 设置WebView能够执行javascript脚本
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        // Lays page content out in a single column to fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_index_decision_support);
        this.context = this;
        this.app = SanyCrmApplication.getInstance();
        this.shared_user_name = context.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // May be "" if nothing has been stored yet. The login path in mHandler2 reads the value
        // again before the first load.
        this.JWTAuth = shared_user_name.getString("JWTAuth", "");
        strUrl = CommonUtils.getNewRfcUrlHeader(context) + "/SanyMOBBI/menu/getMenu2";
        paramMap.put("JWTAuth", JWTAuth);
        // This entry is never replaced later, so every load that carries headers also sends
        // failUrl.
        paramMap.put("failUrl", "/SanyMOBBI/login");
        initView(); // 初始化控件
        // Dismissed by onPageFinished or by the NUM_ERROR branch.
        WaitTool.showDialog(context, null, this); // 显示等待
        loadUrl(); // 加载网址
    }

    /**
     * 重新登录后加载网页
     */
    private void loadUrl() {
        // Rebuilds the menu URL and then logs in first. The page itself loads only after mHandler2
        // receives NUM_SUCCESS.
        strUrl = CommonUtils.getNewRfcUrlHeader(context) + "/SanyMOBBI/menu/getMenu2";
        mHandler2.sendEmptyMessage(NUM_LOGIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView's clients are detached and the view is destroyed, so no client callbacks
        // touch this activity after it has gone.
        webView.clearCache(true);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();

        // CookieSyncManager is created before CookieManager is used. removeAllCookie clears the
        // app-wide cookie store, so the next visit starts without the old web session.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onClick(View view) {
        // Back resets isShow to false, shows Refresh and hides both toggles. It then steps back in
        // WebView history, or closes the screen when there is no history.
        if (view == btnBack) {
            isShow = false;
            this.btnRight.setVisibility(View.VISIBLE);
            this.btnLeftFullScreen.setVisibility(View.GONE);
            this.btnRightFullScreen.setVisibility(View.GONE);
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (view == btnRight) {
            // Reloads the page that is currently shown without building the headers again.
            webView.reload();
        } else if (view == btnLeftFullScreen || view == btnRightFullScreen){
            // Both toggles flip the same state. For example, with isShow false a click sets it to
            // true, hides the header, switches to the shrink icon and leaves only the left toggle
            // visible.
            isShow = !isShow;
            if (isShow) {
                includeHead.setVisibility(View.GONE);
                btnLeftFullScreen.setBackgroundResource(R.drawable.icon_shrink);
                btnRightFullScreen.setBackgroundResource(R.drawable.icon_shrink);
                btnLeftFullScreen.setVisibility(View.VISIBLE);
                btnRightFullScreen.setVisibility(View.GONE);
            } else {
                includeHead.setVisibility(View.VISIBLE);
                btnLeftFullScreen.setBackgroundResource(R.drawable.icon_enlarge);
                btnRightFullScreen.setBackgroundResource(R.drawable.icon_enlarge);
                btnLeftFullScreen.setVisibility(View.GONE);
                btnRightFullScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset to 0 every time the screen resumes.
        postNum = 0; // post次数
    }

    /**
     * 重写webView
     * 拦截获取返回数据
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Leaves the decision pending until the asynchronous check below reports back.
            trustAllWeb(handler,error.getUrl());
        }
        private void trustAllWeb(final SslErrorHandler handler, String url) {
            OkHttpClient.Builder clientBuilder;
            try {
                // 使用应用自身的OkHttp客户端配置校验证书
                RNMyOkHttpClientFactory factory = new RNMyOkHttpClientFactory();
                OkHttpClient clientWrapper =  factory.createNewNetworkModuleClient();
                clientBuilder = clientWrapper.newBuilder();
            } catch (Exception e) {
                // If the app's client factory throws, a default OkHttp builder is used instead.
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
                    response.close();
                    // Any response means the connection succeeded under the client's rules. The
                    // body is closed and the page load proceeds.
                    handler.proceed();
                }
            });

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Pairs with onPageStarted, so the wait dialog spans each page load.
            WaitTool.dismissDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WaitTool.showDialog(context, null, DecisionSupportActivity.this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogTool.d("shouldOverrideUrlLoading " + url);
            // The menu page shows Refresh and hides both toggles. Any other page hides Refresh
            // with INVISIBLE, which keeps its space, and shows the one toggle that matches isShow.
            if (url.contains("menu/getMenu2")) {
                btnRight.setVisibility(View.VISIBLE);
                btnLeftFullScreen.setVisibility(View.GONE);
                btnRightFullScreen.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.INVISIBLE);
                if (isShow) {
                    btnLeftFullScreen.setVisibility(View.VISIBLE);
                    btnRightFullScreen.setVisibility(View.GONE);
                } else {
                    btnLeftFullScreen.setVisibility(View.GONE);
                    btnRightFullScreen.setVisibility(View.VISIBLE);
                }
            }
            // Any URL that contains "login", such as the failUrl path, is never loaded. A new
            // login follows, and it reloads the menu URL rather than the page that was requested.
            if (url.contains("login")) {
                mHandler2.sendEmptyMessage(NUM_LOGIN);
                return true;
            } else {
                JWTAuth = shared_user_name.getString("JWTAuth", "");
                paramMap.put("JWTAuth", JWTAuth);
                if (url.contains(";JSESSIONID")) {
                    loadWithAuth(view, url.split(";JSESSIONID")[0]);
                } else {
                    loadWithAuth(view, url);
                }
                return true;
            }
        }

        /**
         * Returning true above means that this method performs every load that is not a login.
         */
        private void loadWithAuth(WebView view, String target) {
            // Headers are sent only to the menu URL's own origin. For example, if strUrl is https
            // on host h, then a target using http on h, or https on another host, loads without
            // JWTAuth.
            if (isAppHost(target)) {
                view.loadUrl(target, paramMap);
            } else {
                view.loadUrl(target);
            }
        }

        private boolean isAppHost(String target) {
            Uri base = Uri.parse(strUrl);
            Uri uri = Uri.parse(target);
            // Host and scheme are compared without regard to case. If the base has no host, the
            // result is false; a target with no host also gives false, because
            // equalsIgnoreCase(null) returns false.
            return base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme());
        }

    }

    /**
     * Cancelling the wait dialog has no effect on the page load or the login.
     */
    @Override
    public void waitDialogCanced() {

    }

    /**
     * Called through the wait-dialog interface but does nothing here; the screen closes only from
     * the back button.
     */
    @Override
    public void activityFinish() {

    }

}
