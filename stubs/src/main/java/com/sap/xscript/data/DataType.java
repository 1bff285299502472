/*
 * Stand-in for SAP's XScript OData engine (com.sap.xscript), which is not published anywhere this build
 * can fetch. Written from the calls of the bundled online store and logon code.
 * A data type: a primitive (codes as the online store reads them), a complex or entity type, or a list.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.DataException;

import java.util.HashMap;
import java.util.Map;

public class DataType {
    public static final int STRING = 1, BINARY = 2, BOOLEAN = 3, CHAR = 4, BYTE = 5, SHORT = 6, INT = 7, LONG = 8,
            INTEGER = 9, DECIMAL = 10, FLOAT = 11, DOUBLE = 12, UNSIGNED_BYTE = 13, GUID = 18, LOCAL_DATE = 22,
            LOCAL_TIME = 23, LOCAL_DATE_TIME = 24, GLOBAL_DATE_TIME = 25, DAY_TIME_DURATION = 26,
            YEAR_MONTH_DURATION = 27, COMPLEX = 40, ENTITY = 41, LIST = 42;

    private static final Map<String, DataType> EDM = new HashMap<>();

    static {
        String[][] edm = {{"Edm.String", "1"}, {"Edm.Binary", "2"}, {"Edm.Boolean", "3"}, {"Edm.SByte", "5"},
                {"Edm.Int16", "6"}, {"Edm.Int32", "7"}, {"Edm.Int64", "8"}, {"Edm.Decimal", "10"}, {"Edm.Single", "11"},
                {"Edm.Double", "12"}, {"Edm.Byte", "13"}, {"Edm.Guid", "18"}, {"Edm.Date", "22"}, {"Edm.TimeOfDay", "23"},
                {"Edm.DateTime", "24"}, {"Edm.DateTimeOffset", "25"}, {"Edm.Time", "26"}, {"Edm.Duration", "26"}};
        for (String[] e : edm) {
            EDM.put(e[0], new DataType(Integer.parseInt(e[1]), e[0], null));
        }
    }

    private final int code;
    private final String name;
    private final DataType itemType;

    protected DataType(int code, String name, DataType itemType) {
        this.code = code;
        this.name = name;
        this.itemType = itemType;
    }

    /** The primitive type with the given Edm name. */
    public static DataType primitive(String edmName) {
        DataType type = EDM.get(edmName);
        if (type == null) {
            throw new DataException("unknown primitive type " + edmName);
        }
        return type;
    }

    public static DataType listOf(DataType itemType) {
        return new DataType(LIST, "Collection(" + itemType.getName() + ")", itemType);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public DataType getItemType() {
        return itemType;
    }

    public boolean isComplex() {
        return code == COMPLEX;
    }

    public boolean isEntity() {
        return code == ENTITY;
    }

    public boolean isList() {
        return code == LIST;
    }

    public boolean isEntityList() {
        return isList() && itemType.isEntity();
    }

    public boolean isComplexList() {
        return isList() && itemType.isComplex();
    }

    @Override
    public String toString() {
        return name;
    }
}
