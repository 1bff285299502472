package org.xk.framework.util;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;

import java.util.Map;

/**
 * Builds OData entities from plain maps.
 */
public abstract class ODataEntityUtils {

	/**
	 * An entity of the given type name holding one property per map entry.
	 */
	public static ODataEntity createODataEntity(String entityName, Map<String, Object> map) {
		Assert.notNull(entityName, "the entity name can not be null!");
		ODataEntity entity = new ODataEntityDefaultImpl(entityName);
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				entity.getProperties().put(e.getKey(), new ODataPropertyDefaultImpl(e.getKey(), e.getValue()));
			}
		}
		return entity;
	}
}
