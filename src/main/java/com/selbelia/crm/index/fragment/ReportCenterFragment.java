package com.selbelia.crm.index.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbelia.crm.common.SanyCrmApplication;

import java.util.Collections;

/**
 * The report centre tab: the gateway's BI pages, signed with the user's token.
 */
public class ReportCenterFragment extends BaseFragment {
    public static ReportCenterFragment newInstance(String url) {
        ReportCenterFragment fragment = new ReportCenterFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String token = SanyCrmApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("JWTAuth", "");
        webView.loadUrl(requireArguments().getString("url"), Collections.singletonMap("JWTAuth", token));
        return webView;
    }

}
