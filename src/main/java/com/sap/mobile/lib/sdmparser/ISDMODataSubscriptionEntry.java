package com.sap.mobile.lib.sdmparser;

/**
 * The SDM generation's twin of {@link com.sap.mobile.lib.parser.IODataSubscriptionEntry}.
 */
@Deprecated
public interface ISDMODataSubscriptionEntry extends ISDMODataEntry{

	public static final String ELEMENT_COLLECTION = "collection";

	public static final String ELEMENT_FILTER = "filter";

	public static final String ELEMENT_SELECT = "select";

	public static final String ELEMENT_DELIVERYADDRESS = "deliveryAddress";

	public String getCollection();

	public String getDeliveryAddress();

	public String getFilter();

	public String getSelect();

	public void setCollection(String collection);

	public void setDeliveryAddress(String deliveryAddress);

	public void setFilter(String filter);

	public void setSelect(String select);

}
