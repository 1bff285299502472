/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A complex type: named, with properties.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.DataException;

public class ComplexType extends DataType {
    private PropertyInfoList propertyList = new PropertyInfoList();

    public ComplexType(String name) {
        this(COMPLEX, name);
    }

    ComplexType(int code, String name) {
        super(code, name, null);
    }

    public PropertyInfoList getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(PropertyInfoList propertyList) {
        this.propertyList = propertyList;
    }

    /** The property of that name; a name the type doesn't declare is an error. */
    public PropertyInfo getProperty(String name) {
        for (int i = 0; i < propertyList.length(); i++) {
            if (propertyList.get(i).getName().equals(name)) {
                return propertyList.get(i);
            }
        }
        throw new DataException("type " + getName() + " has no property " + name);
    }

    public PropertyInfoList getStructuralProperties() {
        PropertyInfoList list = new PropertyInfoList();
        for (int i = 0; i < propertyList.length(); i++) {
            if (!propertyList.get(i).isNavigation()) {
                list.add(propertyList.get(i));
            }
        }
        return list;
    }
}
