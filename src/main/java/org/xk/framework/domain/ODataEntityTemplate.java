package org.xk.framework.domain;

import com.sap.smp.client.odata.ODataEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * An entity to save with the collection path it is posted to. For a one-to-many save the key map
 * names, for each header property, the item property that receives its value.
 */
public class ODataEntityTemplate {
	private final ODataEntity entity;
	private final String uri;
	private final Map<String, String> keyMap = new HashMap<String, String>();

	public ODataEntityTemplate(ODataEntity entity, String uri) {
		this.entity = entity;
		this.uri = uri;
	}

	public ODataEntity getEntity() {
		return entity;
	}

	public String getUri() {
		return uri;
	}

	public Map<String, String> getKeyMap() {
		return keyMap;
	}
}
