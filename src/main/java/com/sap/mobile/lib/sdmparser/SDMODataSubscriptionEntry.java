package com.sap.mobile.lib.sdmparser;

/**
 * This class is the implementation of the interface {@link ISDMODataSubscriptionEntry ISDMODataSubscriptionEntry}.
 * <p>
 * A subscription entry represents the registration of a client for receiving new entries of a collection.
 */
@Deprecated
public class SDMODataSubscriptionEntry extends SDMODataEntry implements ISDMODataSubscriptionEntry {

	/**
	 * All properties stay unset.
	 */
	public SDMODataSubscriptionEntry() {
	}

	/**
	 * Constructor sets all required properties.
	 * @param deliveryAddress see {@link #setDeliveryAddress(String) setDeliveryAddress(String)}
	 * @param collection see {@link #setCollection(String) setCollection(String)}
	 */
	public SDMODataSubscriptionEntry(String deliveryAddress, String collection) {
		// Optional fields are passed as null, and the full constructor skips them.
		this(deliveryAddress, collection, null, null, null, null);
	}
	
	/**
	 * Constructor sets all required and optional attributes.
	 * @param deliveryAddress see {@link #setDeliveryAddress(String) setDeliveryAddress(String)}
	 * @param collection see {@link #setCollection(String) setCollection(String)}
	 * @param filter see {@link #setFilter(String) setFilter(String)}
	 * @param select	see {@link #setSelect(String) setSelect(String)}
	 * @param title	see {@link #setTitle(String) setTitle(String)}
	 * @param authorName see {@link #setAuthorName(String) setAuthorName(String)}
	 */
	public SDMODataSubscriptionEntry(String deliveryAddress, String collection, String filter, String select, String title, String authorName) {
		// Null arguments are skipped rather than passed to the setters, which would throw. A null
		// required argument therefore leaves that property unset instead of failing.
		if (deliveryAddress != null) {
			setDeliveryAddress(deliveryAddress);
		}
		if (collection != null) {
			setCollection(collection);
		}
		if (filter != null) {
			setFilter(filter);
		}
		if (select != null) {
			setSelect(select);
		}
		if (title != null) {
			setTitle(title);
		}
		if (authorName != null) {
			setAuthorName(authorName);
		}
	}

	protected SDMODataSubscriptionEntry(int[] id2object, String[] object2id) {
		super(id2object,object2id);
	}

	/**
	 * Constructor for converting a <code>SDMParserDocument</code> document into an instance of this class.
	 * @param entry The <code>SDMParserDocument</code> instance whose content is used to setup this entry.
	 */
	public SDMODataSubscriptionEntry(SDMParserDocument entry) {
		super(entry);
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#getDeliveryAddress() ISDMODataSubscriptionEntry.getDeliveryAddress()}
	 */
	@Override
	public String getDeliveryAddress() {
		return getPropertyValue("deliveryAddress");
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#setDeliveryAddress(String) ISDMODataSubscriptionEntry.setDeliveryAddress(String)}
	 */
	@Override
	public void setDeliveryAddress(String deliveryAddress) {
		// Because null is rejected, a set property cannot be cleared through this setter.
		if (deliveryAddress == null) {
			throw new IllegalArgumentException(
                    "Argument 'deliveryAddress' must not be null");
		}
		// The value is stored as an entry property under this name, which getDeliveryAddress reads
		// back.
		putPropertyValue("deliveryAddress", deliveryAddress);
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#getCollection() ISDMODataSubscriptionEntry.getCollection()}
	 */
	@Override
	public String getCollection() {
		return getPropertyValue("collection");
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#setCollection(String) ISDMODataSubscriptionEntry.setCollection(String)}
	 */
	@Override
	public void setCollection(String collection) {
		if (collection == null) {
			throw new IllegalArgumentException(
                    "Argument 'collection' must not be null");
		}
		putPropertyValue("collection", collection);
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#getFilter() ISDMODataSubscriptionEntry.getFilter()}
	 */
	@Override
	public String getFilter() {
		return getPropertyValue("filter");
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#setFilter(String) ISDMODataSubscriptionEntry.setFilter(String)}
	 */
	@Override
	public void setFilter(String filterString) {
		if (filterString == null) {
			throw new IllegalArgumentException(
                    "Argument 'filterString' must not be null");
		}
		putPropertyValue("filter", filterString);
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#getSelect() ISDMODataSubscriptionEntry.getSelect()}
	 */
	@Override
	public String getSelect() {
		return getPropertyValue("select");
	}

	/**
	 * {@inheritDoc ISDMODataSubscriptionEntry#setSelect(String) ISDMODataSubscriptionEntry.setSelect(String)}
	 */
	@Override
	public void setSelect(String selectString) {
		if (selectString == null) {
			throw new IllegalArgumentException(
                    "Argument 'selectString' must not be null");
		}
		putPropertyValue("select", selectString);
	}
}
