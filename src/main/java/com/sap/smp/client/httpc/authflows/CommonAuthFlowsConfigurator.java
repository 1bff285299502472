package com.sap.smp.client.httpc.authflows;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.IManagerConfigurator;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;
import com.sap.smp.client.version.httpconvauthflows.ComponentVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures HTTP conversation manager for authentication and authorization challenges.
 */
public final class CommonAuthFlowsConfigurator implements IManagerConfigurator {

    /**
     * Logger id shared by all filters here; also the Android log tag when the version info falls
     * back to Log.
     */
    static final String LOGGER_ID = "com.sap.smp.authflows";
    /**
     * Used both as the state map name and as the key inside that map.
     */
    static final String BASIC_AUTH_CREDENTIALS = "BASIC_AUTH_CREDENTIALS";
    static final String OAUTH2_STATE = "OAUTH2_STATE";
    private final List<UsernamePasswordProvider> upProviders = new ArrayList<UsernamePasswordProvider>();
    private final List<SAML2ConfigProvider> saml2ConfigProviders = new ArrayList<SAML2ConfigProvider>();
    private final List<OAuth2ConfigProvider> oauth2ConfigProviders = new ArrayList<OAuth2ConfigProvider>();
    private final Context appContext;

    /**
     * Keeps only the application context, so the configurator does not hold on to an Activity.
     */
    public CommonAuthFlowsConfigurator(Context appContext) {
        this.appContext = appContext.getApplicationContext();

        boolean printed = false;

        try {
            ClientLogger logger = Supportability.getInstance().getClientLogger(appContext, LOGGER_ID);

            if (ClientLogLevel.INFO.isEnabled(logger.getLogLevel())) {
                logger.logInfo(ComponentVersion.getAllInfo());
                printed = true;
            }
        } finally {
            if (!printed) {
                Log.i(LOGGER_ID, ComponentVersion.getAllInfo());
            }
        }
    }

    /**
     * Makes {@link HttpConversationManager manager} configuration for authentication and authorization challenges.
     * This method also installs those filters based on providers registered via this configurator.
     * 
     * @param manager
     *            manager to be configured.
     * @return provided manager instance (after configuration).
     */
    @Override
    public HttpConversationManager configure(HttpConversationManager manager) {

        // Both filters share this very list, so providers added later through
        // supportBasicAuthUsing are also seen by filters already installed.
        if (!upProviders.isEmpty()) {
            manager.addFilter(new BasicAuthRequestFilter(upProviders, appContext));
            manager.addFilter(new BasicAuthResponseFilter(upProviders, appContext));
        }

        // Filters for a scheme are installed only when at least one provider is registered for it.
        if (!saml2ConfigProviders.isEmpty()) {
            manager.addFilter(new SAML2ResponseFilter(saml2ConfigProviders, appContext));
        }

        if (!oauth2ConfigProviders.isEmpty()) {
            manager.addFilter(new OAuth2RequestFilter(oauth2ConfigProviders, appContext));
            manager.addFilter(new OAuth2ResponseFilter(appContext));
        }

        return manager;
    }

	/**
	 * Provides user name & password providers to be used to handle basic authentication
	 * challenges (e.g. through the WWW-Authenticate response header).
	 * 
	 * @param provider
	 *            A user name and password provider.
	 * @return this object
	 */
	public CommonAuthFlowsConfigurator supportBasicAuthUsing(
			UsernamePasswordProvider provider) {
		// The same provider may be added more than once. Providers are consulted in the order they
		// were added.
		upProviders.add(provider);

		return this;
	}

	/**
	 * Provides SAML 2 authentication configurations to handle SAML 2 web flow
	 * challenges (e.g. via a series of requests redirections).
	 * 
	 * @param provider
	 *            SAML 2 authentication configuration provider.
	 * @return this object
	 */
	public CommonAuthFlowsConfigurator supportSaml2AuthUsing(
			SAML2ConfigProvider provider) {
		saml2ConfigProviders.add(provider);

		return this;
	}

	/**
	 * Provides OAuth 2 authentication configurations to handle OAuth 2 bearer
	 * token web flow challenges.
	 * 
	 * @param provider
	 *            OAuth 2 authentication configuration provider.
	 * @return this object
	 */
	public CommonAuthFlowsConfigurator supportOAuth2Using(
			OAuth2ConfigProvider provider) {
		oauth2ConfigProviders.add(provider);

		return this;
	}

}
