/*
 * Shows a WebView for a SAML2 login, starting at the finish endpoint named in the intent extras.
 * When a page finishes loading at that endpoint with the named parameter in its URL, it sets
 * SAML2ResponseFilter.successHolder[0] and closes. onDestroy calls
 * SAML2ResponseFilter.saml2AuthenticationCompleted however the activity ends, whether by success,
 * the cancel menu item or back navigation.
 */
package com.sap.smp.client.httpc.authflows;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SAML2AuthActivity extends Activity {
  private static final int MENU_ITEM_CANCEL = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final String finishEndpoint = AuthFlowsUtils.makePortInvariantUrl(getIntent().getStringExtra(
        getPackageName() + ".FinishEndpoint"));
    // Two tokens are built so the parameter matches whether it comes first or later in the query;
    // for a parameter named done they are "?done=" and "&done=".
    final String queryParamToken = "?"
        + getIntent().getStringExtra(getPackageName() + ".FinishEndpointParam") + "=";
    final String ampersandParamToken = "&"
        + getIntent().getStringExtra(getPackageName() + ".FinishEndpointParam") + "=";

    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

    WebView wv = new WebView(this);

    WebSettings ws = wv.getSettings();
    // Caching and saved form data are turned off so that pages and entered values from the login
    // are not kept by the WebView.
    ws.setAppCacheEnabled(false);
    ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
    ws.setJavaScriptCanOpenWindowsAutomatically(true);
    ws.setSaveFormData(false);
    ws.setJavaScriptEnabled(true);
    ws.setSupportZoom(true);

    wv.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        // The prefix test uses port-invariant forms of both URLs, so a URL with and without an
        // explicit port compare equal, while the parameter test looks at the raw URL.
        if (AuthFlowsUtils.makePortInvariantUrl(url).startsWith(finishEndpoint)
            && (url.contains(queryParamToken) || url.contains(ampersandParamToken))) {
          // marking success in the response filter
          SAML2ResponseFilter.successHolder[0] = true;
          
          // end the log in process
          SAML2AuthActivity.this.finish();
        } else {
          // not of interest, continuing as usual
          super.onPageFinished(view, url);
        }
      }
    });
    wv.setScrollContainer(true);
    wv.setWebChromeClient(new WebChromeClient());
    
    wv.loadUrl(finishEndpoint);
    setContentView(wv);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // in case we ended up here because of the back button (as cancel)
    SAML2ResponseFilter.saml2AuthenticationCompleted();
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, MENU_ITEM_CANCEL, 0, android.R.string.cancel); // order
    // 0
    // means
    // first
    // item

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == MENU_ITEM_CANCEL) {
      // Cancelling only finishes the activity, so onDestroy reports completion without the success
      // flag having been set.
      finish();
    }

    return super.onOptionsItemSelected(item);
  }
}
