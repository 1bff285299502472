/*
 * Maps framework-level save, read and query calls onto an OnlineODataStore and flattens OData
 * responses into plain maps of property name to value. The store is held in one field set through
 * setStore, so it must be set before use: the single-entity save throws without it, while read and
 * query return empty results. Map-based saves first build entities with ODataEntityUtils and wrap
 * them in ODataEntityTemplate, then delegate to the template-based saves; list saves go out as one
 * batch request. saveOrUpdateO2M chains a single save for a header with a batch save for its
 * items, copying key values from the header to the items in between.
 */
package org.xk.framework.core.impl;

import android.util.Log;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;
import com.sap.smp.client.odata.ODataError;
import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.online.OnlineODataStore;
import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;
import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponse.Headers;
import com.sap.smp.client.odata.store.ODataResponseBatch;
import com.sap.smp.client.odata.store.ODataResponseBatchItem;
import com.sap.smp.client.odata.store.ODataResponseSingle;
import com.sap.smp.client.odata.store.ODataStore;
import com.sap.smp.client.odata.store.impl.ODataRequestChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataRequestParamSingleDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseBatchDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseChangeSetDefaultImpl;
import com.sap.smp.client.odata.store.impl.ODataResponseSingleDefaultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xk.framework.core.Criterion;
import org.xk.framework.core.OnlineStoreTemplate;
import org.xk.framework.core.Order;
import org.xk.framework.domain.O2MODataEntityTemplate;
import org.xk.framework.domain.ODataEntityTemplate;
import org.xk.framework.odataUtils.GetMethodUtils;
import org.xk.framework.util.Assert;
import org.xk.framework.util.ODataEntityUtils;
import org.xk.framework.util.ODataNamingForamt;

public class OnlineStoreTemplateImpl implements OnlineStoreTemplate {
	
	/**
	 * Open online store used by every request; only replaced through setStore, which ignores null
	 * and rejects closed stores.
	 */
	private OnlineODataStore store;
	@Override
	public Map<String, Object> saveOrUpdate(ODataEntityTemplate entityTemplate){
		Map<String, Object> resultMap = new HashMap<>();
		try {
			if(store==null){
				throw new RuntimeException("The OnlineODataStore is null please check the connection!");
			}
			String serviceToken = getServiceToken();
			String entityName = ODataNamingForamt.getEntityName(entityTemplate.getUri() , serviceToken);
			ODataEntity entityTemp = new ODataEntityDefaultImpl(entityName);
			ODataEntityDefaultImpl parser = new ODataEntityDefaultImpl(entityName);
			store.allocateProperties(parser, ODataStore.PropMode.All);
			store.allocateNavigationProperties(parser);
			ODataEntity entity = entityTemplate.getEntity();
			// Always issues a create against the template's URI; the payload of the response, cast
			// to an entity, replaces the local variable, so the result reflects the entity as
			// returned rather than as sent.
			ODataResponseSingle response = store.executeCreateEntity(entity, entityTemplate.getUri(), null);
			ODataPayload payload = response.getPayload();
			entity = (ODataEntity) payload;
			Map<String, ODataProperty> map = entity.getProperties();
			// Copies each returned property into the result as name to raw value, dropping the
			// ODataProperty wrapper.
			for (Entry<String, ODataProperty> entry : map.entrySet()) {
				resultMap.put(entry.getKey(), entry.getValue().getValue());
			}
		} catch (ODataParserException e) {
			throw new RuntimeException(e);
		} catch (ODataException e) {
			throw new RuntimeException(e);
		}
		return resultMap;
	}
	
	@Override
	public Map<String, Object> saveOrUpdate(String uri , Map<String, Object> entityMap){
		// The entity name comes from the URI and the service token, then the map's entries become
		// properties of a new entity before delegating to the template overload.
		String serviceToken = getServiceToken();
		String entityName = ODataNamingForamt.getEntityName(uri ,serviceToken );
		ODataEntity entity = ODataEntityUtils.createODataEntity(entityName, entityMap);
		ODataEntityTemplate  entityTemplate = new ODataEntityTemplate(entity , uri);
		return saveOrUpdate(entityTemplate);
	}
	
