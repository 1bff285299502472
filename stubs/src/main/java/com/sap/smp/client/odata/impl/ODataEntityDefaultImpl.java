/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * An entity built by the app or parsed from a response.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataNavigationProperty;
import com.sap.smp.client.odata.ODataPropMap;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ODataEntityDefaultImpl implements ODataEntity {
    private static final long serialVersionUID = 1L;

    private final String entityType;
    private final ODataPropMap properties = new ODataPropMapDefaultImpl();
    private final Map<String, ODataNavigationProperty> navigationProperties = new LinkedHashMap<>();
    private String resourcePath;
    private String editResourcePath;
    private String etag;
    private String mediaContentType;
    private URL mediaLink;
    private URL mediaEditLink;

    public ODataEntityDefaultImpl(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public ODataPropMap getProperties() {
        return properties;
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    @Override
    public String getEditResourcePath() {
        return editResourcePath;
    }

    public void setEditResourcePath(String editResourcePath) {
        this.editResourcePath = editResourcePath;
    }

    @Override
    public void setResourcePath(String resourcePath, String editResourcePath) {
        this.resourcePath = resourcePath;
        this.editResourcePath = editResourcePath;
    }

    @Override
    public String getEtag() {
        return etag;
    }

    @Override
    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public ODataNavigationProperty getNavigationProperty(String name) {
        return navigationProperties.get(name);
    }

    @Override
    public void setNavigationProperty(String name, ODataNavigationProperty property) {
        navigationProperties.put(name, property);
    }

    @Override
    public Set<String> getNavigationPropertyNames() {
        return navigationProperties.keySet();
    }

    public void setMediaLink(String contentType, URL readLink, URL editLink) {
        this.mediaContentType = contentType;
        this.mediaLink = readLink;
        this.mediaEditLink = editLink;
    }

    @Override
    public String getMediaContentType() {
        return mediaContentType;
    }

    @Override
    public String toString() {
        return entityType + properties.values();
    }
}
