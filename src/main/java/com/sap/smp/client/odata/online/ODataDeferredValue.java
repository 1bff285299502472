/*
 * Holds a link that has not been followed: its location string together with the data type and
 * entity set it was created for. Resolving it sends no request and only wraps the stored location
 * in a StringValue.
 */
package com.sap.smp.client.odata.online;

import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DataValue;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.StringValue;

class ODataDeferredValue extends DeferredValue {

    private final String location;
    private EntitySet entitySet;
    private DataType dataType;

    public ODataDeferredValue(DataType dataType, EntitySet entitySet, String location) {
        this.location = location;
        this.dataType = dataType;
        this.entitySet = entitySet;
    }

    @Override
    public DataValue resolve() {
        return StringValue.of(this.location);
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public EntitySet getEntitySet() {
        return this.entitySet;
    }
}
