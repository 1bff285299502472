package com.selbelia.crm.index.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selbelia.crm.R;
import com.selbelia.crm.common.interfaces.IButtonClick;
import com.selbelia.crm.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The decision support tab: the BI menu page signed with the user's token; full screen hides the
 * title and, through the IButtonClick, the tab bar.
 */
public class TribuneFragment extends BaseFragment implements View.OnClickListener {
    private IButtonClick buttonClick;
    private WebView webView;
    private View includeHead;
    private View btnLeftFullScreen;
    private boolean isFullScreen;

    public static TribuneFragment newInstance(Context context, IButtonClick buttonClick) {
        TribuneFragment fragment = new TribuneFragment();
        fragment.buttonClick = buttonClick;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index_decision_support, container, false);
        includeHead = view.findViewById(R.id.includeHead);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(R.string.juecezhichi);
        btnLeftFullScreen = view.findViewById(R.id.btnLeftFullScreen);
        for (int id : new int[]{R.id.btnBack, R.id.btnRight, R.id.btnLeftFullScreen, R.id.btnRightFullScreen}) {
            view.findViewById(id).setOnClickListener(this);
        }
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Map<String, String> headers = new HashMap<>();
        headers.put("JWTAuth", requireContext().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("JWTAuth", ""));
        headers.put("failUrl", "/SanyMOBBI/login");
        webView.loadUrl(CommonUtils.getNewRfcUrlHeader(requireContext()) + "/SanyMOBBI/menu/getMenu2", headers);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPress();
        } else if (id == R.id.btnRight) {
            webView.reload();
        } else {
            isFullScreen = !isFullScreen;
            includeHead.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            btnLeftFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
            if (buttonClick != null) {
                buttonClick.onBtnClick(isFullScreen);
            }
        }
    }

    @Override
    public boolean onBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
