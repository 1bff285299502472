/*
 * Opens an online OData store for each app ID and can close all of them. openOnlineStore reuses a
 * store that the app's listener already holds. Otherwise it builds an HTTP conversation manager
 * with basic authentication and CSRF-token request and response filters. It then opens the store
 * at the URL from ConnectionsConfiguration and blocks until the listener reports completion. The
 * listener is the shared state, and OnlineStoreFactory reads the opened store back from it.
 */
package org.xk.framework.core;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.maf.tools.logon.core.LogonCoreContext;
import com.sap.smp.client.httpc.HttpConversationManager;
import com.sap.smp.client.httpc.authflows.CommonAuthFlowsConfigurator;
import com.sap.smp.client.odata.online.OnlineODataStore;

import java.net.URL;
import java.util.Map;

import org.xk.framework.filter.XCSRFTokenRequestFilter;
import org.xk.framework.filter.XCSRFTokenResponseFilter;
import org.xk.framework.listener.MultipleOpenListner;
import org.xk.framework.util.Assert;

public class MultipleOnlineManager {
	public static Boolean openOnlineStore(Context context, String appId) {
		MultipleOpenListner openListener = MultipleOpenListner.getInstance(appId);
		// A listener that already holds a store short-circuits the method, so no new HTTP manager
		// is built.
		if(openListener.getStore() != null) return true;
		LogonCoreContext ctx = LogonCore.getInstance().getLogonContext();
		CredentialsProvider provider = CredentialsProvider.getInstance(ctx);
		CommonAuthFlowsConfigurator httpConfigurator = new CommonAuthFlowsConfigurator(context);
		httpConfigurator.supportBasicAuthUsing(provider);
		HttpConversationManager httpManager = httpConfigurator.configure(new HttpConversationManager(context));
		XCSRFTokenRequestFilter requestFilter = XCSRFTokenRequestFilter.getInstance(ctx);
		XCSRFTokenResponseFilter responseFilter = XCSRFTokenResponseFilter.getInstance(context, requestFilter);
		httpManager.addFilter(requestFilter);
		httpManager.addFilter(responseFilter);
		try {
			Assert.notNull(ConnectionsConfiguration.connectionMap.get(appId), "can not find the backend-connection with name: "+appId);
			String url = ConnectionsConfiguration.connectionMap.get(appId).getConnectionUrl();
			URL endPointURL = new URL(url);
			System.out.println("current endPointURL :"+endPointURL);
			// The open call reports through the listener, so waitForCompletion must run before the
			// store or the error can be read.
			OnlineODataStore.open(context, endPointURL, httpManager, openListener, null);
			openListener.waitForCompletion();
			if(openListener.getError() != null) {
				// Rethrowing the listener's error sends it into the same catch block, so a failed
				// open or a malformed URL prints a stack trace and returns false.
				throw openListener.getError(); 
			} 
			if(openListener.getStore() == null) return false;
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Closes the listener of every configured app ID, whether or not its store was opened, and drops
	 * it, so that the next open starts afresh instead of returning the closed store.
	 */
	public static void closeAllStore() {
		for(Map.Entry<String, ConnectionDomain> entry:ConnectionsConfiguration.connectionMap.entrySet()) {
			MultipleOpenListner listner = MultipleOpenListner.getInstance(entry.getKey());
			listner.closeOnlineStore();
			entry.getValue().setOpenListener(null);
		}
	}
}
