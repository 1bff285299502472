/*
 * Models a subscription as an OData entry whose fields are stored as named properties:
 * "deliveryAddress", "collection", "filter" and "select", plus title and author through the
 * inherited setters. Each setter rejects null, so a field can be set or overwritten but not
 * cleared through these methods.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public class ODataSubscriptionEntry extends ODataEntry implements IODataSubscriptionEntry  {
	
	public ODataSubscriptionEntry() {
		super();
	}
	
	/**
	 * Creates a subscription with only the address and collection; the other four fields stay
	 * unset.
	 */
	public ODataSubscriptionEntry(String deliveryAddress, String collection) {
		this(deliveryAddress, collection, null, null, null, null);
	}
	
	/**
	 * Null arguments are skipped rather than passed on, because every setter here throws on null;
	 * the matching property is simply left unset.
	 */
	public ODataSubscriptionEntry(
			String deliveryAddress, String collection, String filter, String select, String title, String authorName) {
		super();
		
		if (deliveryAddress != null)
			setDeliveryAddress(deliveryAddress);
		
		if (collection != null)
			setCollection(collection);
		
		if (filter != null)
			setFilter(filter);
		
		if (select != null)
			setSelect(select);
		
		if (title != null)
			setTitle(title);
		
		if (authorName != null)
			setAuthorName(authorName);
		
	}

	protected ODataSubscriptionEntry(int[] elementReferences, String[] attributes) {
		super(elementReferences, attributes);
	}

	public ODataSubscriptionEntry( ParserDocument genericParserDoc ){
		super(genericParserDoc);
	}

	@Override
	public String getDeliveryAddress() {
		return getPropertyValue("deliveryAddress");
	}

	/**
	 * Throws IllegalArgumentException on null; otherwise stores the value under the
	 * "deliveryAddress" property, replacing any earlier one.
	 */
	@Override
	public void setDeliveryAddress(String deliveryAddress) {
		if (deliveryAddress == null)
			throw new IllegalArgumentException("Argument 'deliveryAddress' must not be null");
		putPropertyValue("deliveryAddress", deliveryAddress);
	}

	@Override
	public String getCollection() {
		return getPropertyValue("collection");
	}

	@Override
	public void setCollection(String collection) {
		if (collection == null)
			throw new IllegalArgumentException("Argument 'collection' must not be null");
		putPropertyValue("collection", collection);
	}

	@Override
	public String getFilter() {
		return getPropertyValue("filter");
	}

	@Override
	public void setFilter(String filterString) {
		if (filterString == null)
			throw new IllegalArgumentException("Argument 'filterString' must not be null");
		putPropertyValue("filter", filterString);
	}
	
	@Override
	public String getSelect() {
		return getPropertyValue("select");
	}

	@Override
	public void setSelect(String selectString) {
		if (selectString == null)
			throw new IllegalArgumentException("Argument 'selectString' must not be null");
		putPropertyValue("select", selectString);
	}

}
