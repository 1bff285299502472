/*
 * Response side of basic authentication. When a response carries a WWW-Authenticate header whose
 * first value starts with "Basic", providers are asked in list order for credentials. A
 * UsernamePasswordToken is stored in the conversation context under BASIC_AUTH_CREDENTIALS and the
 * conversation is restarted, so BasicAuthRequestFilter adds the header on the retry. Any other
 * result, including null from every provider, cancels the conversation. All other responses pass
 * down the chain.
 */
package com.sap.smp.client.httpc.authflows;

import android.content.Context;

import com.sap.smp.client.httpc.events.IReceiveEvent;
import com.sap.smp.client.httpc.filters.IResponseFilter;
import com.sap.smp.client.httpc.filters.IResponseFilterChain;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.io.IOException;
import java.util.List;

class BasicAuthResponseFilter implements IResponseFilter {

    private final List<UsernamePasswordProvider> providers;
    private final ClientLogger logger;


    BasicAuthResponseFilter(List<UsernamePasswordProvider> providers, Context applicationContext) {
        this.providers = providers;
        logger = Supportability.getInstance().getClientLogger(applicationContext, CommonAuthFlowsConfigurator.LOGGER_ID);
    }

    @Override
    public Object filter(IReceiveEvent event, IResponseFilterChain filtersChain) throws IOException {

        // Only the first WWW-Authenticate value is checked, with a case-sensitive "Basic" prefix,
        // so a Basic challenge listed after another scheme is not handled here.
        if (event.getResponseHeaders().containsKey("WWW-Authenticate") && event.getResponseHeaders().get("WWW-Authenticate").get(0).startsWith("Basic")) {
            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("Asking for user credentials from provider.");
            }

            Object credentialsTokenOrCancellation = null;
            for (UsernamePasswordProvider provider : providers) {
                credentialsTokenOrCancellation = provider.onCredentialsNeededForChallenge(event);

                if (credentialsTokenOrCancellation != null) {
                    break;
                }
            }

            if (credentialsTokenOrCancellation instanceof UsernamePasswordToken) {
                // Passing true creates the state map when it is missing, so the token can be read
                // back on the restarted request.
                event.getConversationContext().getStateMap(CommonAuthFlowsConfigurator.BASIC_AUTH_CREDENTIALS, true).put(CommonAuthFlowsConfigurator.BASIC_AUTH_CREDENTIALS, credentialsTokenOrCancellation);

                if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                    logger.logDebug("User credentials has been successfully stored into conversation context. Restarting conversation.");
                }

                // The restart re-runs the request filters, where the stored token now turns into a
                // header.
                return RESTART_SIGNAL;
            }

            if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
                logger.logDebug("No user credentials have been provided. Cancelling conversation.");
            }

            // The value may be null here when no provider answered, or a provider-specific
            // non-token object.
            return new BasicAuthCancellation(true, credentialsTokenOrCancellation);
        }

        return filtersChain.filter();
    }

    @Override
    public Object getDescriptor() {
        return FilterDescriptors.BASIC_AUTH_RESPF;
    }

}
