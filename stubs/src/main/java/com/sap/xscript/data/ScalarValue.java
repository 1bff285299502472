/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A primitive value holding one Java object.
 */
package com.sap.xscript.data;

import java.util.Objects;

public abstract class ScalarValue<T> extends DataValue {
    private final T value;
    private final DataType type;

    ScalarValue(T value, String edmName) {
        this.value = value;
        this.type = DataType.primitive(edmName);
    }

    public T getValue() {
        return value;
    }

    @Override
    public DataType getDataType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((ScalarValue<?>) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
