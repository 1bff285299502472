/*
 * Stand-in for the SAP Mobile Platform client SDK's OData API default implementations
 * (com.sap.smp.client.odata.impl), which are not published anywhere this build can fetch.
 * A feed of entities.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ODataEntitySetDefaultImpl implements ODataEntitySet {
    private static final long serialVersionUID = 1L;

    private final int count;
    private final String deltaPath;
    private final Set<String> deletedEntities;
    private List<ODataEntity> entities = new ArrayList<>();
    private String resourcePath;
    private String nextResourcePath;

    public ODataEntitySetDefaultImpl(int count, String deltaPath, Set<String> deletedEntities) {
        this.count = count;
        this.deltaPath = deltaPath;
        this.deletedEntities = deletedEntities == null ? new HashSet<String>() : deletedEntities;
    }

    @Override
    public List<ODataEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<ODataEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    @Override
    public String getNextResourcePath() {
        return nextResourcePath;
    }

    public void setNextResourcePath(String nextResourcePath) {
        this.nextResourcePath = nextResourcePath;
    }

    @Override
    public String getDeltaPath() {
        return deltaPath;
    }

    @Override
    public Set<String> getDeletedEntities() {
        return deletedEntities;
    }
}
