/*
 * Stand-in for the SAP Mobile Platform client SDK's OData metadata default implementations
 * (com.sap.smp.client.odata.metadata.impl), which are not published anywhere this build can fetch.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;

import java.util.Objects;

public class AnnotationNameDefaultImpl implements AnnotationName {
    private final String namespace;
    private final String name;

    public AnnotationNameDefaultImpl(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnnotationNameDefaultImpl && Objects.equals(namespace, ((AnnotationNameDefaultImpl) o).namespace)
                && Objects.equals(name, ((AnnotationNameDefaultImpl) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, name);
    }
}
