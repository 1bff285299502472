package com.sap.smp.client.odata.store;

/**
 * The parameter object for a request to an {@link com.sap.smp.client.odata.store.ODataStore}.
 * <p>This parameter holds general characteristics of a request dialog with an OData service.</p>
 */
public interface ODataRequestParam {
    /**
     * Gets a custom tag set on the request that will be broadcasted back in the event map.
     * @return the custom tag
     */
    String getCustomTag();

    /**
     * Sets a custom tag set on the request that will be broadcasted back in the event map.
     * <p>The custom tag can be used e.g. to find back to the original request and sending response.</p>
     * @param customTag the custom tag
     */
    void setCustomTag(String customTag);
}
