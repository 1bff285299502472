/*
 * Hands out one cached OnlineStoreTemplate per app connection ID. It opens the store through
 * MultipleOnlineManager and reads it back from that ID's MultipleOpenListner. The one-argument
 * form takes the ID from the current logon context. A cached template whose store has closed is
 * reopened in place, so callers keep the same template object.
 */
package org.xk.framework.core;

import android.content.Context;

import com.sap.maf.tools.logon.core.LogonCore;
import com.sap.smp.client.odata.online.OnlineODataStore;

import java.util.HashMap;
import java.util.Map;

import org.xk.framework.core.impl.OnlineStoreTemplateImpl;
import org.xk.framework.listener.MultipleOpenListner;
import org.xk.framework.util.Assert;

public abstract class OnlineStoreFactory {
	public static Map<String, OnlineStoreTemplate> templateMap = new HashMap<String, OnlineStoreTemplate>();

	public static OnlineStoreTemplate getOnlineStoreTemplateInstance(Context context) {
		String appConnectionId = LogonCore.getInstance().getLogonContext().getAppId();
		return getOnlineStoreTemplateInstance(context, appConnectionId);
	}
	
	public static OnlineStoreTemplate getOnlineStoreTemplateInstance(Context context, String appConnectionId) {
		Assert.notNull(appConnectionId, "The appConnectionId can not be null!");
		// An ID absent from ConnectionsConfiguration is rejected before anything is opened or
		// cached.
		if(ConnectionsConfiguration.connectionMap.get(appConnectionId) == null) {
			throw new RuntimeException("we can not find the backend connection with ID:"+appConnectionId);
		}
		OnlineStoreTemplate template = templateMap.get(appConnectionId);
		if(template == null) {
			System.out.println("new Template");
			template = new OnlineStoreTemplateImpl();
			// The boolean result is not used. The assertion on the listener's store below decides
			// success, so a failed open throws instead of caching a template that has no store.
			MultipleOnlineManager.openOnlineStore(context, appConnectionId);
			MultipleOpenListner openListener = MultipleOpenListner.getInstance(appConnectionId);
			OnlineODataStore store = openListener.getStore();
			Assert.notNull(store, "Faild to open OnlineODataStore with Application ID:"+appConnectionId+"\n and the OpenListener is:"+openListener);
			template.setStore(store);
			templateMap.put(appConnectionId, template);
		} else {
			System.out.println("getTemplate");
			if(!template.getStore().isOpen()) {
				System.out.println("store is closed!");
				template.setStore(null);
				// The store and the domain's listener reference are cleared before reopening, the
				// same reset that closeAllStore performs.
				ConnectionsConfiguration.connectionMap.get(appConnectionId).setOpenListener(null);
				MultipleOpenListner openListener = MultipleOpenListner.getInstance(appConnectionId);
				MultipleOnlineManager.openOnlineStore(context, appConnectionId);
				OnlineODataStore store = openListener.getStore();
				Assert.notNull(store, "Faild to open OnlineODataStore with Application ID:"+appConnectionId+"\n and the OpenListener is:"+openListener);
				if(!store.isOpen()) {
					System.out.println("faild to open store!!");
				}
				template.setStore(store);
				templateMap.put(appConnectionId, template);
			}
		}
		System.out.println("The Store is : "+template.getStore());
		return template;
	}
	
}
