/*
 * Registers connection domains into the shared ConnectionsConfiguration.connectionMap, keyed by
 * each domain's app id; main shows a call that registers three domains.
 */
package org.xk.framework.core.config;

import org.xk.framework.core.ConnectionDomain;
import org.xk.framework.core.ConnectionsConfiguration;

/**
 * Core configuration 
 */
public class AppConfiguration {
	public static String ENV_CODE = "DEV";
	
	public static void config(ConnectionDomain... cds ){
		for (ConnectionDomain cd : cds) {
			// Domains are put in argument order, so with a repeated app id the later domain is the
			// last one written; zero arguments register nothing.
			ConnectionsConfiguration.connectionMap.put(cd.getAppId(), cd);
		}
	} 
	
	public static void main(String[] args) {
		AppConfiguration.config(
				new ConnectionDomain("com.selbelia.crm","http://:8080/com.example.crm"),
				new ConnectionDomain("com.selbelia.crm.message","http://203.0.113.10:8080/com.example.crm.gps"),
				new ConnectionDomain("com.selbelia.crm.gps","http://203.0.113.10:8080/com.example.crm.message")
				);
	}
	
    
}
