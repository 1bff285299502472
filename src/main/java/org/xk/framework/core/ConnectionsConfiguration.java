/*
 * Holds one shared static map from app ID to its backend connection settings.
 */
package org.xk.framework.core;

import java.util.HashMap;
import java.util.Map;

public abstract class ConnectionsConfiguration {
	public static Map<String, ConnectionDomain> connectionMap = new HashMap<String, ConnectionDomain>();
}