	@Override
	public List<Map<String, Object>> saveOrUpdate(List<ODataEntityTemplate> entityTemplates){
		// Each template gets its own change set holding a single Create request, all inside one
		// batch; two templates yield two change sets.
		ODataRequestParamBatch batch = new ODataRequestParamBatchDefaultImpl();
		for (ODataEntityTemplate entityTemplate : entityTemplates) {
			ODataRequestChangeSet changeSet = new ODataRequestChangeSetDefaultImpl();
			ODataEntity entity = entityTemplate.getEntity();
			ODataRequestParamSingle param = new ODataRequestParamSingleDefaultImpl();
			param.setResourcePath(entityTemplate.getUri());
			param.setMode(ODataRequestParamSingle.Mode.Create);
			param.setCustomTag("saveOrUpdate option");
			param.setPayload(entity);
			Map<String, String> options = new HashMap<String, String>();
			options.put("content-type", "multipart/mixed; boundary=batch");
			param.setOptions(options);
			// A failure while adding a request is printed and that entity is left out of the
			// batch, while the others still go out.
			try {
				changeSet.add(param);
				batch.add(changeSet);
			} catch (ODataException e) {
				e.printStackTrace();
			}
		}
		ODataResponse response = null;
		try {
			response = store.executeRequest(batch);
		} catch (ODataNetworkException e) {
			throw new RuntimeException(e);
		} catch (ODataParserException e) {
			throw new RuntimeException(e);
		} catch (ODataContractViolationException e) {
			throw new RuntimeException(e);
		}
		Map<Headers, String> resHeaders = response.getHeaders();
		if (resHeaders != null) {
			Log.i("Response header code:", resHeaders.get(Headers.Code));
		}
		List<Map<String, Object>> list=new ArrayList<>();
		// A batch response is walked change set by change set; each single response is logged, an
		// ODataError payload is logged and skipped, and an entity payload becomes one property map
		// in the result list.
		if(response instanceof ODataResponseBatchDefaultImpl){
			List<ODataResponseBatchItem> responses = ((ODataResponseBatch)response).getResponses();
			for (ODataResponseBatchItem oDataResponseBatchItem : responses) {
				if(oDataResponseBatchItem instanceof ODataResponseChangeSetDefaultImpl){
					List<ODataResponseSingle> changeSetResponses =((ODataResponseChangeSetDefaultImpl) oDataResponseBatchItem)
							.getResponses();
					for (ODataResponseSingle oDataResponseSingle : changeSetResponses) {
						Map<Headers, String> headers = oDataResponseSingle.getHeaders();
						Log.i("Response header code:",headers.get(Headers.Code));
						ODataPayload payload2 = oDataResponseSingle.getPayload();
						if(payload2!=null){
							if(payload2 instanceof ODataError){
								ODataError error = (ODataError) payload2;
								Log.d("ODataError:", error.getMessage());
							}else{
								Map<String,ODataProperty> ps = ((ODataEntity) payload2).getProperties();
								Set<Entry<String, ODataProperty>> entrySet = ps.entrySet();
								Map<String, Object> e=new HashMap<>();
								for (Entry<String, ODataProperty> entry : entrySet) {
									e.put(entry.getKey(), entry.getValue().getValue());
								}
								list.add(e);
							}
						}else{
							// One single response with no payload makes the whole call return
							// null, discarding maps already collected.
							return null;
						}
						
					}
				}
			}
			return list;
		}else{
			// A non-batch response is treated as one single response: an error payload gives the
			// empty list, an entity gives a one-element list, and no payload gives null.
			ODataResponseSingle singleResponse = (ODataResponseSingleDefaultImpl) response;
			ODataPayload payload = singleResponse.getPayload();
			if(payload!=null){
				if(payload instanceof ODataError){
					ODataError error = (ODataError) payload;
					error.getMessage();
					return list;
				}else{
					Map<String,ODataProperty> ps = ((ODataEntity) payload).getProperties();
					Set<Entry<String, ODataProperty>> entrySet = ps.entrySet();
					Map<String, Object> e=new HashMap<>();
					for (Entry<String, ODataProperty> entry : entrySet) {
						e.put(entry.getKey(), entry.getValue().getValue());
					}
					list.add(e);
					return list;
				}
			}else{
				return null;
			}
		}
	}
	
	@Override
	public List<Map<String, Object>> saveOrUpdate(String uri ,List<Map<String, Object>> entityMaps){
		List<ODataEntityTemplate> entityTemplates = new ArrayList<>();
		for (Map<String, Object> map : entityMaps) {
			String serviceToken = getServiceToken();
			String entityName = ODataNamingForamt.getEntityName(uri, serviceToken);
			ODataEntity entity = ODataEntityUtils.createODataEntity(entityName, map);
			ODataEntityTemplate  entityTemplate = new ODataEntityTemplate(entity, uri);
			entityTemplates.add(entityTemplate);
		}
		return saveOrUpdate(entityTemplates);
	}
	
