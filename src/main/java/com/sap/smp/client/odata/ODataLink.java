package com.sap.smp.client.odata;

/**
 * Interface for a link of the entity.
 */
public interface ODataLink extends ODataPayload {

    /**
     * Returns the resource's path.
     * @return resource's path
     */
    String getResourcePath();
}
