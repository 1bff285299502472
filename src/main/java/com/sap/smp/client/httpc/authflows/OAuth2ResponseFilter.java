/*
 * Checks each response against the OAuth2 state that the request filter stored in the conversation
 * context. When a token was added, the provider that supplied it judges the response with
 * isAcceptedResponse; a non-null verdict is returned in place of continuing the chain, and
 * otherwise the chain runs as usual.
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
import java.util.concurrent.ConcurrentMap;

final class OAuth2ResponseFilter implements IResponseFilter {
  private static final String LOGGER_ID = "com.sap.sml.client.httpc.authflows";
  private final ClientLogger logger;
  
  OAuth2ResponseFilter(Context appContext) {
    this.logger = Supportability.getInstance().getClientLogger(appContext, LOGGER_ID);
  }
  
	@Override
	public Object getDescriptor() {
	  return FilterDescriptors.OAUTH2_RESPF;
	}

	@Override
	public Object filter(IReceiveEvent receiveEvent,
			IResponseFilterChain filterChain) throws IOException {
	  if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
	    logger.logDebug("Processing response from OAuth2 perspective.");
	  }
	  
	  // Passing false only looks up the map without creating it, so map is null for conversations
	  // whose requests were never given a token.
	  ConcurrentMap<String, Object> map = receiveEvent.getConversationContext().getStateMap("OAUTH2_STATE", false);
	  if (map != null) {
	    OAuth2State state = (OAuth2State) map.get("OAUTH2_STATE");
	    if (state != null) {
	      Object result = state.provider.isAcceptedResponse(receiveEvent, state.accessToken);
	      
	      if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
	        logger.logDebug("Request was instrumented using OAuth2 information. Result of acceptance test is: " + result);
	      }
	      
	      // A null verdict means the provider has no objection to the response, so control falls
	      // through to the rest of the chain.
	      if (result != null) {
	        return result;
	      }
	    }
	  }
	  
	  if (ClientLogLevel.DEBUG.isEnabled(logger.getLogLevel())) {
	    logger.logDebug("Conversation flow can continue as of OAuth2 acceptance check.");
	  }
	  
	  return filterChain.filter();
	}

}
