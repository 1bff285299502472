/*
 * Declares the operations on one opened online OData store. These cover querying an entity set
 * with paging, ordering and filters, and reading one entity by key criteria. They also cover
 * saving lists, single maps or entity templates, including one-to-many templates. Records are maps
 * from property name to value, and OnlineStoreFactory sets the store.
 */
package org.xk.framework.core;

import com.sap.smp.client.odata.online.OnlineODataStore;

import java.util.List;
import java.util.Map;

import org.xk.framework.domain.O2MODataEntityTemplate;
import org.xk.framework.domain.ODataEntityTemplate;

public interface OnlineStoreTemplate {
	List<Map<String, Object>> query(String entitySet );
	
	List<Map<String, Object>> query(String entitySet, int skip, int top, Order order, Criterion... criterions);
	
	Map<String, Object> read(String entitySet) ;
	
	Map<String, Object> read(String entitySet, Criterion... criterions) ;
	
	List<Map<String, Object>> saveOrUpdate(String entitySet, List<Map<String, Object>> dataList);
	
	List<Map<String, Object>> saveOrUpdate(List<ODataEntityTemplate> dataList);
	
	Map<String, Object> saveOrUpdate(String entitySet, Map<String, Object> data);
	
	Map<String, Object> saveOrUpdate(ODataEntityTemplate data);
	
	List<Map<String, Object>> saveOrUpdateO2M(O2MODataEntityTemplate data);
	
	void setStore(OnlineODataStore store);
	
	OnlineODataStore getStore();
}
