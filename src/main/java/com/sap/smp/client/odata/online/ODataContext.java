/*
 * Gives the xscript parser metadata lookups backed by a CSDL document, along with a format code
 * and the document's version code. The static factories forATOM and forJSON build a context with
 * format 1 or 2, then narrow it with forEntity to one entity set. The complex type, entity type
 * and entity set lookups all read from the stored CSDL document. Deferred links become
 * ODataDeferredValue objects that keep their href.
 */
package com.sap.smp.client.odata.online;

import com.sap.xscript.csdl.CsdlDocument;
import com.sap.xscript.data.ComplexType;
import com.sap.xscript.data.DataContext;
import com.sap.xscript.data.DataType;
import com.sap.xscript.data.DeferredValue;
import com.sap.xscript.data.EntitySet;
import com.sap.xscript.data.EntityType;

class ODataContext extends DataContext {

    private CsdlDocument csdl;
    /**
     * Stays 0 until setFormat changes it; getDataContext sets 1 for ATOM and 2 for JSON.
     */
    private int format = 0;

    public ODataContext() {
        super();
    }

    public CsdlDocument getCsdl() {
        return this.csdl;
    }

    public void setCsdl(CsdlDocument csdl) {
        this.csdl = csdl;
    }

    public int getFormat() {
        return this.format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public static DataContext forATOM(CsdlDocument csdl, EntitySet es) {
        int vcode = csdl.getVersionCode();
        return getDataContext(csdl, 1, vcode).forEntity(es);
    }

    public static DataContext forJSON(CsdlDocument csdl, EntitySet entitySet) {
        int vcode = csdl.getVersionCode();
        return getDataContext(csdl, 2, vcode).forEntity(entitySet);
    }

    public DeferredValue getDeferred(DataType dataType, EntitySet entitySet, String href) {
        return new ODataDeferredValue(dataType, entitySet, href);
    }

    /**
     * Returns null for every data type and name.
     */
    public Object getDocument(DataType dataType, String name) {
        return null;
    }

    /**
     * Needs setCsdl to have run first, as the csdl field starts null; the factories below always
     * set it.
     */
    public ComplexType getComplexType(String name) {
        return this.getCsdl().getComplexType(name);
    }

    public EntityType getEntityType(String name) {
        return this.getCsdl().getEntityType(name);
    }

    public EntitySet getEntitySet(String name) {
        return this.getCsdl().getEntitySet(name);
    }

    private static ODataContext getDataContext(CsdlDocument csdl, int format, int vcode) {
        ODataContext odc = new ODataContext();
        odc.setCsdl(csdl);
        odc.setFormat(format);
        odc.setVersionCode(vcode);
        return odc;
    }
}
