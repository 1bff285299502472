package com.sap.mobile.lib.sdmparser;

/**
 * Concrete class representing a SAP OData Entity Set metadata according to OData specification
 */
@Deprecated
public class SDMODataEntitySet extends SDMParserDocument implements ISDMODataEntitySet {
    private static final long serialVersionUID = 8650200159751271381L;

    /** Construct OData EntitySet set according to OData specification */
    public SDMODataEntitySet() {
        // The tag is "EntitySet". SDMODataCollection.setEntitySet copies the CRUD and search flags
        // from this class.
        super("EntitySet");
    }

    /**
     * Construct SDMODataEntitySet set according to given data
     * @param typesIn
     * @param valuesIn
     */
    protected SDMODataEntitySet(int[] typesIn, String[] valuesIn) {
        super(typesIn, valuesIn);
    }

    /**
     * Construct SDMODataEntitySet set according to deserialized document
     * @param document
     */
    public SDMODataEntitySet(SDMParserDocument document) {
        super(document);
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntitySet#getName()
     */
    @Override
    public String getName() {
        return getAttribute("Name");
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntitySet#isCreatable()
     */
    @Override
    public boolean isCreatable() {
        // Defaults to true. Only a value of "false" in any case disables the flag, so an absent
        // attribute counts as allowed.
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":creatable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntitySet#isUpdatable()
     */
    @Override
    public boolean isUpdatable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":updatable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntitySet#isDeletable()
     */
    @Override
    public boolean isDeletable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":deletable"));
    }

    /* (non-Javadoc)
     * @see com.sap.mobile.lib.sdmparser.ISDMODataEntitySet#isSearchable()
     */
    @Override
    public boolean isSearchable() {
        return !Boolean.FALSE.toString().equalsIgnoreCase(
            getAttribute(prefixMapping.get("http://www.sap.com/Protocols/SAPData") + ":searchable"));
    }

    /**
     * Reads the attribute named by searchAttributeName itself, under the same default-true rule. A
     * null name is rejected.
     */
    @Override
    public boolean isSearchable(String searchAttributeName) {
      if (searchAttributeName == null) {
        throw new IllegalArgumentException("Argument 'searchAttributeName' must not be null.");
      }
      return !Boolean.FALSE.toString().equalsIgnoreCase(
          getAttribute(searchAttributeName));
    }
}
