package com.sap.smp.client.httpc.authflows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sap.smp.client.httpc.authflows.oauth2.AbstractOAuth2BearerTokenWebFlowConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The OAuth2 web flow screen, started with the intent OAuth2RequestFilter builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OAuth2BearerTokenWebFlowActivityTest {

    @Test
    public void theSignInPageIsShownOnTheScreen() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AbstractOAuth2BearerTokenWebFlowConfig config = new AbstractOAuth2BearerTokenWebFlowConfig() {
            public String getAuthorizationEndpointUrl() { return "http://127.0.0.1:8089/oauth2/authorize?client_id=crm"; }
            public String getRedirectUri() { return "http://127.0.0.1:8089/oauth2/done"; }
            public String getAuthorizationCodeParamName() { return "code"; }
            public String getTokenEndpointUrl() { return "http://127.0.0.1:8089/oauth2/token"; }
            public String getClientId() { return "crm"; }
        };
        Intent intent = new Intent(ctx, OAuth2BearerTokenWebFlowActivity.class)
                .putExtra(ctx.getPackageName() + OAuth2RequestFilter.EXTRA_BEARERTOKEN_WEBFLOW_CONFIG, config.createWrapper());
        Activity activity = Robolectric.buildActivity(OAuth2BearerTokenWebFlowActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof WebView);
        WebView page = (WebView) content.getChildAt(0);
        assertTrue(page.isShown());
        assertEquals("http://127.0.0.1:8089/oauth2/authorize?client_id=crm&redirect_uri=http%3A%2F%2F127.0.0.1%3A8089%2Foauth2%2Fdone",
                shadowOf(page).getLastLoadedUrl());
    }
}
