/*
 * Request side of basic authentication. Before a request is sent, it looks in the conversation
 * context for a value cached under BASIC_AUTH_CREDENTIALS, which BasicAuthResponseFilter stores
 * after a Basic challenge. If nothing is cached, it asks each provider in list order for
 * credentials upfront. A UsernamePasswordToken becomes a basic auth header and is reported to
 * credential observers. Any other non-null value cancels the request, and a null from every
 * provider lets the request continue unchanged.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.authflows.observers.IBasicAuthCredentialsObserver;
import com.sap.smp.client.httpc.events.ISendEvent;
import com.sap.smp.client.httpc.filters.IRequestFilter;
import com.sap.smp.client.httpc.filters.IRequestFilterChain;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

class BasicAuthRequestFilter implements IRequestFilter {

    private final List<UsernamePasswordProvider> providers;
    private final ClientLogger logger;

    BasicAuthRequestFilter(List<UsernamePasswordProvider> providers, Context applicationContext) {
        this.providers = providers;
        logger = Supportability.getInstance().getClientLogger(applicationContext, CommonAuthFlowsConfigurator.LOGGER_ID);
    }

    @Override
    public Object filter(ISendEvent event, IRequestFilterChain filtersChain) {
        // Passing false means the map may be absent, which the null check below treats as no
        // cached credentials.
        Map<Object, Object> stateMap = event.getConversationContext().getStateMap(CommonAuthFlowsConfigurator.BASIC_AUTH_CREDENTIALS, false);

        Object credentialsTokenOrCancellation = (stateMap != null ? stateMap.get(CommonAuthFlowsConfigurator.BASIC_AUTH_CREDENTIALS) : null);

        if (credentialsTokenOrCancellation == null) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("No user credentials in context. Getting them from provider.");
            }

            // The labeled block lets a provider's answer jump past the fallback; reaching the end
            // of the loop means no provider answered, so the request goes on without credentials.
            provide:
            {
                for (UsernamePasswordProvider provider : providers) {
                    // The first non-null answer wins, so providers earlier in the list take
                    // precedence.
                    credentialsTokenOrCancellation = provider.onCredentialsNeededUpfront(event);

                    if (credentialsTokenOrCancellation != null) {
                        break provide;
                    }
                }

                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("No user credentials have been provided. Continuing with next filter.");
                }

                return filtersChain.filter();
            }
        }

        // Whatever is not a token, whether cached or provided, falls through to the cancellation
        // below.
        if (credentialsTokenOrCancellation instanceof UsernamePasswordToken) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("Adding user credentials to request headers.");
            }
            UsernamePasswordToken credentialsToken = (UsernamePasswordToken) credentialsTokenOrCancellation;

            // BasicScheme builds the header name and its encoded value from username and password,
            // using UTF-8 as the character set; false asks for a non-proxy header.
            Header authHeader = BasicScheme.authenticate(new UsernamePasswordCredentials(credentialsToken.username,
                    credentialsToken.password), "UTF-8", false);

            event.getRequestHeaders().put(authHeader.getName(), authHeader.getValue());

            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("Invoking observers.");
            }

            // Each observer's exception is logged and swallowed, so one failing observer neither
            // stops the rest nor blocks the request.
            for (IBasicAuthCredentialsObserver observer : event.getObserversByType(IBasicAuthCredentialsObserver.class)) {
                try {
                    observer.observeCredentials(event.getManagerContext().getName(),
                            event.getConversationContext().getName(), event.getRequestURL(), credentialsToken);
                } catch (Exception e) {
                    if (ClientLogLevel.ERROR.isEnabled(logger.getLogLevel())) {
                        logger.logError("Error invoking observers", e);
                    }
                }
            }

            return filtersChain.filter();
        }

        // The request side passes false here, while BasicAuthResponseFilter passes true, so the
        // cancellation records which side produced it.
        return new BasicAuthCancellation(false, credentialsTokenOrCancellation);
    }

    @Override
    public Object getDescriptor() {
        return FilterDescriptors.BASIC_AUTH_REQF;
    }

}
