/*
 * Runs an OAuth 2 authorization-code flow in a WebView. It loads the authorization endpoint with
 * the redirect URI appended and checks each navigation for a URL under that redirect URI that
 * carries the code parameter. It then POSTs the code to the token endpoint through a new
 * HttpConversationManager, and stores the access_token from a successful JSON reply in
 * OAuth2RequestFilter.accessTokenHolder[0]. When that conversation completes the activity
 * finishes, and onDestroy tells OAuth2RequestFilter that the flow ended, on success and after
 * Cancel alike.
 */
package com.sap.smp.client.httpc.authflows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.HttpMethod;
import com.sap.smp.client.httpc.IHttpConversation;
import com.sap.smp.client.httpc.authflows.oauth2.AbstractOAuth2BearerTokenWebFlowConfig;
import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.events.ITransmitEvent;
import com.sap.smp.client.httpc.listeners.IRequestListener;
import com.sap.smp.client.httpc.listeners.IResponseListener;
import com.sap.smp.client.httpc.utils.EmptyFlowListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class OAuth2BearerTokenWebFlowActivity extends Activity {

    /**
     * The same id is used to add the Cancel item and to recognize it when selected.
     */
    private static final int MENU_ITEM_CANCEL = 0;

    @SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
    	// The config is read from a parcelable extra keyed by package name plus
    	// ".BearerTokenWebFlowConfig", and the lines below dereference it directly.
    	final AbstractOAuth2BearerTokenWebFlowConfig config = getIntent().getParcelableExtra(getPackageName() + ".BearerTokenWebFlowConfig");

        // Normalizing here and on each visited URL keeps the startsWith check from failing over an
        // explicit default port; this normalized form is also sent to both endpoints.
        final String redirectUri = AuthFlowsUtils.makePortInvariantUrl(config.getRedirectUri());
        final String authorizationCodeParamName = config.getAuthorizationCodeParamName();
        final String authorizationCodeParamNameFirst = ("?" + authorizationCodeParamName + "=");
        final String authorizationCodeParamNameOther = ("&" + authorizationCodeParamName + "=");
        final int authorizationCodeParamBaseIndex = 1 + authorizationCodeParamName.length() + 1;

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        final WebView view = new WebView(this);
        view.setLongClickable(true);

        WebSettings settings = view.getSettings();
        // Caching and form-data saving are off so pages load fresh and form input is not kept by
        // the WebView; JavaScript is enabled for the login pages.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // A "?name=" match is preferred, and "&name=" is tried only when it is absent.
                int codeParamIndex = url.indexOf(authorizationCodeParamNameFirst);

                if (codeParamIndex < 0) {
                    codeParamIndex = url.indexOf(authorizationCodeParamNameOther);
                }

                // Navigations without the parameter, or outside the redirect URI, are left to the
                // WebView's default handling.
                if (codeParamIndex > 0 && AuthFlowsUtils.makePortInvariantUrl(url).startsWith(redirectUri)) {
                    int codeStartIndex = codeParamIndex + authorizationCodeParamBaseIndex;
                    // The code runs up to the next '&', or to the end of the URL when it is the
                    // last parameter.
                    int codeEndIndex = url.indexOf("&", codeStartIndex);

                    int len = url.length();

                    if (codeEndIndex < 0) {
                        codeEndIndex = len;
                    }

                    final String authorizationCode = (codeEndIndex <= len ? url.substring(codeStartIndex, codeEndIndex) : null);

                    if (authorizationCode != null) {
                        // A separate manager, with no filters added here, sends the token request.
                        HttpConversationManager authorizationCodeManager = new HttpConversationManager(OAuth2BearerTokenWebFlowActivity.this);

                        URL tokenEndpointUrl;
						try {
							tokenEndpointUrl = new URL(config.getTokenEndpointUrl());
						} catch (MalformedURLException e) {
							// A malformed token endpoint surfaces as an unchecked exception from
							// this WebView callback.
							throw new IllegalStateException("Token endpoint URL was unparseable", e);
						}
                        IHttpConversation authorizationCodeConversation = authorizationCodeManager.create(tokenEndpointUrl);

                        authorizationCodeConversation.setMethod(HttpMethod.POST);
                        authorizationCodeConversation.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

                        authorizationCodeConversation.setRequestListener(new IRequestListener() {
                            @Override
                            public Object onRequestHeaderSending(ISendEvent sendEvent) {
                                return null;
                            }

                            @Override
                            public Object onRequestBodySending(ITransmitEvent transmitEvent) throws IOException {
                                OutputStreamWriter requestBodyWriter = transmitEvent.getWriter();

                                requestBodyWriter.write("grant_type=authorization_code");
                                requestBodyWriter.write("&code=");
                                requestBodyWriter.write(URLEncoder.encode(authorizationCode, "UTF-8"));
                                requestBodyWriter.write("&redirect_uri=");
                                requestBodyWriter.write(URLEncoder.encode(redirectUri, "UTF-8"));
                                requestBodyWriter.write("&client_id=");
                                requestBodyWriter.write(URLEncoder.encode(config.getClientId(), "UTF-8"));

                                return null;
                            }
                        });

                        authorizationCodeConversation.setResponseListener(new IResponseListener() {
                            @Override
                            public void onResponseReceived(IReceiveEvent receiveEvent) throws IOException {
                                InputStreamReader responseBodyReader = receiveEvent.getReader();

                                // Only a readable body with a status below 400 is parsed;
                                // otherwise the token holder is left as it was.
                                if (responseBodyReader != null && receiveEvent.getResponseStatusCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                                    JsonReader json = new JsonReader(responseBodyReader);

                                    json.beginObject();

                                    while (json.hasNext()) {
                                        // Top-level keys are scanned in order; a key that is not
                                        // access_token, or whose value is not a string, has its
                                        // value skipped, nested objects included.
                                        if (json.peek() == JsonToken.NAME && "access_token".equals(json.nextName()) && json.peek() == JsonToken.STRING) {
                                            // This static holder is how the token reaches
                                            // OAuth2RequestFilter; the first matching string ends
                                            // the parse.
                                            OAuth2RequestFilter.accessTokenHolder[0] = json.nextString();
                                            return;
                                        }

                                        json.skipValue();
                                    }
                                }
                            }
                        });

                        // Finishing once the token conversation completes leads to onDestroy and
                        // the completion notice.
                        authorizationCodeConversation.setFlowListener(new EmptyFlowListener() {
                            @Override
                            public void onCompletion() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        OAuth2BearerTokenWebFlowActivity.this.finish();
                                    }
                                });
                            }
                        });

                        authorizationCodeConversation.start();
                    }

                    // Returning true stops the WebView from loading the redirect URL itself.
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        view.setScrollContainer(true);
        view.setWebChromeClient(new WebChromeClient());
        setContentView(view);

        try {
			// Because "&redirect_uri=" is appended directly, the configured authorization endpoint
			// URL must already contain a query string; a URL that cannot be parsed or encoded
			// surfaces as IllegalStateException.
			view.loadUrl(new URL(config.getAuthorizationEndpointUrl()) + "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_ITEM_CANCEL, 0, android.R.string.cancel);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_CANCEL) {
            // Cancelling only finishes the activity, so onDestroy reports completion without a
            // token having been stored by this flow.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override 
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// This runs on every destroy path, so OAuth2RequestFilter is told the flow ended whether a
    	// token arrived, the user cancelled, or the activity was closed otherwise.
    	OAuth2RequestFilter.oAuth2AuthenticationCompleted();
    }
    
}
