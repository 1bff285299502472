/*
 * Wraps a single resource path as an ODataLink. Equality and hashing depend on that path alone, so
 * two links with equal paths, or both with null paths, are equal and hash alike.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataLink;

/**
 * Default implementation for interface {@link ODataLink}.
 */
public class ODataLinkDefaultImpl implements ODataLink {

    private static final long serialVersionUID = -6512789068139901220L;

    private String resourcePath;

    /**
     * Constructs a new ODataLinkDefaultImpl with the specified resource path.
     * @param resourcePath the resource path
     */
    public ODataLinkDefaultImpl(final String resourcePath) {
        this.resourcePath = resourcePath;
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: a null path gives 31 * 1 + 0 = 31; any other path gives 31 plus the path's own
        // hash code.
        result = prime * result + ((resourcePath == null) ? 0 : resourcePath.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Needs the exact same class, so a subclass instance is never equal to this one even with
        // the same path.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ODataLinkDefaultImpl other = (ODataLinkDefaultImpl) obj;
        if (resourcePath == null) {
            if (other.resourcePath != null) {
                return false;
            }
        } else if (!resourcePath.equals(other.resourcePath)) {
            return false;
        }
        return true;
    }
}
