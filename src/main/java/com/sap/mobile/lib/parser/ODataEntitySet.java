/*
 * Wraps a parsed EntitySet element, returning its Name and reading SAP capability attributes as
 * booleans that default to true; ODataCollection.setEntitySet copies four of these flags onto a
 * collection.
 */
package com.sap.mobile.lib.parser;

@Deprecated
public class ODataEntitySet extends ParserDocument implements IODataEntitySet {

    private static final long serialVersionUID = 8650200159751271381L;

    public ODataEntitySet() {
        super("EntitySet");
    }

    protected ODataEntitySet(int[] startPosArray, String[] content) {
        super(startPosArray, content);
    }

    public ODataEntitySet(ParserDocument src) {
        super(src);
    }

    @Override
    public String getName() {
        return getAttribute("Name");
    }

    @Override
    public boolean isCreatable() {
        // Only a value equal to "false" in any case gives false; a missing attribute or any other
        // text gives true, and the getters below use the same rule.
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "creatable"));
    }

    @Override
    public boolean isUpdatable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "updatable"));
    }

    @Override
    public boolean isDeletable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "deletable"));
    }

    @Override
    public boolean isSearchable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":" + "searchable"));
    }

    @Override
    public boolean isSearchable(String attribute) {
        // Unlike the fixed getters, the caller passes the whole attribute name, including any
        // prefix; a missing attribute still yields true.
        if (attribute == null) throw new IllegalArgumentException("Argument \'searchAttributeName\' must not be null.");
        return !Boolean.FALSE.toString().equalsIgnoreCase(getAttribute(attribute));
    }

}
