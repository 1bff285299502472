/*
 * A named property whose value may be any object; a value that is an ODataPropMap makes the
 * property complex. Equality and hashing combine name and value, and they compare byte[] values
 * element by element rather than by array identity. Properties whose arrays hold equal bytes are
 * therefore equal and hash alike.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.ODataProperty;

/**
 * Default implementation for interface {@link ODataProperty}.
 */
public class ODataPropertyDefaultImpl implements ODataProperty {

    private static final long serialVersionUID = 495296555505916591L;

    private String name;

    /**
     * Can change through setValue, which also changes hashCode, so a property used as a key in a
     * hash-based collection should not be altered while it is stored there.
     */
    private Object value;

    /**
     * Constructs a new ODataPropertyDefaultImpl with the specified name.
     * @param name the property name
     */
    public ODataPropertyDefaultImpl(final String name) {
        this.name = name;
    }

    /**
     * Constructs a new ODataPropertyDefaultImpl with the specified name and value.
     * @param name the property name
     * @param value the property value
     */
    public ODataPropertyDefaultImpl(final String name, final Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setValue(final Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean isComplex() {
        // instanceof is false for null, so a property without a value is never complex.
        return (value instanceof ODataPropMap);
    }

    @Override
    public String toString() {
        // Example: name "id" with value 5 prints as [id-->5].
        return "[" + name + "-->" + value + "]";
    }

    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        // An array's own hashCode depends on identity, so its bytes are folded in one by one to
        // match the content comparison in equals. Example: a null name and the value {1, 2} give
        // 31, then 31 * 31 + 1 = 962, then 962 * 31 + 2 = 29824.
        if (value instanceof byte[]) {
            for (int i = 0; i < ((byte[]) value).length; i++) {
                result = prime * result + ((byte[]) value)[i];
            }
        } else {
            result = prime * result + ((value == null) ? 0 : value.hashCode());
        }
        return result;
    }

    @SuppressWarnings("PMD.NPathComplexity")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            // Needs the exact same class, so a subclass is never equal even with the same name and
            // value.
            return false;
        }
        final ODataPropertyDefaultImpl other = (ODataPropertyDefaultImpl) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (value instanceof byte[]) {
            // A byte[] value is equal only to another byte[]; any other type of value holding the
            // same bytes is unequal.
            if (!(other.value instanceof byte[])) {
                return false;
            }
            // The lengths are checked first, so the loop's indexing stays inside the other array.
            if (((byte[]) value).length != ((byte[]) other.value).length) {
                return false;
            }
            for (int i = 0; i < ((byte[]) value).length; i++) {
                if (!(((byte[]) value)[i] == ((byte[]) other.value)[i])) {
                    return false;
                }
            }
        } else if (!value.equals(other.value)) {
            // All other values use their own equals, so for example Integer 1 and Long 1 make the
            // properties unequal.
            return false;
        }
        return true;
    }
}