	@Override
	public List<Map<String, Object>> saveOrUpdateO2M(O2MODataEntityTemplate template){
		List<Map<String, Object>> list=new ArrayList<>();
		ODataEntityTemplate header = template.getHeader();
		// The header is saved first, on its own, before its items are touched.
		Map<String, Object> resultMap = saveOrUpdate(header);
		// Each key map entry names a header property (key) and the item property (value) that
		// receives its value; neither may be null.
		Map<String, String> keyMap = header.getKeyMap();
		for (Entry<String, String> entry : keyMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			Assert.notNull(key);
			Assert.notNull(value);
			// The value is read from the header entity as built locally, not from resultMap, and a
			// missing property copies null; for example an entry OrderId to HeaderId with header
			// OrderId 42 sets HeaderId 42 on every item, replacing any value it had.
			ODataProperty property = header.getEntity().getProperties().get(key);
			Object target = property == null ? null : property.getValue();
			for (ODataEntityTemplate item : template.getItems()) {
				item.getEntity().getProperties().put(value, new ODataPropertyDefaultImpl(value,target));
			}
		}
		// Items then go out as one batch; the returned list starts with the header result,
		// followed by the item results unless the batch returned null.
		List<Map<String, Object>> saveOrUpdate = saveOrUpdate(template.getItems());
		list.add(resultMap);
		if (saveOrUpdate != null) {
			list.addAll(saveOrUpdate);
		}
		return list;
	}
	
	/**
	 * Returns null, which is the token passed to every ODataNamingForamt.getEntityName call in
	 * this class.
	 */
	private String getServiceToken(){
		return null;
	}
	
	@Override
	public Map<String, Object> read(String selfLink, Criterion... criterions) {
		// Criteria are folded into the read URI by GetMethodUtils before the plain read.
		selfLink = GetMethodUtils.createReadUri(selfLink, criterions);
		return read(selfLink);
	}
	
	@Override
	public Map<String, Object> read(String uri) {
		// Without a store the result is an empty map; any exception while reading, including a
		// payload that is not an entity, is printed and yields null, so callers must handle both.
		Map<String,Object> m=new HashMap<>();
		if(store!=null){
			try {
				ODataResponseSingle singleResponse = store.executeReadEntity(uri, null);
				ODataPayload payload = singleResponse.getPayload();
				Map<String,ODataProperty> ps = ((ODataEntity) payload).getProperties();
				Set<Entry<String, ODataProperty>> entrySet = ps.entrySet();
				for (Entry<String, ODataProperty> entry : entrySet) {
					m.put(entry.getKey(), entry.getValue().getValue());
				}
				return m;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return m;
	}
	
	@Override
	public List<Map<String, Object>> query(String selfLink, int skip, int limit,
			Order order, Criterion... criterions) {
		// Order, limit, skip and criteria are built into the query URI before the plain query;
		// createQueryUri takes limit before skip, the reverse of this method's parameters.
		selfLink = GetMethodUtils.createQueryUri(selfLink, order, limit, skip, criterions);
		return query(selfLink);
	}

	@Override
	public List<Map<String, Object>> query(String selfLink) {
		// Same contract as read: an empty list without a store, null on any exception, otherwise
		// one property map per entity in the returned set, in the set's order.
		List<Map<String, Object>> list=new ArrayList<>();
		if(store!=null){
			try {
				ODataResponseSingle singleResponse = store.executeReadEntitySet(selfLink, null);
				ODataPayload payload = singleResponse.getPayload();
				ODataEntitySet entitySet = (ODataEntitySet) payload;
				List<ODataEntity> entities = entitySet.getEntities();
				for (ODataEntity entity : entities) {
					Map<String,ODataProperty> ps = entity.getProperties();
					Set<Entry<String, ODataProperty>> entrySet = ps.entrySet();
					Map<String, Object> m=new HashMap<>();
					for (Entry<String, ODataProperty> entry : entrySet) {
						m.put(entry.getKey(), entry.getValue().getValue());
					}
					list.add(m);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return list;
	}
	
	@Override
	public void setStore(OnlineODataStore store){
		// A null argument is ignored and keeps any store already set; a closed store is rejected
		// with a RuntimeException naming its base URL.
		if(store==null){
			return ;
		}
		if(!store.isOpen()){
			throw new RuntimeException("The store :"+
					store+"with url:"+store.getBaseUrl()+"has been closed!");
		}
		this.store=store;
	}
	
	@Override
	public OnlineODataStore getStore(){
		return store;
	}
	
	

}
